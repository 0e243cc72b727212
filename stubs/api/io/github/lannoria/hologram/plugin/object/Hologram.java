package io.github.lannoria.hologram.plugin.object;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Stand-in for the Hologram plugin's hologram: it keeps its location and the players who see it.
 */
public class Hologram {

    private final Set<Player> viewers = new HashSet<>();
    private Location spawnLocation;

    public void show(Player player) {
        this.viewers.add(player);
    }

    public void hide(Player player) {
        this.viewers.remove(player);
    }

    public void updateSpawnLocation(Location location) {
        this.spawnLocation = location;
    }

    public Location getSpawnLocation() {
        return this.spawnLocation;
    }

    public Set<Player> getViewers() {
        return this.viewers;
    }

    /**
     * Builds one hologram; build() returns that same hologram each time.
     */
    public static class Builder {

        private final Hologram hologram = new Hologram();

        public Builder spawnLocation(Location location) {
            this.hologram.spawnLocation = location;
            return this;
        }

        public Hologram build() {
            return this.hologram;
        }
    }
}
