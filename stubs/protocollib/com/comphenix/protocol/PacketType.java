package com.comphenix.protocol;

/**
 * Stand-in for ProtocolLib's PacketType.
 */
public class PacketType {

    private final String name;

    private PacketType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public static class Play {

        public static class Server {
            public static final PacketType PLAYER_INFO = new PacketType("PLAYER_INFO");
            public static final PacketType NAMED_ENTITY_SPAWN = new PacketType("NAMED_ENTITY_SPAWN");
            public static final PacketType SPAWN_ENTITY_LIVING = new PacketType("SPAWN_ENTITY_LIVING");
            public static final PacketType ENTITY_DESTROY = new PacketType("ENTITY_DESTROY");
            public static final PacketType ENTITY_EQUIPMENT = new PacketType("ENTITY_EQUIPMENT");
            public static final PacketType ENTITY_METADATA = new PacketType("ENTITY_METADATA");
            public static final PacketType ENTITY_HEAD_ROTATION = new PacketType("ENTITY_HEAD_ROTATION");
            public static final PacketType ENTITY_LOOK = new PacketType("ENTITY_LOOK");
        }

        public static class Client {
            public static final PacketType USE_ENTITY = new PacketType("USE_ENTITY");
        }
    }
}
