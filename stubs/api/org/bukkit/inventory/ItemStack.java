package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Stand-in for Bukkit's ItemStack: one item of a material.
 */
public class ItemStack {

    private final Material type;

    public ItemStack(Material type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ItemStack{" + this.type + "}";
    }
}
