package io.github.lannoria.npc;

import static com.comphenix.protocol.PacketType.Play.Client.USE_ENTITY;
import static org.junit.jupiter.api.Assertions.*;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import io.github.lannoria.npc.plugin.listener.MineQuestNpcInteractEvent;
import io.github.lannoria.npc.plugin.object.MineQuestNpc;
import io.github.lannoria.npc.plugin.other.NpcEventCreator;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class InteractTest extends ServerTest {

    private final List<String> clicks = new ArrayList<>();
    private boolean cancelled;

    private MineQuestNpc clickable(String identifier) {
        return this.npc(identifier, EntityType.PLAYER).onInteract(new NpcEventCreator<>(MineQuestNpcInteractEvent.class,
                event -> this.clicks.add(event.getPlayer().getName() + " clicked " + event.getFakeEntity().getIdentifier()))).build();
    }

    private void click(Player player, int entityId) {
        PacketContainer packet = ProtocolLibrary.getProtocolManager().createPacket(USE_ENTITY);
        packet.getIntegers().write(0, entityId);
        ProtocolLibrary.getProtocolManager().receiveClientPacket(player, packet);
    }

    @Test
    void aClickRunsThatNpcsCallbackOnceOnTheNextTick() {
        MineQuestNpc a = this.clickable("a");
        this.clickable("b");
        MineQuestNpc plain = this.npc("plain", EntityType.PLAYER).build();
        ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(this.plugin, ListenerPriority.HIGH, USE_ENTITY) {
            @Override
            public void onPacketReceiving(PacketEvent event) {
                InteractTest.this.cancelled = event.isCancelled();
            }
        });
        Player player = this.join("Player", 47);

        this.click(player, a.getEntityId());
        assertEquals(List.of(), this.clicks);
        Bukkit.tick(1);
        assertEquals(List.of("Player clicked a"), this.clicks);

        this.click(player, a.getEntityId() + 1);
        assertFalse(this.cancelled);
        this.click(player, plain.getEntityId());
        Bukkit.tick(1);
        assertEquals(1, this.clicks.size());

        a.show(player);
        a.updateDisplayName(player, "Your a");
        this.click(player, a.getPlayerId().get(player.getUniqueId()));
        Bukkit.tick(1);
        assertEquals(List.of("Player clicked a", "Player clicked a"), this.clicks);
    }
}
