package io.github.lannoria.npc;

import static com.comphenix.protocol.PacketType.Play.Server.*;
import static org.junit.jupiter.api.Assertions.*;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.Pair;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.mojang.authlib.properties.Property;

import io.github.lannoria.hologram.plugin.object.Hologram;
import io.github.lannoria.npc.plugin.enums.EquipmentSlot;
import io.github.lannoria.npc.plugin.enums.TimeSetting;
import io.github.lannoria.npc.plugin.object.MineQuestNpc;

import java.util.List;
import java.util.Optional;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class DrawingTest extends ServerTest {

    @Test
    void eachClientGetsAPlayerNpcInItsOwnLayout() {
        CraftPlayer old = this.join("Old", 47), modern = this.join("Modern", 757);
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        MineQuestNpc npc = this.npc("guide", EntityType.PLAYER).displayName("Guide").tabListName("tab")
                .skinFromSignature("sig").skinFromValue("val").equipment(EquipmentSlot.HAND, sword).build();
        int id = npc.getEntityId();
        npc.show(old, modern);

        for (Player player : List.of(old, modern)) {
            PlayerInfoData data = this.info(player, EnumWrappers.PlayerInfoAction.ADD_PLAYER);
            assertEquals("Guide", data.getProfile().getName());
            assertEquals(List.of("val", "sig"), List.of(this.textures(data).getValue(), this.textures(data).getSignature()));
            assertEquals("tab", data.getDisplayName().getHandle());
            assertEquals(id, this.last(player, NAMED_ENTITY_SPAWN).getIntegers().read(0));
        }
        PacketContainer spawn = this.last(old, NAMED_ENTITY_SPAWN);
        assertEquals(List.of(336, 2048, 656), List.of(spawn.getIntegers().read(1), spawn.getIntegers().read(2), spawn.getIntegers().read(3)));
        spawn = this.last(modern, NAMED_ENTITY_SPAWN);
        assertEquals(List.of(10.5, 64.0, 20.5), List.of(spawn.getDoubles().read(0), spawn.getDoubles().read(1), spawn.getDoubles().read(2)));
        assertEquals(0, this.last(old, ENTITY_EQUIPMENT).getIntegers().read(1));
        assertSame(sword, this.last(old, ENTITY_EQUIPMENT).getItemModifier().read(0));
        assertEquals(List.of(new Pair<>(EnumWrappers.ItemSlot.MAINHAND, sword)), this.last(modern, ENTITY_EQUIPMENT).getSlotStackPairLists().read(0));

        npc.hide(old, modern);
        assertArrayEquals(new int[]{id}, this.last(old, ENTITY_DESTROY).getIntegerArrays().read(0));
        assertEquals(List.of(id), this.last(modern, ENTITY_DESTROY).getIntLists().read(0));
        assertEquals(EnumWrappers.PlayerInfoAction.REMOVE_PLAYER, this.last(old, PLAYER_INFO).getPlayerInfoAction().read(0));

        npc.hide(old);
        assertTrue(this.logged(Level.WARNING, "is not visible to player Old"));
        npc.show(old);
        this.take(old);
        npc.show(old);
        assertTrue(this.logged(Level.WARNING, "is displayed again for player Old"));
        assertEquals(List.of(), this.take(old));
    }

    @Test
    void otherTypesSpawnLivingWithTheirCustomName() {
        CraftPlayer old = this.join("Old", 47), modern = this.join("Modern", 758);
        MineQuestNpc npc = this.npc("smith", EntityType.VILLAGER).displayName("Smith").build();
        npc.showAll();
        assertEquals(List.of(SPAWN_ENTITY_LIVING, ENTITY_METADATA), this.take(old));
        assertEquals(List.of(SPAWN_ENTITY_LIVING, ENTITY_METADATA), this.take(modern));

        npc.updateDisplayName(old, "Old's smith");
        npc.updateDisplayName(modern, "Modern's smith");
        assertEquals("Old's smith", this.last(old, ENTITY_METADATA).getWatchableCollectionModifier().read(0).get(0).getValue());
        assertEquals(Optional.of("Modern's smith"), this.last(modern, ENTITY_METADATA).getWatchableCollectionModifier().read(0).get(0).getValue());
    }

    @Test
    void delaysAreCountedInTicks() {
        CraftPlayer player = this.join("Player", 47);
        MineQuestNpc late = this.npc("late", EntityType.VILLAGER).spawnAfter(2, TimeSetting.SECONDS).build();
        late.show(player);
        Bukkit.tick(39);
        assertEquals(List.of(), this.take(player));
        Bukkit.tick(1);
        assertEquals(List.of(SPAWN_ENTITY_LIVING, ENTITY_METADATA), this.take(player));
        late.teleport(new Location(this.world, 2, 64, 2));
        Bukkit.tick(40);
        assertEquals(80, this.last(player, SPAWN_ENTITY_LIVING).getIntegers().read(2));

        this.npc("brief", EntityType.VILLAGER).removeAfter(1000, TimeSetting.MILLISECONDS).build().show(player);
        this.take(player);
        Bukkit.tick(19);
        assertEquals(List.of(), this.take(player));
        Bukkit.tick(1);
        assertEquals(List.of(ENTITY_DESTROY), this.take(player));

        this.npc("hidden", EntityType.PLAYER).removeFromTabList().build().show(player);
        this.take(player);
        Bukkit.tick(20);
        this.info(player, EnumWrappers.PlayerInfoAction.REMOVE_PLAYER);
    }

    @Test
    void serverEventsShowAndHideNpcs() {
        this.npc("greeter", EntityType.ZOMBIE).onPlayerJoin().onDisable().build();
        this.npc("guard", EntityType.ZOMBIE).build();
        CraftPlayer player = this.join("Player", 47);
        assertEquals(List.of(SPAWN_ENTITY_LIVING, ENTITY_METADATA), this.take(player));
        Bukkit.getPluginManager().callEvent(new PlayerChangedWorldEvent(player));
        assertEquals(List.of(SPAWN_ENTITY_LIVING, ENTITY_METADATA), this.take(player));
        Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(player));
        assertEquals(List.of(ENTITY_DESTROY, ENTITY_DESTROY), this.take(player));
        Bukkit.getPluginManager().callEvent(new PlayerRespawnEvent(player));
        Bukkit.tick(4);
        assertEquals(List.of(), this.take(player));
        Bukkit.tick(1);
        assertEquals(4, this.take(player).size());

        Bukkit.getPluginManager().callEvent(new PluginDisableEvent(() -> null));
        assertEquals(List.of(), this.take(player));
        Bukkit.getPluginManager().callEvent(new PluginDisableEvent(this.plugin));
        assertEquals(List.of(ENTITY_DESTROY), this.take(player));
        Bukkit.quit(player);
        assertEquals(List.of(ENTITY_DESTROY), this.take(player));
    }

    @Test
    void lookAtPlayersInRange() {
        this.npc("watcher", EntityType.PLAYER).lookAtPlayer(5, true).build();
        CraftPlayer near = this.player("Near", 47, 13, 20), far = this.player("Far", 47, 30, 20);
        Bukkit.join(near);
        Bukkit.join(far);
        Bukkit.tick(1);
        assertEquals((byte) (270 * 256 / 360), this.last(near, ENTITY_HEAD_ROTATION).getBytes().read(0), "facing +x");
        assertEquals(List.of(ENTITY_HEAD_ROTATION, ENTITY_LOOK), this.take(near));
        assertEquals(List.of(), this.take(far));

        this.npc("statue", EntityType.ZOMBIE).build().updateRange(3);
        assertTrue(this.logged(Level.INFO, "does not look to player"));
    }

    @Test
    void playerNpcUpdatesRedrawItsNameTabAndSkin() {
        CraftPlayer player = this.join("Player", 757), other = this.join("Other", 757);
        MineQuestNpc npc = this.npc("guide", EntityType.PLAYER).displayName("Guide").skinFromSignature("sig").skinFromValue("val").build();
        npc.showAll();
        npc.updateDisplayName("Mentor", true);
        assertEquals("Mentor", this.info(player, EnumWrappers.PlayerInfoAction.ADD_PLAYER).getProfile().getName());
        assertEquals("val", this.textures(this.info(player, EnumWrappers.PlayerInfoAction.ADD_PLAYER)).getValue());

        npc.updateDisplayName(player, "Your mentor");
        int id = npc.getPlayerId().get(player.getUniqueId());
        assertNotEquals(npc.getEntityId(), id);
        assertEquals(id, this.last(player, NAMED_ENTITY_SPAWN).getIntegers().read(0));
        assertEquals("Your mentor", this.info(player, EnumWrappers.PlayerInfoAction.ADD_PLAYER).getProfile().getName());
        assertSame(npc, this.manager.fromId(player.getUniqueId(), id));

        npc.updateTabListName("New tab");
        assertEquals("New tab", this.info(other, EnumWrappers.PlayerInfoAction.UPDATE_DISPLAY_NAME).getDisplayName().getHandle());

        other.getProfile().getProperties().put("textures", new Property("textures", "other-val", "other-sig"));
        npc.updateSkin(other, true);
        assertEquals("other-val", this.textures(this.info(other, EnumWrappers.PlayerInfoAction.ADD_PLAYER)).getValue());
        npc.updateSkin("new-sig", "new-val", true);
        assertEquals("new-sig", this.textures(this.info(other, EnumWrappers.PlayerInfoAction.ADD_PLAYER)).getSignature());
    }

    @Test
    void placeTypeAndEquipmentUpdatesRedraw() {
        CraftPlayer player = this.join("Player", 47), other = this.join("Other", 47);
        Hologram.Builder hologram = new Hologram.Builder();
        MineQuestNpc npc = this.npc("guide", EntityType.PLAYER).appendHologram(hologram, 0.5).build();
        Location spawn = hologram.build().getSpawnLocation();
        assertEquals("(10.50, 66.12, 20.50)", spawn.toString());
        npc.updateSpawnLocation(new Location(this.world, 10, 64, 20), false);
        assertEquals(spawn.toString(), hologram.build().getSpawnLocation().toString());

        npc.showAll();
        assertTrue(hologram.build().getViewers().contains(player));
        npc.updateSpawnLocation(new Location(this.world, 1, 64, 1), true);
        assertEquals(48, this.last(player, NAMED_ENTITY_SPAWN).getIntegers().read(1));
        npc.teleport(new Location(this.world, 2, 64, 2));
        assertEquals(80, this.last(player, NAMED_ENTITY_SPAWN).getIntegers().read(1));
        npc.updateType(EntityType.VILLAGER, true);
        assertEquals(120, this.last(player, SPAWN_ENTITY_LIVING).getIntegers().read(1));

        this.take(player);
        this.take(other);
        npc.updateEquipment(EquipmentSlot.HELMET, new ItemStack(Material.IRON_HELMET));
        assertEquals(4, this.last(other, ENTITY_EQUIPMENT).getIntegers().read(1));
        npc.updateEquipment(EquipmentSlot.HAND, new ItemStack(Material.DIAMOND_SWORD), player);
        assertEquals(List.of(ENTITY_EQUIPMENT, ENTITY_EQUIPMENT), this.take(player));
        assertEquals(List.of(ENTITY_EQUIPMENT), this.take(other));
    }

    @Test
    void aPlayerWhoRejoinsWithAnotherClientGetsItsLayout() {
        this.npc("greeter", EntityType.PLAYER).onPlayerJoin().build();
        CraftPlayer player = this.join("Player", 47);
        Bukkit.quit(player);
        ProtocolLibrary.VERSIONS.put(player.getUniqueId(), 757);
        Bukkit.join(player);
        assertEquals(10.5, this.last(player, NAMED_ENTITY_SPAWN).getDoubles().read(0));
    }
}
