package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Stand-in for Bukkit's PlayerDeathEvent.
 */
public class PlayerDeathEvent extends Event {

    private final Player player;

    /**
     * Takes only the player, unlike Bukkit's, which extends EntityDeathEvent and also takes the
     * drops, dropped experience and a death message.
     */
    public PlayerDeathEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return this.player;
    }

    @Override
    public HandlerList getHandlers() {
        return new HandlerList();
    }
}
