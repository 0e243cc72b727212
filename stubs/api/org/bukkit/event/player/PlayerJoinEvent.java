package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Stand-in for Bukkit's PlayerJoinEvent.
 */
public class PlayerJoinEvent extends PlayerEvent {

    /**
     * Takes no join message, unlike Bukkit's constructor, which also takes one and offers
     * getJoinMessage and setJoinMessage.
     */
    public PlayerJoinEvent(Player player) {
        super(player);
    }

    @Override
    public HandlerList getHandlers() {
        return new HandlerList();
    }
}
