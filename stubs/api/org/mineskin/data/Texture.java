package org.mineskin.data;

/**
 * Stand-in for the MineSkin client's Texture.
 */
public class Texture {

    public String value, signature;
}
