package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

/**
 * Stand-in for Bukkit's Entity.
 */
public interface Entity {

    /**
     * @return A copy of the entity's location.
     */
    Location getLocation();

    UUID getUniqueId();
}
