package com.comphenix.protocol.wrappers;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Stand-in for ProtocolLib's WrappedGameProfile.
 */
public class WrappedGameProfile {

    private final UUID uuid;
    private final String name;
    private final Multimap<String, WrappedSignedProperty> properties = LinkedHashMultimap.create();

    public WrappedGameProfile(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    /**
     * @return A copy of the online player's profile.
     */
    public static WrappedGameProfile fromPlayer(Player player) {
        // Copies the properties, so edits skip the player; ProtocolLib wraps the live profile.
        var profile = ((CraftPlayer) player).getProfile();
        WrappedGameProfile wrapped = new WrappedGameProfile(profile.getId(), profile.getName());
        profile.getProperties().forEach((name, property) -> wrapped.properties.put(name, new WrappedSignedProperty(property.getName(), property.getValue(), property.getSignature())));
        return wrapped;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public String getName() {
        return this.name;
    }

    public Multimap<String, WrappedSignedProperty> getProperties() {
        return this.properties;
    }

    /**
     * @return A profile with the same id and the new name, without properties.
     */
    public WrappedGameProfile withName(String name) {
        return new WrappedGameProfile(this.uuid, name);
    }

    @Override
    public String toString() {
        return this.name + this.properties.values();
    }
}
