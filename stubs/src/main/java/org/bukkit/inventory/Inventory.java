// Stand-in for the Bukkit API (stubs/), not the real server: only what sDailyRewards calls.
package org.bukkit.inventory;

import java.util.HashMap;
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

    /**
     * Fills held stacks of the same item, then empty slots, each up to the material's stack size.
     * What finds no room comes back under the index of its argument; both parts are printed.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack stack = stacks[i];
            int left = stack.getAmount();
            for (boolean emptySlots : new boolean[] {false, true}) {
                for (int slot = 0; slot < items.length && left > 0; slot++) {
                    ItemStack held = items[slot];
                    if (emptySlots ? held != null : held == null || !held.isSimilar(stack)) continue;
                    int has = held == null ? 0 : held.getAmount();
                    int put = Math.min(left, stack.getMaxStackSize() - has);
                    if (put <= 0) continue;
                    items[slot] = withAmount(stack, has + put);
                    left -= put;
                }
            }
            if (left > 0) leftover.put(i, withAmount(stack, left));
            if (owner != null && left < stack.getAmount()) print("+ " + withAmount(stack, stack.getAmount() - left));
            if (owner != null && left > 0) print("no room for " + leftover.get(i));
        }
        return leftover;
    }

    private void print(String line) {
        Bukkit.getServer().print("[" + owner.getName() + "'s inventory] " + line);
    }

    private static ItemStack withAmount(ItemStack stack, int amount) {
        ItemStack copy = stack.clone();
        copy.setAmount(amount);
        return copy;
    }
}
