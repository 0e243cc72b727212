/*
 * Runs the library end to end on the test server. It sets up a world, a plugin and two players
 * with different protocol numbers, then builds one player NPC the way a plugin's onEnable would.
 * Both players join, ticks pass, and Steve's click is fed in as a client packet. Finally it prints
 * every packet each client received.
 */
package io.github.lannoria.npc.example;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import io.github.lannoria.npc.plugin.enums.EquipmentSlot;
import io.github.lannoria.npc.plugin.listener.MineQuestNpcInteractEvent;
import io.github.lannoria.npc.plugin.manager.MineQuestNpcManager;
import io.github.lannoria.npc.plugin.object.MineQuestNpc;
import io.github.lannoria.npc.plugin.other.NpcEventCreator;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * A plugin's use of the library on the stand-in server: one NPC, two clients, one click.
 */
public class ExamplePlugin {

    public static void main(String[] args) {
        // Host: a world, a plugin and two players with a 1.8 and a 1.18 client.
        World world = new World() {
        };
        Plugin plugin = () -> Logger.getLogger("ExamplePlugin");
        CraftPlayer steve = new CraftPlayer("Steve", new Location(world, 2, 64, 4));
        CraftPlayer alex = new CraftPlayer("Alex", new Location(world, -3, 64, 2));
        ProtocolLibrary.VERSIONS.put(steve.getUniqueId(), 47);
        ProtocolLibrary.VERSIONS.put(alex.getUniqueId(), 757);

        // The plugin's onEnable.
        MineQuestNpcManager manager = new MineQuestNpcManager(plugin);
        // The manager is invoked before any NPC is built, in the same order that
        // ServerTest.startServer uses.
        manager.invoke();
        // When this NPC's interact event fires, its handler prints a line such as "Steve clicked
        // NPC guide".
        MineQuestNpc npc = MineQuestNpc.builder(plugin, manager)
                .identifier("guide")
                .type(EntityType.PLAYER)
                .displayName("Guide")
                .skinFromSignature("c2lnbmF0dXJl")
                .skinFromValue("dGV4dHVyZXM=")
                .equipment(EquipmentSlot.HAND, new ItemStack(Material.DIAMOND_SWORD))
                .lookAtPlayer(10, false)
                .onPlayerJoin()
                .onInteract(new NpcEventCreator<>(MineQuestNpcInteractEvent.class, event ->
                        System.out.println(event.getPlayer().getName() + " clicked NPC " + event.getFakeEntity().getIdentifier())))
                .spawnLocation(new Location(world, 0, 64, 0))
                .build();

        // Host: both join, time passes, Steve clicks the NPC.
        Bukkit.join(steve);
        Bukkit.join(alex);
        // Scheduled tasks run only as Bukkit.tick advances, so three ticks pass before the click.
        Bukkit.tick(3);
        // A USE_ENTITY packet whose first integer is the NPC's entity id, fed in as if Steve's
        // client had sent it.
        PacketContainer click = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Client.USE_ENTITY);
        click.getIntegers().write(0, npc.getEntityId());
        ProtocolLibrary.getProtocolManager().receiveClientPacket(steve, click);
        // One more tick, so that anything the click scheduled can run before the packets are
        // printed.
        Bukkit.tick(1);

        for (CraftPlayer player : List.of(steve, alex)) {
            System.out.println("Packets received by " + player.getName() + ":");
            ProtocolLibrary.RECEIVED.get(player.getUniqueId()).forEach(packet -> System.out.println("  " + packet));
        }
    }
}
