package org.bukkit.craftbukkit.v1_8_R3.entity;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Stand-in for CraftBukkit's player: every online player of the stand-in server is one.
 */
public class CraftPlayer implements Player {

    private final GameProfile profile;
    private final Location location;

    /**
     * Makes its own profile with a random UUID and keeps a fixed location, unlike CraftBukkit's
     * constructor, which wraps a server and a server player entity.
     */
    public CraftPlayer(String name, Location location) {
        this.profile = new GameProfile(UUID.randomUUID(), name);
        this.location = location;
    }

    public GameProfile getProfile() {
        return this.profile;
    }

    @Override
    public String getName() {
        return this.profile.getName();
    }

    @Override
    public UUID getUniqueId() {
        return this.profile.getId();
    }

    @Override
    public Location getLocation() {
        return this.location.clone();
    }
}
