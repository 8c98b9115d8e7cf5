// Stand-in for the Bukkit API (stubs/), not the real server: only what sDailyRewards calls.
package org.bukkit.inventory;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** A chest or a player's inventory. Items are stored as copies; a player's additions are printed. */
public class Inventory {
    private final ItemStack[] items;
    private final String title;
    private final Player owner;

    public Inventory(int size, String title, Player owner) {
        this.items = new ItemStack[size];
        this.title = title;
        this.owner = owner;
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null ? null : item.clone();
    }

    /** The first slot without an item, or -1 when every slot is filled. */
    public int firstEmpty() {
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] == null) return slot;
        }
        return -1;
    }

    /** Puts each stack into the first empty slot; a stack with no room left is lost. */
    public void addItem(ItemStack... stacks) {
        for (ItemStack stack : stacks) {
            int slot = firstEmpty();
            if (slot >= 0) setItem(slot, stack);
            if (owner != null) {
                Bukkit.getServer().print("[" + owner.getName() + "'s inventory] " + (slot >= 0 ? "+ " : "no room for ") + stack);
            }
        }
    }
}
