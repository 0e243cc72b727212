package org.mineskin.data;

/**
 * Stand-in for the MineSkin client's Skin.
 */
public class Skin {

    public SkinData data;
}
