package org.bukkit.entity;

/**
 * Stand-in for Bukkit's EntityType, with the legacy network type ids.
 */
public enum EntityType {
    PLAYER(-1),
    ZOMBIE(54),
    VILLAGER(120);

    private final short typeId;

    EntityType(int typeId) {
        this.typeId = (short) typeId;
    }

    public short getTypeId() {
        return this.typeId;
    }
}
