package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Stand-in for Bukkit's PlayerRespawnEvent.
 */
public class PlayerRespawnEvent extends PlayerEvent {

    /**
     * Takes no respawn location or bed-spawn flag, unlike Bukkit's constructor, which needs both.
     */
    public PlayerRespawnEvent(Player player) {
        super(player);
    }

    @Override
    public HandlerList getHandlers() {
        return new HandlerList();
    }
}
