// Stand-in for the Bukkit API (stubs/), not the real server: only what sDailyRewards calls.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS
}
