package org.bukkit;

import org.bukkit.util.Vector;

/**
 * Stand-in for Bukkit's Location: a mutable position with a look direction in a world.
 */
public class Location implements Cloneable {

    private final World world;
    private double x, y, z;
    private float yaw, pitch;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return this.world;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }

    public float getYaw() {
        return this.yaw;
    }

    public float getPitch() {
        return this.pitch;
    }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    /**
     * Does not compare worlds, unlike Bukkit, which throws IllegalArgumentException for locations
     * in differing worlds.
     */
    public Location subtract(Location location) {
        return this.add(-location.x, -location.y, -location.z);
    }

    public double distance(Location location) {
        if (location.world != this.world)
            throw new IllegalArgumentException("Cannot measure distance between two worlds");
        return Math.sqrt(Math.pow(this.x - location.x, 2) + Math.pow(this.y - location.y, 2) + Math.pow(this.z - location.z, 2));
    }

    /**
     * Turns the yaw (0 facing +z, 90 facing -x) and pitch (positive facing down) to the vector.
     */
    public Location setDirection(Vector vector) {
        // For a vertical vector this sets the yaw to 0, while Bukkit leaves the yaw unchanged.
        double horizontal = Math.sqrt(vector.x() * vector.x() + vector.z() * vector.z());
        this.yaw = (float) ((Math.toDegrees(Math.atan2(-vector.x(), vector.z())) + 360) % 360);
        this.pitch = (float) Math.toDegrees(Math.atan2(-vector.y(), horizontal));
        return this;
    }

    public Vector toVector() {
        return new Vector(this.x, this.y, this.z);
    }

    @Override
    public Location clone() {
        try {
            return (Location) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return String.format("(%.2f, %.2f, %.2f)", this.x, this.y, this.z);
    }
}
