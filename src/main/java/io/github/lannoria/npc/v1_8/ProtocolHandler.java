package io.github.lannoria.npc.v1_8;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;

import io.github.lannoria.npc.api.WrapperProtocol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Draws NPCs for 1.8 clients. The 1.18 handler extends it and replaces the layout methods.
 */
public class ProtocolHandler implements WrapperProtocol {

    @Override
    public void show(@NotNull Player player, @NotNull Location location, @NotNull ProtocolManager manager, @NotNull Object object) {
        Data data = (Data) object;
        int id = data.entityId(player);
        PacketContainer spawn = manager.createPacket(data.type == EntityType.PLAYER ? PacketType.Play.Server.NAMED_ENTITY_SPAWN : PacketType.Play.Server.SPAWN_ENTITY_LIVING);
        spawn.getIntegers().write(0, id);
        if (data.type == EntityType.PLAYER) {
            WrappedGameProfile profile = data.profile(player);
            manager.sendServerPacket(player, this.playerInfo(manager, EnumWrappers.PlayerInfoAction.ADD_PLAYER, profile, data));
            spawn.getUUIDs().write(0, profile.getUUID());
            this.writeSpawn(spawn, location, 1);
        } else {
            spawn.getIntegers().write(1, (int) data.type.getTypeId());
            this.writeSpawn(spawn, location, 2);
        }
        spawn.getBytes().write(0, angle(location.getYaw())).write(1, angle(location.getPitch()));
        manager.sendServerPacket(player, spawn);

        if (data.type == EntityType.PLAYER) {
            this.updateHeadRotation(player, location, manager, data);
            if (data.removeFromTabList)
                Bukkit.getScheduler().runTaskLater(data.plugin, () -> manager.sendServerPacket(player, this.playerInfo(manager, EnumWrappers.PlayerInfoAction.REMOVE_PLAYER, data.profile(player), data)), 20L);
        } else
            this.sendName(player, manager, data);

        Map<Short, ItemStack> equipment = new HashMap<>(data.equipment);
        equipment.values().removeIf(item -> item == null);
        if (!equipment.isEmpty())
            this.sendEquipment(player, manager, id, equipment);
        data.created.add(player.getUniqueId());
    }

    @Override
    public void hide(@NotNull Player player, @NotNull ProtocolManager manager, @NotNull Object object) {
        Data data = (Data) object;
        PacketContainer destroy = manager.createPacket(PacketType.Play.Server.ENTITY_DESTROY);
        this.writeDestroy(destroy, data.entityId(player));
        manager.sendServerPacket(player, destroy);
        if (data.type == EntityType.PLAYER)
            manager.sendServerPacket(player, this.playerInfo(manager, EnumWrappers.PlayerInfoAction.REMOVE_PLAYER, data.profile(player), data));
        data.created.remove(player.getUniqueId());
    }

    @Override
    public void equipmentFunctionality(@NotNull Player player, @NotNull ProtocolManager manager, @NotNull Object object, short slot) {
        Data data = (Data) object;
        this.sendEquipment(player, manager, data.entityId(player), Map.of(slot, data.equipment.get(slot)));
    }

    @Override
    public void updateDisplayName(@NotNull Player player, @NotNull Location location, @NotNull ProtocolManager manager, @NotNull Object object) {
        Data data = (Data) object;
        if (data.type != EntityType.PLAYER) {
            this.sendName(player, manager, data);
            return;
        }
        // The client keeps the first profile it got for an entity id, so the new name needs a new id.
        data.playerId.put(player.getUniqueId(), ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE));
        this.show(player, location, manager, data);
    }

    @Override
    public void updateHeadRotation(@NotNull Player player, @NotNull Location location, @NotNull ProtocolManager manager, @NotNull Object object) {
        PacketContainer packet = manager.createPacket(PacketType.Play.Server.ENTITY_HEAD_ROTATION);
        packet.getIntegers().write(0, ((Data) object).entityId(player));
        packet.getBytes().write(0, angle(location.getYaw()));
        manager.sendServerPacket(player, packet);
    }

    @Override
    public void updateEntityLook(@NotNull Player player, @NotNull Location location, @NotNull ProtocolManager manager, @NotNull Object object) {
        PacketContainer packet = manager.createPacket(PacketType.Play.Server.ENTITY_LOOK);
        packet.getIntegers().write(0, ((Data) object).entityId(player));
        packet.getBytes().write(this.lookIndex(), angle(location.getYaw())).write(this.lookIndex() + 1, angle(location.getPitch()));
        packet.getBooleans().write(0, true);
        manager.sendServerPacket(player, packet);
    }

    @Override
    public void updateTabListName(@NotNull Player player, @NotNull ProtocolManager manager, @NotNull Object object) {
        Data data = (Data) object;
        if (data.type == EntityType.PLAYER)
            manager.sendServerPacket(player, this.playerInfo(manager, EnumWrappers.PlayerInfoAction.UPDATE_DISPLAY_NAME, data.profile(player), data));
    }

    /**
     * Writes the layout's own fields of a spawn packet whose entity id is written: in 1.8 the
     * position, fixed-point at 32 per block, from the given integer field on, and the data watcher
     * that both spawn packets must carry.
     */
    protected void writeSpawn(@NotNull PacketContainer packet, @NotNull Location location, int index) {
        packet.getIntegers().write(index, (int) Math.floor(location.getX() * 32))
                .write(index + 1, (int) Math.floor(location.getY() * 32))
                .write(index + 2, (int) Math.floor(location.getZ() * 32));
        packet.getDataWatcherModifier().write(0, new WrappedDataWatcher());
    }

    protected void writeDestroy(@NotNull PacketContainer packet, int id) {
        packet.getIntegerArrays().write(0, new int[]{id});
    }

    /**
     * Sends one packet per slot.
     */
    protected void sendEquipment(@NotNull Player player, @NotNull ProtocolManager manager, int id, @NotNull Map<Short, ItemStack> equipment) {
        equipment.forEach((slot, item) -> {
            PacketContainer packet = manager.createPacket(PacketType.Play.Server.ENTITY_EQUIPMENT);
            packet.getIntegers().write(0, id).write(1, (int) slot);
            packet.getItemModifier().write(0, item);
            manager.sendServerPacket(player, packet);
        });
    }

    /**
     * @return The data watcher with the custom name (index 2) and its visibility (index 3).
     */
    @NotNull
    protected WrappedDataWatcher nameWatcher(@NotNull String name) {
        WrappedDataWatcher watcher = new WrappedDataWatcher();
        watcher.setObject(2, name);
        watcher.setObject(3, (byte) 1);
        return watcher;
    }

    /**
     * @return The byte field of the yaw in ENTITY_LOOK; the pitch follows it.
     */
    protected int lookIndex() {
        return 3;
    }

    private void sendName(@NotNull Player player, @NotNull ProtocolManager manager, @NotNull Data data) {
        PacketContainer packet = manager.createPacket(PacketType.Play.Server.ENTITY_METADATA);
        packet.getIntegers().write(0, data.entityId(player));
        String name = data.displayNameSeperated.getOrDefault(player.getUniqueId(), data.displayName);
        packet.getWatchableCollectionModifier().write(0, this.nameWatcher(name == null ? "" : name).getWatchableObjects());
        manager.sendServerPacket(player, packet);
    }

    @NotNull
    private PacketContainer playerInfo(@NotNull ProtocolManager manager, @NotNull EnumWrappers.PlayerInfoAction action, @NotNull WrappedGameProfile profile, @NotNull Data data) {
        PacketContainer packet = manager.createPacket(PacketType.Play.Server.PLAYER_INFO);
        packet.getPlayerInfoAction().write(0, action);
        packet.getPlayerInfoDataLists().write(0, List.of(new PlayerInfoData(profile, 0, EnumWrappers.NativeGameMode.SURVIVAL, WrappedChatComponent.fromText(data.tabListName))));
        return packet;
    }

    private static byte angle(float degrees) {
        return (byte) (degrees * 256 / 360);
    }

    /**
     * What a handler needs of one NPC for one player. The maps and the list are the NPC's own.
     */
    public static class Data {

        public final String signature, value, displayName, tabListName;
        public final EntityType type;
        public final int entityId;
        public final List<UUID> created;
        public final HashMap<UUID, String> displayNameSeperated;
        public final HashMap<UUID, Integer> playerId;
        public final HashMap<Short, ItemStack> equipment;
        public final HashMap<UUID, WrappedGameProfile> profileSeperated;
        public final WrappedGameProfile profile;
        public final boolean removeFromTabList;
        public final Plugin plugin;

        public Data(@Nullable String signature, @Nullable String value, @NotNull EntityType type, int entityId, @NotNull List<UUID> created,
                    @NotNull HashMap<UUID, String> displayNameSeperated, @Nullable String displayName, @NotNull HashMap<UUID, Integer> playerId,
                    @NotNull HashMap<Short, ItemStack> equipment, @NotNull HashMap<UUID, WrappedGameProfile> profileSeperated,
                    @NotNull WrappedGameProfile profile, @NotNull String tabListName, boolean removeFromTabList, @NotNull Plugin plugin) {
            this.signature = signature;
            this.value = value;
            this.type = type;
            this.entityId = entityId;
            this.created = created;
            this.displayNameSeperated = displayNameSeperated;
            this.displayName = displayName;
            this.playerId = playerId;
            this.equipment = equipment;
            this.profileSeperated = profileSeperated;
            this.profile = profile;
            this.tabListName = tabListName;
            this.removeFromTabList = removeFromTabList;
            this.plugin = plugin;
        }

        public int entityId(@NotNull Player player) {
            return this.playerId.getOrDefault(player.getUniqueId(), this.entityId);
        }

        /**
         * @return The player's own profile, else one named after the display name with the skin.
         */
        @NotNull
        public WrappedGameProfile profile(@NotNull Player player) {
            WrappedGameProfile profile = this.profileSeperated.get(player.getUniqueId());
            if (profile != null)
                return profile;
            profile = this.profile.withName(this.displayName == null ? "" : this.displayName);
            profile.getProperties().put("textures", new WrappedSignedProperty("textures", this.value, this.signature));
            return profile;
        }
    }
}
