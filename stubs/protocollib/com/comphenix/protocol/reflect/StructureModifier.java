package com.comphenix.protocol.reflect;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Stand-in for ProtocolLib's StructureModifier: the fields of one type of a packet, by index.
 */
public class StructureModifier<T> {

    private final Map<Integer, T> values = new TreeMap<>();

    /**
     * Unwritten index gives null here; ProtocolLib throws for indices beyond the fields.
     */
    public T read(int index) {
        return this.values.get(index);
    }

    public StructureModifier<T> write(int index, T value) {
        this.values.put(index, value);
        return this;
    }

    @Override
    public String toString() {
        return this.values.values().stream().map(value -> value instanceof int[] array ? Arrays.toString(array) : String.valueOf(value))
                .collect(Collectors.joining(", ", "[", "]"));
    }
}
