package com.comphenix.protocol.events;

/**
 * Stand-in for ProtocolLib's PacketListener.
 */
public interface PacketListener {

    void onPacketReceiving(PacketEvent event);
}
