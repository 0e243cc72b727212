package org.bukkit.event;

/**
 * Stand-in for Bukkit's HandlerList; the stand-in server finds handlers by their parameter type.
 */
public class HandlerList {
}
