package org.bukkit;

import java.util.Collection;
import java.util.stream.Collectors;

import org.bukkit.entity.Entity;

/**
 * Stand-in for a Bukkit world; its only entities are the online players in it.
 */
public interface World {

    default Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        return Bukkit.getOnlinePlayers().stream().map(Entity.class::cast).filter(entity -> {
            Location at = entity.getLocation();
            return at.getWorld() == this && Math.abs(at.getX() - location.getX()) <= x
                    && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z;
        }).collect(Collectors.toList());
    }
}
