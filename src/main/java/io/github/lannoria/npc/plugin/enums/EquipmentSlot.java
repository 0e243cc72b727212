package io.github.lannoria.npc.plugin.enums;

/**
 * The equipment slots of an NPC, numbered as the 1.8 protocol numbers them.
 */
public enum EquipmentSlot {
    HAND(0),
    BOOTS(1),
    LEGGINGS(2),
    CHESTPLATE(3),
    HELMET(4);

    private final short slot;

    EquipmentSlot(int slot) {
        this.slot = (short) slot;
    }

    public short getSlot() {
        return this.slot;
    }
}
