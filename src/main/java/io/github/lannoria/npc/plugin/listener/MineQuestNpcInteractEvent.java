package io.github.lannoria.npc.plugin.listener;

import io.github.lannoria.npc.plugin.object.MineQuestNpc;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Called on the server thread when a player clicks a {@link MineQuestNpc}.
 */
public class MineQuestNpcInteractEvent extends PlayerEvent {

    private static final HandlerList HANDLERS = new HandlerList();

    private final MineQuestNpc fakeEntity;

    public MineQuestNpcInteractEvent(@NotNull final Player player, @NotNull final MineQuestNpc fakeEntity) {
        super(player);
        this.fakeEntity = fakeEntity;
    }

    /**
     * @return The clicked {@link MineQuestNpc}.
     */
    @NotNull
    public MineQuestNpc getFakeEntity() {
        return this.fakeEntity;
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    @NotNull
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
