// Stand-in for Vault's economy API (stubs/), not the real one: only what sDailyRewards calls.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
    String getName();

    String currencyNameSingular();

    void depositPlayer(Player player, double amount);
}
