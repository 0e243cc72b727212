package org.mineskin.data;

/**
 * Stand-in for the MineSkin client's SkinData.
 */
public class SkinData {

    public Texture texture;
}
