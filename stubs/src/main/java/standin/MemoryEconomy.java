// Stand-in for an economy plug-in behind Vault (stubs/): balances live in memory only.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** The economy the stand-in server registers with Vault; each deposit is printed. */
public class MemoryEconomy implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    @Override
    public String getName() {
        return "MemoryEconomy";
    }

    @Override
    public String currencyNameSingular() {
        return "Coin";
    }

    @Override
    public void depositPlayer(Player player, double amount) {
        double balance = balances.merge(player.getUniqueId(), amount, Double::sum);
        Bukkit.getServer().print("[economy] " + player.getName() + " + " + amount + " Coins, balance " + balance);
    }
}
