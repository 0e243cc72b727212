package org.bukkit.util;

/**
 * Stand-in for Bukkit's Vector: a direction or offset.
 */
public record Vector(double x, double y, double z) {
}
