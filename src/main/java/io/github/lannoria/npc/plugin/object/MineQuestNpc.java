package io.github.lannoria.npc.plugin.object;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;
import com.google.common.base.Preconditions;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import io.github.lannoria.hologram.plugin.object.Hologram;
import io.github.lannoria.npc.plugin.enums.EquipmentSlot;
import io.github.lannoria.npc.plugin.enums.TimeSetting;
import io.github.lannoria.npc.plugin.listener.MineQuestNpcInteractListener;
import io.github.lannoria.npc.plugin.manager.MineQuestNpcManager;
import io.github.lannoria.npc.plugin.other.NpcEventCreator;
import io.github.lannoria.npc.v1_8.ProtocolHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnegative;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.mineskin.MineskinClient;
import org.mineskin.data.Skin;

public class MineQuestNpc {

    private final MineskinClient client = new MineskinClient("MineSkin-JavaClient");

    /**
     * The random id is drawn from 1 to Integer.MAX_VALUE; it is not checked against other entity
     * ids.
     */
    private final int entityId = ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE);
    private final HashMap<UUID, Integer> playerId = new HashMap<>();
    private static Plugin plugin;
    // One worker thread at most, which ends after a second idle, so none outlives a plugin reload.
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private final List<UUID> created = new ArrayList<>();
    private static MineQuestNpcManager manager;
    private WrappedGameProfile profile;
    private final HashMap<UUID, WrappedGameProfile> profileSeperated = new HashMap<>();

    private Location spawnLocation, tempLocation;

    @Nullable
    private Object identifier;

    private final boolean toggled = true;
    private boolean removeOnDisable;

    private boolean addOnJoin;
    private boolean lookToPlayer;
    private boolean lookToPlayerPitch;
    private double lookToPlayerRange;
    private boolean removeFromTabList;
    private String tabListName = UUID.randomUUID().toString().replace("-", "");
    private String displayName;
    private final HashMap<UUID, String> displayNameSeperated = new HashMap<>();
    /**
     * -1 disables the delayed hide or spawn; otherwise the value is in ticks.
     */
    private int removeAfter = -1;
    private int spawnAfter = -1;

    private EntityType type;
    private String value, signature;
    private final HashMap<EquipmentSlot, ItemStack> equipment = new HashMap<>();
    private Hologram hologram;
    private double distanceFromHead = 0;

    private final Set<NpcEventCreator> events = new HashSet<>();

    /**
     * Displays the {@link MineQuestNpc} to a specified {@link Player}. If the NPC
     * is already visible to the player, a warning is logged.
     *
     * @param player The player to whom the NPC should be displayed.
     */
    public void show(@NotNull final Player player) {
        // The visibility check is made when show is called, not when the delayed task runs, so two
        // calls within the spawn delay can both schedule a display.
        if (this.created.contains(player.getUniqueId())) {
            plugin.getLogger().warning(String.format("NPC %s is displayed again for player %s.", this.identifier, player.getName()));
            return;
        }

        // -1 means no delay was configured; any other value is a tick count produced by buildTime.
        if (this.spawnAfter == -1) {
            // Show the NPC immediately
            showFunctionality(player, this.spawnLocation);
            return;
        }

        // Schedule the display after a delay, at the location of this call: teleport restores
        // spawnLocation before the task runs.
        Location location = this.spawnLocation;
        Bukkit.getScheduler().runTaskLater(plugin, () -> showFunctionality(player, location), this.spawnAfter);
    }

    public void show(@NotNull final Player... players) {
        for (Player player : players) {
            show(player);
        }
    }

    public void showAll() {
        Bukkit.getOnlinePlayers().forEach(this::show);
    }

    public void hide(@NotNull final Player player) {
        if (!this.created.contains(player.getUniqueId())) {
            plugin.getLogger().warning(String.format("NPC %s is not visible to player %s.", this.identifier, player.getName()));
            return;
        }

        this.hideFunctionality(player);
    }

    public void hide(@NotNull final Player... players) {
        for (Player player : players) {
            hide(player);
        }
    }

    public void hideAll() {
        Bukkit.getOnlinePlayers().forEach(this::hide);
    }

    /**
     * Updates the equipment of this {@link MineQuestNpc} for all online players.
     * It sends a packet to each player to update the equipment.
     *
     * @param slot      The equipment slot to update.
     * @param item      The item to set in the specified slot.
     */
    public void updateEquipment(@NotNull final EquipmentSlot slot, @NotNull final ItemStack item) {
        this.equipment.put(slot, item);

        Bukkit.getOnlinePlayers().forEach(player -> manager.getProtocol(player).equipmentFunctionality(player, manager.protocolManager(), setupDataClass(player), slot.getSlot()));
    }

    /**
     * Updates the equipment of this {@link MineQuestNpc} for a specific set of players.
     * It sends a packet to each given player to update the equipment.
     *
     * @param slot      The equipment slot to update.
     * @param item      The item to set in the specified slot.
     * @param players   The players for whom the equipment should be updated.
     */
    public void updateEquipment(@NotNull final EquipmentSlot slot, @NotNull final ItemStack item, @NotNull final Player... players) {
        this.equipment.put(slot, item);

        for (Player player : players) {
            manager.getProtocol(player).equipmentFunctionality(player, manager.protocolManager(), setupDataClass(player), slot.getSlot());
        }
    }

    /**
     * Updates the display name of the {@link MineQuestNpc} for all currently registered players.
     *
     * @param displayName The new display name.
     * @param update      Indicates whether the {@link MineQuestNpc} should be hidden and redisplayed after the update.
     */
    public void updateDisplayName(@NotNull final String displayName, boolean update) {
        // Hiding happens before the name changes and showing after, so the despawn and respawn
        // packets are built from the old and new state respectively. Per-player overrides are
        // discarded in between.
        if (update)
            this.hideAll();
        this.displayName = displayName;
        this.displayNameSeperated.clear();
        this.profileSeperated.clear();
        if (update)
            this.showAll();
    }

    /**
     * Updates the display name of the {@link MineQuestNpc} for a specific player.
     *
     * @param player      The player for whom the display name should be updated.
     * @param displayName The new display name.
     */
    public void updateDisplayName(@NotNull final Player player, @NotNull final String displayName) {
        if (!this.created.contains(player.getUniqueId())) {
            plugin.getLogger().warning(String.format("NPC %s is not visible to player %s. Could not update display name.", this.identifier, player.getName()));
            return;
        }

        // A player-type NPC carries its name in the game profile. It is hidden, and a per-player
        // profile copy is built that keeps the current skin textures. Other types only record a
        // per-player display name.
        if (this.type == EntityType.PLAYER) {
            this.hide(player);
            WrappedGameProfile newProfile = this.profile.withName(displayName);
            newProfile.getProperties().put("textures", new WrappedSignedProperty("textures", this.value, this.signature));
            this.profileSeperated.put(player.getUniqueId(), newProfile);
        } else
            this.displayNameSeperated.put(player.getUniqueId(), displayName);

        // Every packet position is offset by half a block on x and z so the NPC stands in the
        // centre of the block rather than on its corner.
        Location location = spawnLocation.clone();
        location.add(.5, 0, .5);
        manager.getProtocol(player).updateDisplayName(player, location, manager.protocolManager(), setupDataClass(player));
    }

    /**
     * Updates the display name of the {@link MineQuestNpc} for multiple players.
     *
     * @param displayName The new display name.
     * @param players        The players for whom the display name should be updated.
     */
    public void updateDisplayName(@NotNull final String displayName, @NotNull final Player... players) {
        for (Player player : players) {
            this.updateDisplayName(player, displayName);
        }
    }

    /**
     * Updates the head rotation of this {@link MineQuestNpc} for a specific player.
     * The rotation is calculated based on the player's location relative to the NPC's spawn location.
     *
     * @param player    The player for whom the head rotation should be updated.
     * @param withPitch Indicates whether the pitch should also be considered.
     */
    public void updateHeadRotation(@NotNull final Player player, boolean withPitch) {
        // The look direction is the vector from the NPC's current position (tempLocation if
        // teleported, else spawnLocation) to the player. The entity-look packet carrying the pitch
        // is only sent when withPitch is true.
        Location location = player.getLocation().setDirection(player.getLocation().subtract(this.tempLocation != null ? this.tempLocation : this.spawnLocation).toVector());
        manager.getProtocol(player).updateHeadRotation(player, location, manager.protocolManager(), setupDataClass(player));
        if (!withPitch)
            return;
        manager.getProtocol(player).updateEntityLook(player, location, manager.protocolManager(), setupDataClass(player));
    }

    /**
     * Updates the head rotation of this {@link MineQuestNpc} for the given player.
     *
     * @param player the player to update the rotation for.
     */
    public void updateHeadRotation(@NotNull final Player player) {
        this.updateHeadRotation(player, true);
    }

    /**
     * Update the spawn location of this {@link MineQuestNpc}.
     *
     * @param location The new spawn location.
     * @param update   Whether to update the NPC for all players.
     */
    public void updateSpawnLocation(@NotNull final Location location, final boolean update) {
        if (update)
            this.hideAll();
        this.spawnLocation = location;
        if (this.hologram != null)
            this.hologram.updateSpawnLocation(location.clone().add(0.5, 1.62f + this.distanceFromHead, .5));
        if (update)
            this.showAll();
    }

    /**
     * Teleport this {@link MineQuestNpc} to a new location.
     *
     * @param location The new location.
     */
    public void teleport(@NotNull final Location location) {
        this.hideAll();
        this.tempLocation = location;
        Location previous = this.spawnLocation;
        this.spawnLocation = location;
        if (this.hologram != null)
            this.hologram.updateSpawnLocation(location.clone().add(0.5, 1.62f + this.distanceFromHead, .5));
        this.showAll();
        this.spawnLocation = previous;
    }

    /**
     * Update the tab list name of this {@link MineQuestNpc} for all players.
     *
     * @param tabListName The new tab list name.
     */
    public void updateTabListName(@NotNull final String tabListName) {
        this.tabListName = tabListName;
        Bukkit.getOnlinePlayers().forEach(player -> manager.getProtocol(player).updateTabListName(player, manager.protocolManager(), setupDataClass(player)));
    }

    /**
     * Updates the lookToPlayerRange of this {@link MineQuestNpc}.
     *
     * @param range The new range.
     */
    public void updateRange(@Nonnegative final double range) {
        // The range can only change while look-at-player is enabled through the builder; otherwise
        // the call is logged and ignored.
        if (!this.lookToPlayer) {
            plugin.getLogger().info("NPC " + this.identifier + " does not look to player. Range cannot be updated.");
            return;
        }

        this.lookToPlayerRange = range;
    }

    /**
     * Updates the type of the {@link MineQuestNpc}.
     *
     * @param type The new type.
     * @param update Indicates whether the {@link MineQuestNpc} should be hidden and redisplayed after the update.
     */
    public void updateType(@NotNull final EntityType type, final boolean update) {
        if (update)
            this.hideAll();
        // Per-player entity ids are cleared only when the previous type was PLAYER, so the next
        // show for the new type starts without stale ids.
        if (this.type == EntityType.PLAYER)
            this.playerId.clear();
        this.type = type;
        if (this.hologram != null)
            this.hologram.updateSpawnLocation(this.spawnLocation.clone().add(0.5, 1.62f + this.distanceFromHead, .5));
        if (update)
            this.showAll();
    }

    /**
     * Updates the skin textures of the {@link MineQuestNpc} based on the skin of a {@link Player}.
     *
     * @param player Player to get the skin textures from.
     * @param update Indicates whether the {@link MineQuestNpc} should be hidden and redisplayed after the update.
     */
    public void updateSkin(@NotNull final Player player, final boolean update) {
        if (update)
            this.hideAll();
        GameProfile profile = ((CraftPlayer) player).getProfile();
        // The player's profile must have at least one "textures" property; otherwise next()
        // throws. Only the first property is used.
        Property property = profile.getProperties().get("textures").iterator().next();
        this.reloadSkinTexturesFunctionality(property.getValue(), property.getSignature());
        if (!update)
            return;
        this.showAll();
    }

    /**
     * Updates the skin textures of the {@link MineQuestNpc} with new signature and value.
     *
     * @param signature Signature of the new skin textures.
     * @param value Value of the new skin textures.
     * @param update Indicates whether the {@link MineQuestNpc} should be hidden and redisplayed after the update.
     */
    public void updateSkin(@NotNull final String signature, @NotNull final String value, final boolean update) {
        if (update)
            this.hideAll();

        this.reloadSkinTexturesFunctionality(value, signature);

        if (update)
            this.showAll();
    }

    @Nullable
    public NpcEventCreator getEvent(@NotNull final Class<?> clazz) {
        return this.events.stream().filter(event -> event.getClazz().equals(clazz)).findFirst().orElse(null);
    }

    /**
     * A removeAfter delay is scheduled on every show, so each showing sets up its own hide. The
     * hide call goes straight to hideFunctionality and skips the visibility check in hide.
     */
    private void showFunctionality(@NotNull final Player player, @NotNull final Location spawnLocation) {
        if (this.removeAfter != -1)
            Bukkit.getScheduler().runTaskLater(plugin, () -> this.hideFunctionality(player), this.removeAfter);

        if (this.hologram != null)
            this.hologram.show(player);

        Location location = spawnLocation.clone();
        location.add(.5, 0, .5);
        manager.getProtocol(player).show(player, location, manager.protocolManager(), setupDataClass(player));
    }

    private void hideFunctionality(@NotNull final Player player) {
        if (this.hologram != null)
            this.hologram.hide(player);

        manager.getProtocol(player).hide(player, manager.protocolManager(), setupDataClass(player));
    }

    /**
     * Changing the textures drops every per-player profile and builds a new profile with a fresh
     * random UUID. An unset display name becomes an empty profile name.
     */
    private void reloadSkinTexturesFunctionality(@NotNull final String value, @NotNull final String signature) {
        this.value = value;
        this.signature = signature;
        this.profileSeperated.clear();

        this.profile = new WrappedGameProfile(UUID.randomUUID(), this.displayName == null ? "" : this.displayName);
        this.profile.getProperties().put("textures", new WrappedSignedProperty("textures", this.value, this.signature));
    }

    @NotNull
    public static Builder builder(@NotNull final Plugin plugin, @NotNull final MineQuestNpcManager manager) {
        MineQuestNpc.plugin = plugin;
        MineQuestNpc.manager = manager;
        return new Builder();
    }

    /**
     * Packet data is built per player for the protocol handler matching that client's version.
     * Only the "1_8" and "1_18" strings are handled, and any other version yields null.
     */
    private Object setupDataClass(Player player) {
        if (manager.getVersion(player).equals("1_8"))
            return new ProtocolHandler.Data(this.signature, this.value, this.type, this.entityId, this.created, this.displayNameSeperated, this.displayName, this.playerId, this.mapEquipment(), this.profileSeperated, this.profile, this.tabListName, this.removeFromTabList, plugin);
        else if (manager.getVersion(player).equals("1_18"))
            return new io.github.lannoria.npc.v1_18.ProtocolHandler.Data(this.signature, this.value, this.type, this.entityId, this.created, this.displayNameSeperated, this.displayName, this.playerId, this.mapEquipment(), this.profileSeperated, this.profile, this.tabListName, this.removeFromTabList, plugin);
        return null;
    }

    @NotNull
    private HashMap<Short, ItemStack> mapEquipment() {
        HashMap<Short, ItemStack> map = new HashMap<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            map.put(slot.getSlot(), this.equipment.get(slot));
        }
        return map;
    }

    public int getEntityId() {
        return entityId;
    }

    public HashMap<UUID, Integer> getPlayerId() {
        return playerId;
    }

    public Location getSpawnLocation() {
        return spawnLocation;
    }

    public Location getTempLocation() {
        return tempLocation;
    }

    @Nullable
    public Object getIdentifier() {
        return identifier;
    }

    public boolean isRemoveOnDisable() {
        return removeOnDisable;
    }

    public boolean isAddOnJoin() {
        return addOnJoin;
    }

    public boolean isLookToPlayer() {
        return lookToPlayer;
    }

    public boolean isLookToPlayerPitch() {
        return lookToPlayerPitch;
    }

    public double getLookToPlayerRange() {
        return lookToPlayerRange;
    }

    public static class Builder {

        private final MineQuestNpc npc;
        private final MineQuestNpcInteractListener interactListener;
        private Hologram.Builder hologramBuilder;

        public Builder() {
            this.npc = new MineQuestNpc();
            this.interactListener = new MineQuestNpcInteractListener(plugin, manager, ListenerPriority.HIGH, PacketType.Play.Client.USE_ENTITY);
        }

        /**
         * Removes the {@link MineQuestNpc} from the tab list.
         *
         * @return The builder instance.
         */
        public Builder removeFromTabList() {
            this.npc.removeFromTabList = true;
            return this;
        }

        /**
         * Appends a hologram to the {@link MineQuestNpc}.
         *
         * @param hologramBuilder  Builder of Hologram plugin
         * @param distanceFromHead Distance from the head of the {@link MineQuestNpc}.
         * @return The builder itself.
         */
        public Builder appendHologram(@NotNull final Hologram.Builder hologramBuilder, @Nonnegative final double distanceFromHead) {
            this.npc.distanceFromHead = distanceFromHead;
            this.hologramBuilder = hologramBuilder;
            return this;
        }

        /**
         * Sets the name of the tab list for this {@link MineQuestNpc}.
         *
         * @param name The name of the tab list.
         * @return The builder itself.
         */
        public Builder tabListName(@NotNull final String name) {
            this.npc.tabListName = name;
            return this;
        }

        /**
         * Sets the display name of this {@link MineQuestNpc}.
         *
         * @param displayName The display name.
         * @return The builder itself.
         */
        public Builder displayName(@NotNull final String displayName) {
            this.npc.displayName = displayName;
            return this;
        }

        /**
         * Sets the event to be called when the {@link MineQuestNpc} is interacted with.
         *
         * @param event The event to be called.
         * @return The builder itself.
         */
        public Builder onInteract(@NotNull final NpcEventCreator event) {
            // The listener is registered each time this is called, so several onInteract calls
            // register the same listener instance repeatedly.
            manager.protocolManager().addPacketListener(this.interactListener);
            this.npc.events.add(event);
            return this;
        }

        /**
         * Sets the {@link MineQuestNpc} to be removed when the plugin is disabled.
         *
         * @return The builder itself.
         */
        public Builder onDisable() {
            this.npc.removeOnDisable = true;
            return this;
        }

        /**
         * Sets the {@link MineQuestNpc} to be added when a player joins.
         *
         * @return The builder itself.
         */
        public Builder onPlayerJoin() {
            this.npc.addOnJoin = true;
            return this;
        }

        /**
         * @param slot      Slot of the equipment.
         * @param itemStack ItemStack to be set.
         *                  Add an equipment to the {@link MineQuestNpc}.
         * @return The builder itself.
         */
        public Builder equipment(@NotNull final EquipmentSlot slot, @NotNull final ItemStack itemStack) {
            this.npc.equipment.put(slot, itemStack);
            return this;
        }

        /**
         * Adds multiple equipments to the {@link MineQuestNpc}.
         *
         * @param slots      Slots of the equipments.
         * @param itemStacks ItemStacks to be set.
         * @return The builder itself.
         */
        public Builder equipment(@NotNull final EquipmentSlot[] slots, @NotNull final ItemStack[] itemStacks) {
            // Slots and items are paired by index. A duplicate slot keeps the later item.
            Preconditions.checkArgument(slots.length == itemStacks.length, "Slots and itemStacks must be the same length");
            for (int i = 0; i < slots.length; i++) {
                this.equipment(slots[i], itemStacks[i]);
            }
            return this;
        }

        /**
         * If a player is within the specified {@code range},
         * the {@link MineQuestNpc} will look at him.
         *
         * @param range The range in which the {@link MineQuestNpc} looks at players.
         * @param withPitch Whether the pitch should also be considered.
         * @return The builder itself.
         */
        public Builder lookAtPlayer(@Nonnegative final double range, final boolean withPitch) {
            this.npc.lookToPlayer = true;
            this.npc.lookToPlayerPitch = withPitch;
            this.npc.lookToPlayerRange = range;
            return this;
        }

        /**
         * Will hide the {@link MineQuestNpc} after a specific time.
         *
         * @param time        The time, after which the {@link MineQuestNpc} should disappear.
         * @param timeSetting The type of time setting.
         * @return The builder itself.
         */
        public Builder removeAfter(@Nonnegative final int time, @NotNull final TimeSetting timeSetting) {
            this.npc.removeAfter = buildTime(time, timeSetting);
            return this;
        }

        /**
         * Will show the {@link MineQuestNpc} after a specific time.
         *
         * @param time        The time, after which the {@link MineQuestNpc} should appear.
         * @param timeSetting The type of time setting.
         * @return The builder itself.
         */
        public Builder spawnAfter(@Nonnegative final int time, @NotNull final TimeSetting timeSetting) {
            this.npc.spawnAfter = buildTime(time, timeSetting);
            return this;
        }

        /**
         * Sets the spawn location of this {@link MineQuestNpc}.
         *
         * @param location The spawn location.
         * @return The builder itself.
         */
        public Builder spawnLocation(@NotNull final Location location) {
            this.npc.spawnLocation = location;
            return this;
        }

        /**
         * Sets the identifier of this {@link MineQuestNpc}.
         *
         * @param identifier The identifier.
         * @return The builder itself.
         */
        public Builder identifier(@NotNull final Object identifier) {
            this.npc.identifier = identifier;
            return this;
        }

        /**
         * Sets the value and signature {@link #skinFromValue(String)} and {@link #skinFromSignature(String)} by a url using api website MineSkin.
         *
         * @param url The url to a minecraft skin
         * @return The builder itself.
         */
        public Builder skinFromUrl(@NotNull final String url) {
            // The MineSkin request runs on the shared single-thread executor, but the result.get()
            // below blocks the calling thread until it finishes, so build chains using this stall
            // the caller for the whole HTTP round trip. Requests from several builders are queued
            // one after another.
            Future<List<String>> result = EXECUTOR.submit(() -> {
                List<String> list = new ArrayList<>();
                Skin skin = npc.client.generateUrl(url).get();
                list.add(skin.data.texture.signature);
                list.add(skin.data.texture.value);
                return list;
            });

            try {
                // The list order is fixed by the task above: index 0 holds the signature and index
                // 1 the value. On interruption or a failed request both fields keep their earlier
                // values and only a stack trace is printed.
                List<String> data = result.get();
                this.npc.signature = data.get(0);
                this.npc.value = data.get(1);
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }

            return this;
        }

        /**
         * Sets the signature of a skin. You need to set value too.
         *
         * @param signature Signature of the skin.
         * @return The builder itself.
         */
        public Builder skinFromSignature(@NotNull final String signature) {
            this.npc.signature = signature;
            return this;
        }

        /**
         * Sets the value of a skin. You need to set signature too.
         *
         * @param value Value of the skin.
         * @return The builder itself.
         */
        public Builder skinFromValue(@NotNull final String value) {
            this.npc.value = value;
            return this;
        }

        /**
         * Set the skin texture based on the {@link Player} skin.
         *
         * @param player Player whose skin should be set.
         * @return The builder itself.
         */
        public Builder skinFromPlayer(@NotNull final Player player) {
            // Same precondition as updateSkin: the player's profile needs a "textures" property,
            // or next() throws.
            WrappedSignedProperty property = WrappedGameProfile.fromPlayer(player).getProperties().
                    get("textures").iterator().next();
            this.npc.value = property.getValue();
            this.npc.signature = property.getSignature();
            return this;
        }

        /**
         * Sets the type of this {@link MineQuestNpc}.
         *
         * @param type The type.
         * @return The builder itself.
         */
        public Builder type(@NotNull final EntityType type) {
            this.npc.type = type;
            return this;
        }

        /**
         * Builds the {@link MineQuestNpc} and returns it.
         *
         * @return The built {@link MineQuestNpc}.
         * @throws NullPointerException     If the type, the identifier, the manager or the spawn location is null.
         * @throws IllegalArgumentException If the type is not a player and there are skin textures set or if {@link #removeFromTabList()} is called and the type is not a player.
         */
        public @NotNull MineQuestNpc build() throws NullPointerException, IllegalArgumentException {
            if (this.npc.type == null)
                throw new NullPointerException("Please pass an EntityType to the builder.");

            if (this.npc.identifier == null)
                throw new NullPointerException("Identifier cannot be null.");

            // Skin textures and removal from the tab list only apply to PLAYER type, so setting
            // them for any other type is rejected.
            if (this.npc.type != EntityType.PLAYER) {
                if (this.npc.signature != null || this.npc.value != null)
                    throw new IllegalArgumentException("Skin can only be set for players.");

                if (this.npc.removeFromTabList)
                    throw new IllegalArgumentException("Tablist can only be removed for players.");
            }

            if (manager == null) {
                throw new NullPointerException("You need to pass the MineQuestNpcManager.");
            }

            if (this.npc.spawnLocation == null)
                throw new NullPointerException("You must pass the spawn point.");

            if (this.hologramBuilder != null) {
                System.out.println(this.npc.spawnLocation.getY());
                Location hologramLocation = this.npc.spawnLocation.clone();
                // The clone keeps the builder's spawnLocation unchanged, because Location.add
                // mutates in place. The hologram stands distanceFromHead above the head of the NPC
                // drawn at the block centre, as in updateSpawnLocation.
                this.npc.hologram = this.hologramBuilder.spawnLocation(hologramLocation.add(0.5, 1.62f + this.npc.distanceFromHead, .5)).build();
                System.out.println(hologramLocation.getY());
            }

            // The profile is built after validation, so it uses the final display name and skin
            // fields. When no skin was set, the textures property holds null value and signature.
            buildGameProfile();

            // Registration with the manager happens last, so only fully validated NPCs are added.
            manager.addNpc(this.npc);
            return this.npc;
        }

        private void buildGameProfile() {
            this.npc.profile = new WrappedGameProfile(UUID.randomUUID(), this.npc.displayName == null ? "" : this.npc.displayName);
            this.npc.profile.getProperties().put("textures", new WrappedSignedProperty("textures", this.npc.value, this.npc.signature));
        }

        /**
         * Converts a delay into server ticks at 20 ticks per second; one tick is 50 MILLISECONDS,
         * so 1000 MILLISECONDS give 20 ticks. Example: 3 SECONDS
         * gives 60 ticks, 2 MINUTES gives 2400, 1 HOUR gives 72000. The int product overflows once
         * HOURS exceeds 29826.
         */
        @Contract(pure = true)
        private int buildTime(@Nonnegative final int time, @NotNull final TimeSetting setting) {
            if (setting == TimeSetting.MILLISECONDS)
                return time / 50;
            if (setting == TimeSetting.SECONDS)
                return time * 20;
            if (setting == TimeSetting.MINUTES)
                return time * 20 * 60;
            if (setting == TimeSetting.HOURS)
                return time * 20 * 60 * 60;
            throw new IllegalArgumentException("Invalid time setting.");
        }
    }
}
