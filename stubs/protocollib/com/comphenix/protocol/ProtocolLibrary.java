package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Stand-in for ProtocolLib's runtime, which only runs inside a real server. The host sets each
 * player's client protocol version and reads the packets each client received.
 */
public class ProtocolLibrary {

    /** Host: the client protocol version of each player. */
    public static final Map<UUID, Integer> VERSIONS = new HashMap<>();
    /** Host: the packets each player's client received, in order. */
    public static final Map<UUID, List<PacketContainer>> RECEIVED = new HashMap<>();
    private static final List<PacketListener> LISTENERS = new ArrayList<>();

    private static final ProtocolManager MANAGER = new ProtocolManager() {

        @Override
        public int getProtocolVersion(Player player) {
            // Unset versions throw NullPointerException on unboxing; ProtocolLib reads the version
            // from the connection.
            return VERSIONS.get(player.getUniqueId());
        }

        @Override
        public PacketContainer createPacket(PacketType type) {
            return new PacketContainer(type);
        }

        @Override
        public void sendServerPacket(Player player, PacketContainer packet) {
            // Only records the packet; nothing is sent.
            RECEIVED.computeIfAbsent(player.getUniqueId(), uuid -> new ArrayList<>()).add(packet);
        }

        @Override
        public void receiveClientPacket(Player player, PacketContainer packet) {
            PacketEvent event = new PacketEvent(packet, player);
            for (PacketListener listener : List.copyOf(LISTENERS)) {
                if (((PacketAdapter) listener).types.contains(packet.getType()))
                    listener.onPacketReceiving(event);
            }
        }

        @Override
        public void addPacketListener(PacketListener listener) {
            LISTENERS.add(listener);
        }
    };

    public static ProtocolManager getProtocolManager() {
        return MANAGER;
    }

    /** Host: forgets every version, received packet and listener. */
    public static void reset() {
        VERSIONS.clear();
        RECEIVED.clear();
        LISTENERS.clear();
    }
}
