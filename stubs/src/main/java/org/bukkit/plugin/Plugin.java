// Stand-in for the Bukkit API (stubs/), not the real server: only what sDailyRewards calls.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
