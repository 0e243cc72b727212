/*
 * Keeps the plugin's fake NPCs in one set and drives them. Lookups by identifier, entity id or
 * nearest location read that set, a repeating task turns NPC heads toward nearby players, and a
 * nested listener shows or hides NPCs as players join, change world, respawn, die or quit. It also
 * picks a packet handler for each player by mapping the client's protocol number to a version
 * string and loading a matching class by reflection. That handler is cached per player UUID until
 * the player quits. invoke must be called after construction for the listener and the timer to
 * run.
 */
package io.github.lannoria.npc.plugin.manager;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;

import io.github.lannoria.npc.api.WrapperProtocol;
import io.github.lannoria.npc.plugin.listener.MineQuestNpcInteractEvent;
import io.github.lannoria.npc.plugin.object.MineQuestNpc;
import io.github.lannoria.npc.plugin.other.NpcEventCreator;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import javax.annotation.Nonnegative;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds state shared by the inner listener and the head-rotation task; every NPC lookup scans the
 * whole set, so its cost grows with the NPC count.
 */
public class MineQuestNpcManager {

    private final Plugin plugin;
    /**
     * A HashSet, so iteration order is unspecified, and so is which NPC a lookup returns when
     * several match; whether an NPC added twice is kept once depends on MineQuestNpc's equals and
     * hashCode.
     */
    private final Set<MineQuestNpc> npcs = new HashSet<>();
    /**
     * Filled lazily by getProtocol and cleared per player in onPlayerQuit; a null result from a
     * failed setup is stored too, because getProtocol tests containsKey rather than the value.
     */
    private final Map<UUID, WrapperProtocol> wrapperCache = new HashMap<>();
    private final ProtocolManager protocolManager;

    public MineQuestNpcManager(Plugin plugin) {
        this.plugin = plugin;
        // The ProtocolLib manager is fetched once here and reused by getVersion for every player.
        this.protocolManager = ProtocolLibrary.getProtocolManager();
    }

    @Nullable
    public MineQuestNpc fromIdentifier(@NotNull Object identifier) {
        // Returns the first NPC whose identifier matches by Objects.equals; with several matches
        // the pick follows set iteration order.
        return npcs.stream()
                .filter(npc -> Objects.equals(npc.getIdentifier(), identifier))
                .findFirst()
                .orElse(null);
    }

    @Nullable
    public MineQuestNpc fromId(@Nullable UUID uuid, @Nonnegative int id) {
        // With a player UUID, each NPC's per-player id map is checked first and its entity id is
        // only the fallback; an NPC whose map holds that UUID with 42 matches id 42, not its
        // entity id.
        if (uuid != null)
            return npcs.stream()
                    .filter(npc -> npc.getPlayerId().getOrDefault(uuid, npc.getEntityId()) == id)
                    .findFirst()
                    .orElse(null);

        // Without a UUID only the shared entity id is compared.
        return npcs.stream()
                .filter(npc -> npc.getEntityId() == id)
                .findFirst()
                .orElse(null);
    }

    @Nullable
    public MineQuestNpc locateNearest(@NotNull Location location, @Nonnegative double radius) {
        // Returns the nearest NPC in range. The world check must come first because
        // Location.distance throws for locations in different worlds.
        MineQuestNpc nearest = null;
        for (MineQuestNpc npc : npcs) {
            // Worlds are compared by reference here.
            if (npc.getSpawnLocation().getWorld() != location.getWorld()) continue;

            double distance = npc.getSpawnLocation().distance(location);
            if (distance > radius) continue;

            // Shrinking the radius to the distance just found means later NPCs qualify only if
            // they are no farther; with radius 10 and NPCs at 6, 8 and 6, the first is taken, the
            // 8 is skipped, and the second 6 replaces the first because a tie passes the > test.
            radius = distance;
            nearest = npc;
        }
        return nearest;
    }

    public void addNpc(@NotNull MineQuestNpc npc) {
        this.npcs.add(npc);
    }

    public void invoke() {
        // Each call registers another listener and starts another timer, so calling this twice
        // doubles every event handler and every head update.
        Bukkit.getPluginManager().registerEvents(new PluginListener(), plugin);
        headRotation();
    }

    private void headRotation() {
        // Starts with no delay and repeats every 5 ticks while the plugin runs.
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (MineQuestNpc npc : npcs) {
                if (!npc.isLookToPlayer()) continue;

                double range = npc.getLookToPlayerRange();
                // A temporary location, when set, takes priority over the spawn point as the
                // centre of the search for players.
                Location location = npc.getTempLocation() != null ? npc.getTempLocation() : npc.getSpawnLocation();

                // getNearbyEntities treats range as half-sizes of a box, so players near the box
                // corners are updated even when their straight-line distance exceeds range.
                location.getWorld().getNearbyEntities(location, range, range, range).forEach(entity -> {
                    if (!(entity instanceof Player)) return;

                    // Each player in the box gets its own head update, with the NPC's pitch flag
                    // passed through.
                    npc.updateHeadRotation((Player) entity, npc.isLookToPlayerPitch());
                });

            }
        }, 0L, 5L);
    }

    public class PluginListener implements Listener {

        @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
        public void onPlayerJoin(@NotNull PlayerJoinEvent event) {
            Player player = event.getPlayer();

            // Only NPCs flagged add-on-join are shown when a player joins.
            npcs.stream().filter(MineQuestNpc::isAddOnJoin).forEach(npc -> npc.show(player));
        }

        @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
        public void onNpcInteract(@NotNull MineQuestNpcInteractEvent event) {
            MineQuestNpc npc = event.getFakeEntity();

            // Handlers are looked up per NPC by event class; NPCs without one ignore the
            // interaction.
            NpcEventCreator creator = npc.getEvent(MineQuestNpcInteractEvent.class);
            if (creator == null) return;
            creator.accept(event);
        }

        @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
        public void onPlayerChangeWorld(@NotNull PlayerChangedWorldEvent event) {
            Player player = event.getPlayer();

            // Unlike the join handler, this shows every NPC, with no add-on-join filter.
            npcs.forEach(npc -> npc.show(player));
        }

        @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
        public void onPlayerRespawn(@NotNull PlayerRespawnEvent event) {
            Player player = event.getPlayer();
            // Show the NPCs again five ticks after the respawn
            Bukkit.getScheduler().runTaskLater(plugin, () -> npcs.forEach(fakeEntity -> fakeEntity.show(player)), 5L);
        }

        @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
        public void onPlayerDeath(@NotNull PlayerDeathEvent event) {
            Player player = event.getEntity();
            // Hiding on death pairs with the delayed show in onPlayerRespawn.
            npcs.forEach(fakeEntity -> fakeEntity.hide(player));
        }

        @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
        public void onPlayerQuit(@NotNull PlayerQuitEvent event) {
            Player player = event.getPlayer();
            npcs.forEach(npc -> npc.hide(player));
            // Dropping the cached handler after hiding makes the next lookup re-detect the version
            // if the player rejoins with another client.
            wrapperCache.remove(player.getUniqueId());
        }

        @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
        public void onPluginDisable(@NotNull PluginDisableEvent event) {
            Plugin disabledPlugin = event.getPlugin();

            // PluginDisableEvent fires for every plugin, so events for other plugins are ignored
            // by a reference comparison.
            if (disabledPlugin != plugin) return;

            // Only NPCs flagged remove-on-disable are hidden, from all their viewers.
            npcs.stream().filter(MineQuestNpc::isRemoveOnDisable).forEach(MineQuestNpc::hideAll);
        }
    }

    public ProtocolManager protocolManager() {
        return this.protocolManager;
    }

    public String getVersion(Player player) {
        // Maps the number ProtocolLib reports for this player's client to the package suffix that
        // setupProtocol loads.
        int protocolVersion = this.protocolManager.getProtocolVersion(player);
        switch (protocolVersion) {
            // 1.8
            case 47 -> {
                return "1_8";
            }
            // 1.9
            case 107 -> {
                return "1_9";
            }
            // 1.9.1
            case 108 -> {
                return "1_9_1";
            }
            // 1.9.2
            case 109 -> {
                return "1_9_2";
            }
            // 1.9.3
            case 110 -> {
                return "1_9_3";
            }
            // 1.10
            case 210 -> {
                return "1_10";
            }
            // 1.11
            case 315 -> {
                return "1_11";
            }
            // 1.11.1
            case 316 -> {
                return "1_11_1";
            }
            // 1.12
            case 335 -> {
                return "1_12";
            }
            // 1.12.1
            case 338 -> {
                return "1_12_1";
            }
            // 1.12.2
            case 340 -> {
                return "1_12_2";
            }
            // 1.13
            case 393 -> {
                return "1_13";
            }
            // 1.13.1
            case 401 -> {
                return "1_13_1";
            }
            // 1.13.2
            case 404 -> {
                return "1_13_2";
            }
            // 1.14
            case 477 -> {
                return "1_14";
            }
            // 1.14.1
            case 480 -> {
                return "1_14_1";
            }
            // 1.14.2
            case 485 -> {
                return "1_14_2";
            }
            // 1.14.3
            case 490 -> {
                return "1_14_3";
            }
            // 1.14.4
            case 498 -> {
                return "1_14_4";
            }
            // 1.15
            case 573 -> {
                return "1_15";
            }
            // 1.15.1
            case 575 -> {
                return "1_15_1";
            }
            // 1.15.2
            case 578 -> {
                return "1_15_2";
            }
            // 1.16
            case 735 -> {
                return "1_16";
            }
            // 1.16.1
            case 736 -> {
                return "1_16_1";
            }
            // 1.16.2
            case 751 -> {
                return "1_16_2";
            }
            // 1.16.3
            case 753 -> {
                return "1_16_3";
            }
            // 1.16.4
            case 754 -> {
                return "1_16_4";
            }
            // 1.17
            case 755 -> {
                return "1_17";
            }
            // 1.17.1
            case 756 -> {
                return "1_17_1";
            }
            // 1.18
            case 757, 758 -> {
                return "1_18";
            }
            // 1.19
            case 759 -> {
                return "1_19";
            }
            // 1.19.1
            case 760 -> {
                return "1_19_1";
            }
        }
        // Any protocol number not listed above ends here.
        return "INVALID_VERSION";
    }

    public WrapperProtocol getProtocol(Player player) {
        // The handler is built once per player UUID and reused until the quit listener removes it.
        if (!this.wrapperCache.containsKey(player.getUniqueId()))
            this.wrapperCache.put(player.getUniqueId(), setupProtocol(player));

        return this.wrapperCache.get(player.getUniqueId());
    }

    /**
     * Loads the handler class from the player's version string, e.g. "1_12_2" gives
     * io.github.lannoria.npc.v1_12_2.ProtocolHandler. The class needs a public no-argument
     * constructor. Returns null after logging if any step fails.
     */
    public WrapperProtocol setupProtocol(Player player) {
        Class<?> clazz;

        try {
            // With "INVALID_VERSION" the name becomes
            // io.github.lannoria.npc.vINVALID_VERSION.ProtocolHandler; if no such class exists,
            // this branch logs the error and returns null.
            clazz = Class.forName("io.github.lannoria.npc.v" + getVersion(player) + ".ProtocolHandler");
        } catch (ClassNotFoundException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Could not find ProtocolHandler class. Please report this to the developer.", e);
            return null;
        }

        // Checking the type before instantiating means the cast below cannot fail.
        if (!WrapperProtocol.class.isAssignableFrom(clazz)) {
            Bukkit.getLogger().severe("The ProtocolHandler class is not assignable from WrapperProtocol. Please report this to the developer.");
            return null;
        }

        try {
            // getConstructor finds only a public no-argument constructor; an exception thrown by
            // that constructor arrives wrapped in InvocationTargetException and is caught below.
            return (WrapperProtocol) clazz.getConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Could not create a new instance of the ProtocolHandler class. Please report this to the developer.", e);
            return null;
        }
    }
}
