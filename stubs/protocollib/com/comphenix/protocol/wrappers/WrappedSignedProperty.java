package com.comphenix.protocol.wrappers;

/**
 * Stand-in for ProtocolLib's WrappedSignedProperty.
 */
public record WrappedSignedProperty(String name, String value, String signature) {

    public String getValue() {
        return this.value;
    }

    public String getSignature() {
        return this.signature;
    }
}
