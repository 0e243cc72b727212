package com.comphenix.protocol.wrappers;

/**
 * Stand-in for ProtocolLib's EnumWrappers.
 */
public class EnumWrappers {

    public enum PlayerInfoAction {
        ADD_PLAYER,
        UPDATE_DISPLAY_NAME,
        REMOVE_PLAYER
    }

    public enum NativeGameMode {
        SURVIVAL
    }

    public enum ItemSlot {
        MAINHAND,
        FEET,
        LEGS,
        CHEST,
        HEAD
    }
}
