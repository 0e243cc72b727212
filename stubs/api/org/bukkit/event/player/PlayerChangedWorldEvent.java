package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Stand-in for Bukkit's PlayerChangedWorldEvent.
 */
public class PlayerChangedWorldEvent extends PlayerEvent {

    /**
     * Takes no origin world, unlike Bukkit's constructor, which also takes the world left and
     * offers getFrom.
     */
    public PlayerChangedWorldEvent(Player player) {
        super(player);
    }

    @Override
    public HandlerList getHandlers() {
        return new HandlerList();
    }
}
