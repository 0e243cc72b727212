package com.comphenix.protocol.wrappers;

/**
 * Stand-in for ProtocolLib's WrappedWatchableObject: one entity metadata entry.
 */
public record WrappedWatchableObject(int index, Object value) {

    public int getIndex() {
        return this.index;
    }

    public Object getValue() {
        return this.value;
    }
}
