package com.comphenix.protocol.wrappers;

/**
 * Stand-in for ProtocolLib's Pair.
 */
public record Pair<A, B>(A first, B second) {

    public A getFirst() {
        return this.first;
    }

    public B getSecond() {
        return this.second;
    }
}
