package org.bukkit.event.server;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's PluginDisableEvent.
 */
public class PluginDisableEvent extends Event {

    private final Plugin plugin;

    public PluginDisableEvent(Plugin plugin) {
        this.plugin = plugin;
    }

    public Plugin getPlugin() {
        return this.plugin;
    }

    /**
     * Returns a new empty HandlerList on each call, unlike Bukkit, which keeps one static list per
     * event class.
     */
    @Override
    public HandlerList getHandlers() {
        return new HandlerList();
    }
}
