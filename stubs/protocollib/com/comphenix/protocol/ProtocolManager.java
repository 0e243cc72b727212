package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketListener;

import org.bukkit.entity.Player;

/**
 * Stand-in for ProtocolLib's ProtocolManager.
 */
public interface ProtocolManager {

    int getProtocolVersion(Player player);

    PacketContainer createPacket(PacketType type);

    void sendServerPacket(Player player, PacketContainer packet);

    /**
     * Passes a packet from the player's client through every listener registered for its type.
     */
    void receiveClientPacket(Player player, PacketContainer packet);

    void addPacketListener(PacketListener listener);
}
