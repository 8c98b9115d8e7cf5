// Stand-in for the Bukkit API (stubs/), not the real server: only what sDailyRewards calls.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP
}
