/*
 * Tests the NPC manager through the NPC builder. A build registers the NPC under its identifier
 * only when the builder's checks pass. Skins can come from a MineSkin URL, an explicit value and
 * signature, or another player's profile. NPCs are found by entity id or as the nearest in a world
 * and radius, and a client's protocol number picks the version handler. Each test starts from the
 * invoked manager that ServerTest creates before it, and the locate test replaces that manager in
 * each round.
 */
package io.github.lannoria.npc;

import static org.junit.jupiter.api.Assertions.*;

import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;
import com.mojang.authlib.properties.Property;

import io.github.lannoria.npc.plugin.manager.MineQuestNpcManager;
import io.github.lannoria.npc.plugin.object.MineQuestNpc;

import java.util.List;
import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.mineskin.MineskinClient;
import org.mineskin.data.Texture;

class ManagerTest extends ServerTest {

    @Test
    void buildRegistersCompleteNpcsAndRejectsTheRest() {
        MineQuestNpc npc = this.npc("guide", EntityType.VILLAGER).build();
        assertSame(npc, this.manager.fromIdentifier("guide"));

        // Each of these fails with NullPointerException: a null type, a null identifier, a null
        // manager, or no spawn location.
        assertThrows(NullPointerException.class, () -> this.npc("a", null).build());
        assertThrows(NullPointerException.class, () -> this.npc(null, EntityType.PLAYER).build());
        assertThrows(NullPointerException.class, () -> MineQuestNpc.builder(this.plugin, null).identifier("a").type(EntityType.PLAYER).spawnLocation(npc.getSpawnLocation()).build());
        assertThrows(NullPointerException.class, () -> MineQuestNpc.builder(this.plugin, this.manager).identifier("a").type(EntityType.PLAYER).build());
        // A skin and removal from the tab list are both rejected for a zombie NPC with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> this.npc("a", EntityType.ZOMBIE).skinFromValue("value").build());
        assertThrows(IllegalArgumentException.class, () -> this.npc("a", EntityType.ZOMBIE).removeFromTabList().build());
        // None of the failed builds left an NPC registered under "a".
        assertNull(this.manager.fromIdentifier("a"));
    }

    /**
     * Builds the NPC and shows it to a newly joined client on protocol 47. It returns the textures
     * property of the last ADD_PLAYER entry that client received. The nanoTime suffix keeps viewer
     * names distinct when one test calls this several times.
     */
    private WrappedSignedProperty shownTextures(MineQuestNpc.Builder builder) {
        Player player = this.join("Viewer" + System.nanoTime(), 47);
        builder.build().show(player);
        return this.textures(this.info(player, EnumWrappers.PlayerInfoAction.ADD_PLAYER));
    }

    @Test
    void skinsComeFromMineSkinOrAPlayer() throws Exception {
        String url = "https://example.org/skin.png";
        // The expected value and signature come from generating the same URL directly with a
        // MineskinClient.
        Texture texture = new MineskinClient("test").generateUrl(url).get().data.texture;
        WrappedSignedProperty fromUrl = this.shownTextures(this.npc("a", EntityType.PLAYER).skinFromUrl(url));
        assertEquals(List.of(texture.value, texture.signature), List.of(fromUrl.getValue(), fromUrl.getSignature()));

        // The explicit value and signature win, so the shown textures stay "val" and "sig" even
        // though skinFromUrl was called after them.
        WrappedSignedProperty kept = this.shownTextures(this.npc("b", EntityType.PLAYER).skinFromSignature("sig").skinFromValue("val").skinFromUrl("no url"));
        assertEquals(List.of("val", "sig"), List.of(kept.getValue(), kept.getSignature()));

        CraftPlayer model = this.player("Model", 47, 0, 0);
        // Gives the model player a textures property so that skinFromPlayer has a skin to copy.
        model.getProfile().getProperties().put("textures", new Property("textures", "model-val", "model-sig"));
        WrappedSignedProperty fromPlayer = this.shownTextures(this.npc("c", EntityType.PLAYER).skinFromPlayer(model));
        assertEquals(List.of("model-val", "model-sig"), List.of(fromPlayer.getValue(), fromPlayer.getSignature()));
    }

    @Test
    void lookUpsById() {
        MineQuestNpc npc = this.npc("guide", EntityType.VILLAGER).build();
        CraftPlayer player = this.player("Player", 47, 0, 0);
        // The viewer UUID may be null or a player's. Either way the NPC's entity id finds the NPC,
        // and the id one below it finds nothing.
        assertSame(npc, this.manager.fromId(null, npc.getEntityId()));
        assertSame(npc, this.manager.fromId(player.getUniqueId(), npc.getEntityId()));
        assertNull(this.manager.fromId(player.getUniqueId(), npc.getEntityId() - 1));
    }

    @Test
    void locateNearestTakesTheNearestInTheSameWorldAndRadius() {
        // A second world whose NPC sits at the very search point, so locateNearest must skip it
        // only because the world differs.
        World nether = new World() {
        };
        // HashSet order differs between rounds, so the first NPC in range is the far one in some.
        for (int round = 0; round < 10; round++) {
            // A fresh manager each round, so each round holds only its own three NPCs.
            this.manager = new MineQuestNpcManager(this.plugin);
            MineQuestNpc.builder(this.plugin, this.manager).identifier("other world").type(EntityType.ZOMBIE).spawnLocation(new Location(nether, 0, 64, 0)).build();
            MineQuestNpc near = null;
            // Even rounds build the NPC at x=2 first and odd rounds the one at x=5 first, so the
            // result cannot depend on insertion order. The variable near keeps the one at x=2.
            for (double distance : round % 2 == 0 ? new double[]{2, 5} : new double[]{5, 2}) {
                // The distance doubles as the identifier, boxed as a Double.
                MineQuestNpc npc = MineQuestNpc.builder(this.plugin, this.manager).identifier(distance).type(EntityType.ZOMBIE).spawnLocation(new Location(this.world, distance, 64, 0)).build();
                near = distance == 2 ? npc : near;
            }
            // A radius of 10 covers both NPCs (at distances 2 and 5) and the nearer one wins; a
            // radius of 1 covers neither.
            assertSame(near, this.manager.locateNearest(new Location(this.world, 0, 64, 0), 10));
            assertNull(this.manager.locateNearest(new Location(this.world, 0, 64, 0), 1));
        }
    }

    @Test
    void versionsChooseTheHandler() {
        // Protocol 47 gives "1_8" and 758 gives "1_18". Protocol 1 matches no version, so it gives
        // "INVALID_VERSION", no handler, and a SEVERE log record.
        assertEquals("1_8", this.manager.getVersion(this.player("Old", 47, 0, 0)));
        assertEquals("1_18", this.manager.getVersion(this.player("Modern", 758, 0, 0)));
        CraftPlayer unknown = this.player("Unknown", 1, 0, 0);
        assertEquals("INVALID_VERSION", this.manager.getVersion(unknown));
        assertNull(this.manager.getProtocol(unknown));
        assertTrue(this.logged(Level.SEVERE, "Could not find ProtocolHandler class"));
    }
}
