package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.Pair;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;
import com.comphenix.protocol.wrappers.WrappedWatchableObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for ProtocolLib's PacketContainer: each typed accessor stores and reads its fields by index.
 */
public class PacketContainer {

    private final PacketType type;
    private final Map<String, StructureModifier<?>> fields = new LinkedHashMap<>();

    public PacketContainer(PacketType type) {
        this.type = type;
    }

    public PacketType getType() {
        return this.type;
    }

    public StructureModifier<Integer> getIntegers() {
        return this.field("integers");
    }

    public StructureModifier<Double> getDoubles() {
        return this.field("doubles");
    }

    public StructureModifier<Byte> getBytes() {
        return this.field("bytes");
    }

    public StructureModifier<Boolean> getBooleans() {
        return this.field("booleans");
    }

    public StructureModifier<UUID> getUUIDs() {
        return this.field("uuids");
    }

    public StructureModifier<int[]> getIntegerArrays() {
        return this.field("integerArrays");
    }

    public StructureModifier<List<Integer>> getIntLists() {
        return this.field("intLists");
    }

    public StructureModifier<ItemStack> getItemModifier() {
        return this.field("items");
    }

    public StructureModifier<List<Pair<EnumWrappers.ItemSlot, ItemStack>>> getSlotStackPairLists() {
        return this.field("slotStackPairLists");
    }

    public StructureModifier<EnumWrappers.PlayerInfoAction> getPlayerInfoAction() {
        return this.field("playerInfoAction");
    }

    public StructureModifier<List<PlayerInfoData>> getPlayerInfoDataLists() {
        return this.field("playerInfoDataLists");
    }

    public StructureModifier<WrappedDataWatcher> getDataWatcherModifier() {
        return this.field("dataWatchers");
    }

    public StructureModifier<List<WrappedWatchableObject>> getWatchableCollectionModifier() {
        return this.field("watchableCollections");
    }

    /**
     * Creates an empty modifier on first use, so any accessor works on any packet type and starts
     * with nothing written; ProtocolLib instead reflects over the actual packet's fields, which
     * hold their defaults from creation.
     */
    @SuppressWarnings("unchecked")
    private <T> StructureModifier<T> field(String name) {
        return (StructureModifier<T>) this.fields.computeIfAbsent(name, key -> new StructureModifier<>());
    }

    @Override
    public String toString() {
        return this.type + " " + this.fields;
    }
}
