package com.comphenix.protocol.wrappers;

/**
 * Stand-in for ProtocolLib's WrappedChatComponent; its handle, the server's component, is the plain text here.
 */
public record WrappedChatComponent(String text) {

    public static WrappedChatComponent fromText(String text) {
        return new WrappedChatComponent(text);
    }

    public Object getHandle() {
        return this.text;
    }
}
