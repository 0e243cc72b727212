package com.comphenix.protocol.wrappers;

/**
 * Stand-in for ProtocolLib's PlayerInfoData: one tab-list entry.
 */
public record PlayerInfoData(WrappedGameProfile profile, int latency, EnumWrappers.NativeGameMode gameMode, WrappedChatComponent displayName) {

    public WrappedGameProfile getProfile() {
        return this.profile;
    }

    public WrappedChatComponent getDisplayName() {
        return this.displayName;
    }
}
