package io.github.lannoria.npc.api;

import com.comphenix.protocol.ProtocolManager;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Sends the packets that draw a MineQuestNpc for one player, in the layout of that player's client
 * version. The data is the handler's own Data class, built by MineQuestNpc for that player.
 */
public interface WrapperProtocol {

    /**
     * Spawns the NPC at the location for the player and marks it as created for them.
     */
    void show(@NotNull Player player, @NotNull Location location, @NotNull ProtocolManager manager, @NotNull Object data);

    /**
     * Destroys the NPC for the player and marks it as no longer created for them.
     */
    void hide(@NotNull Player player, @NotNull ProtocolManager manager, @NotNull Object data);

    /**
     * Sends the item of one equipment slot.
     */
    void equipmentFunctionality(@NotNull Player player, @NotNull ProtocolManager manager, @NotNull Object data, short slot);

    /**
     * Draws the player's own display name; a player-type NPC must have been hidden for them first.
     */
    void updateDisplayName(@NotNull Player player, @NotNull Location location, @NotNull ProtocolManager manager, @NotNull Object data);

    /**
     * Turns the head to the yaw of the location.
     */
    void updateHeadRotation(@NotNull Player player, @NotNull Location location, @NotNull ProtocolManager manager, @NotNull Object data);

    /**
     * Turns the body to the yaw and pitch of the location.
     */
    void updateEntityLook(@NotNull Player player, @NotNull Location location, @NotNull ProtocolManager manager, @NotNull Object data);

    /**
     * Sends the tab-list name; only player-type NPCs have one.
     */
    void updateTabListName(@NotNull Player player, @NotNull ProtocolManager manager, @NotNull Object data);
}
