package com.comphenix.protocol.wrappers;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ProtocolLib's WrappedDataWatcher: entity metadata entries by index.
 */
public class WrappedDataWatcher {

    private final List<WrappedWatchableObject> objects = new ArrayList<>();

    public void setObject(int index, Object value) {
        this.objects.removeIf(object -> object.getIndex() == index);
        this.objects.add(new WrappedWatchableObject(index, value));
    }

    public void setObject(WrappedDataWatcherObject object, Object value) {
        this.setObject(object.index, value);
    }

    public List<WrappedWatchableObject> getWatchableObjects() {
        return List.copyOf(this.objects);
    }

    @Override
    public String toString() {
        return this.objects.toString();
    }

    public static class Serializer {
    }

    public static class Registry {

        /**
         * Returns a blank serializer for any class; ProtocolLib throws when no serializer is
         * registered for it.
         */
        public static Serializer get(Class<?> type) {
            return new Serializer();
        }

        public static Serializer getChatComponentSerializer(boolean optional) {
            return new Serializer();
        }
    }

    public static class WrappedDataWatcherObject {

        private final int index;

        public WrappedDataWatcherObject(int index, Serializer serializer) {
            this.index = index;
        }
    }
}
