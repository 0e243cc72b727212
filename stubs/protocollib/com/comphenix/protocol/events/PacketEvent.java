package com.comphenix.protocol.events;

import org.bukkit.entity.Player;

/**
 * Stand-in for ProtocolLib's PacketEvent: one packet on its way from or to a player.
 */
public class PacketEvent {

    private final PacketContainer packet;
    private final Player player;
    private boolean cancelled;

    public PacketEvent(PacketContainer packet, Player player) {
        this.packet = packet;
        this.player = player;
    }

    public PacketContainer getPacket() {
        return this.packet;
    }

    public Player getPlayer() {
        return this.player;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
