package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Stand-in for Bukkit's PlayerQuitEvent.
 */
public class PlayerQuitEvent extends PlayerEvent {

    /**
     * Takes no quit message, unlike Bukkit's constructor, which also takes one and offers
     * getQuitMessage and setQuitMessage.
     */
    public PlayerQuitEvent(Player player) {
        super(player);
    }

    @Override
    public HandlerList getHandlers() {
        return new HandlerList();
    }
}
