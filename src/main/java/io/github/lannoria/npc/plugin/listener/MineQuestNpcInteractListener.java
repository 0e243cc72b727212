package io.github.lannoria.npc.plugin.listener;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import io.github.lannoria.npc.plugin.manager.MineQuestNpcManager;
import io.github.lannoria.npc.plugin.object.MineQuestNpc;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

/**
 * Turns a player's click on an NPC's entity id into a {@link MineQuestNpcInteractEvent}.
 */
public class MineQuestNpcInteractListener extends PacketAdapter {

    private final MineQuestNpcManager manager;

    public MineQuestNpcInteractListener(@NotNull final Plugin plugin, @NotNull final MineQuestNpcManager manager, @NotNull final ListenerPriority priority, @NotNull final PacketType... types) {
        super(plugin, priority, types);
        this.manager = manager;
    }

    @Override
    public void onPacketReceiving(@NotNull final PacketEvent event) {
        // Every builder registers its own listener, so a click that another one has taken is skipped.
        if (event.isCancelled())
            return;

        Player player = event.getPlayer();
        MineQuestNpc npc = this.manager.fromId(player.getUniqueId(), event.getPacket().getIntegers().read(0));
        if (npc == null)
            return;

        // The entity only exists on the client, and client packets arrive off the server thread.
        event.setCancelled(true);
        Bukkit.getScheduler().runTask(this.plugin, () -> Bukkit.getPluginManager().callEvent(new MineQuestNpcInteractEvent(player, npc)));
    }
}
