/*
 * Base class for the NPC tests. Before each test it clears the server's players, listeners and
 * tasks, resets ProtocolLibrary and empties the captured logs, then creates and invokes a new
 * manager. Its helpers create players with a chosen protocol number, build NPC builders in the
 * shared world, and read back the packets each client received. Log records from the plugin and
 * server loggers collect in LOGS so that tests can assert on them.
 */
package io.github.lannoria.npc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;

import io.github.lannoria.npc.plugin.manager.MineQuestNpcManager;
import io.github.lannoria.npc.plugin.object.MineQuestNpc;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.BeforeEach;

/**
 * A fresh stand-in server with one world, the test plugin and its started NPC manager.
 */
abstract class ServerTest {

    /**
     * Static, so it is shared by every test in the JVM; startServer clears it so each test sees
     * only its own records.
     */
    static final List<LogRecord> LOGS = new ArrayList<>();
    private static final Logger PLUGIN_LOGGER = Logger.getLogger("test-plugin");
    private static final Logger SERVER_LOGGER = Bukkit.getLogger();

    static {
        // The filter adds each record to LOGS and, because List.add returns true, still lets the
        // record be logged.
        PLUGIN_LOGGER.setFilter(LOGS::add);
        SERVER_LOGGER.setFilter(LOGS::add);
    }

    /**
     * Plugin declares only getLogger, so a lambda is enough.
     */
    final Plugin plugin = () -> PLUGIN_LOGGER;
    /**
     * Worlds compare by identity, so only locations built with this instance count as being in the
     * same world.
     */
    final World world = new World() {
    };
    MineQuestNpcManager manager;

    @BeforeEach
    void startServer() {
        // Removes the previous test's players, listeners and tasks before the new manager is
        // created and invoked.
        Bukkit.reset();
        ProtocolLibrary.reset();
        LOGS.clear();
        this.manager = new MineQuestNpcManager(this.plugin);
        this.manager.invoke();
    }

    /**
     * Creates the player at y=64 in the shared world without bringing it online. It records the
     * protocol number under the player's UUID, for example 47 for the 1.8 client.
     */
    CraftPlayer player(String name, int protocol, double x, double z) {
        CraftPlayer player = new CraftPlayer(name, new Location(this.world, x, 64, z));
        ProtocolLibrary.VERSIONS.put(player.getUniqueId(), protocol);
        return player;
    }

    CraftPlayer join(String name, int protocol) {
        // The player stands at x=0, z=3, and Bukkit.join puts it online before PlayerJoinEvent
        // handlers run.
        CraftPlayer player = this.player(name, protocol, 0, 3);
        Bukkit.join(player);
        return player;
    }

    /**
     * A builder with the identifier, the type and a spawn point at (10, 64, 20). Tests add options
     * and call build, which registers the NPC with this manager.
     */
    MineQuestNpc.Builder npc(Object identifier, EntityType type) {
        return MineQuestNpc.builder(this.plugin, this.manager).identifier(identifier).type(type).spawnLocation(new Location(this.world, 10, 64, 20));
    }

    List<PacketContainer> received(Player player) {
        // Creates the list on first use, so a player who got no packets yields an empty list
        // rather than null.
        return ProtocolLibrary.RECEIVED.computeIfAbsent(player.getUniqueId(), uuid -> new ArrayList<>());
    }

    /** The types of the packets the player's client received since the last call, which forgets them. */
    List<PacketType> take(Player player) {
        // toList copies the types before the shared list is cleared.
        List<PacketType> types = this.received(player).stream().map(PacketContainer::getType).toList();
        this.received(player).clear();
        return types;
    }

    PacketContainer last(Player player, PacketType type) {
        List<PacketContainer> packets = this.received(player).stream().filter(packet -> packet.getType() == type).toList();
        // Null when no packet of that type has arrived.
        return packets.isEmpty() ? null : packets.get(packets.size() - 1);
    }

    /** The entry of the last PLAYER_INFO the player's client received, which must carry the action. */
    PlayerInfoData info(Player player, EnumWrappers.PlayerInfoAction action) {
        PacketContainer packet = this.last(player, PacketType.Play.Server.PLAYER_INFO);
        assertEquals(action, packet.getPlayerInfoAction().read(0));
        // Returns only the first entry of the first data list.
        return packet.getPlayerInfoDataLists().read(0).get(0);
    }

    WrappedSignedProperty textures(PlayerInfoData data) {
        // Takes the first textures property; a profile without one makes next() throw
        // NoSuchElementException.
        return data.getProfile().getProperties().get("textures").iterator().next();
    }

    boolean logged(Level level, String text) {
        // Matches a substring of the raw message, so format parameters are not filled in.
        return LOGS.stream().anyMatch(record -> record.getLevel() == level && record.getMessage().contains(text));
    }
}
