// Stand-in for the Bukkit API (stubs/), not the real server: only what sDailyRewards calls.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

/** The one world of the stand-in server. Dropping an item prints it. */
public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        Bukkit.getServer().print("[world] dropped " + item + " at " + location);
    }
}
