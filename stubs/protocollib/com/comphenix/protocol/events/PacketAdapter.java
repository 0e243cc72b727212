package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for ProtocolLib's PacketAdapter.
 */
public abstract class PacketAdapter implements PacketListener {

    protected Plugin plugin;
    /** The packet types this listener receives. */
    public final List<PacketType> types;

    /**
     * Ignores priority, which ProtocolLib uses to order listeners.
     */
    public PacketAdapter(Plugin plugin, ListenerPriority priority, PacketType... types) {
        this.plugin = plugin;
        this.types = List.of(types);
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
    }
}
