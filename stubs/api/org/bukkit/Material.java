package org.bukkit;

/**
 * Stand-in for Bukkit's Material.
 */
public enum Material {
    DIAMOND_SWORD,
    IRON_HELMET
}
