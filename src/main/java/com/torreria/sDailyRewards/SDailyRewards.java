/*
 * Plugin entry point that wires the other parts together on enable. It writes the default config
 * if absent, creates the player data manager, reward manager and GUI, and tries to hook a Vault
 * economy provider. It then registers one command handler for both execution and tab completion,
 * plus join and inventory-click listeners. Other classes reach these shared objects through the
 * getters or the static instance.
 */
package com.torreria.sDailyRewards;

import com.torreria.sDailyRewards.listeners.InventoryClickListener;
import com.torreria.sDailyRewards.listeners.PlayerJoinListener;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class SDailyRewards extends JavaPlugin {

    /**
     * Set first in onEnable so getInstance returns this plugin to anything built afterwards; it is
     * null before enable.
     */
    private static SDailyRewards instance;
    private PlayerDataManager playerDataManager;
    private RewardManager rewardManager;
    private DailyRewardsGUI dailyRewardsGUI;
    /**
     * Remains null when setupEconomy fails, so callers of getEconomy must allow for null.
     */
    private Economy economy = null;

    @Override
    public void onEnable() {
        instance = this;

        saveDefaultConfig(); 

        // The managers and GUI are created before the command and listeners are registered, so
        // their getters already return objects when any handler first runs.
        playerDataManager = new PlayerDataManager(this);
        rewardManager = new RewardManager(this);
        dailyRewardsGUI = new DailyRewardsGUI(this);

        if (!setupEconomy()) {
            getLogger().info("Vault not found or no economy plugin hooked. Monetary rewards will not work.");
        } else {
            getLogger().info("Vault hooked successfully! Economy: " + economy.getName());
        }


        SDRCommand sdrCommand = new SDRCommand(this);
        // getCommand returns null when plugin.yml does not declare sdailyrewards, so that
        // declaration is required for these two calls.
        getCommand("sdailyrewards").setExecutor(sdrCommand);
        getCommand("sdailyrewards").setTabCompleter(sdrCommand);

        getServer().getPluginManager().registerEvents(new PlayerJoinListener(this), this);
        getServer().getPluginManager().registerEvents(new InventoryClickListener(this), this);

        getLogger().info("sDailyRewards has been enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("sDailyRewards has been disabled.");
    }

    public static SDailyRewards getInstance() {
        return instance;
    }

    public PlayerDataManager getPlayerDataManager() {
        return playerDataManager;
    }

    public void reloadPluginConfig() {
        // Only re-reads config.yml; the reload subcommand reloads reward data itself afterwards.
        super.reloadConfig(); 
        getLogger().info("Main plugin configuration (config.yml) has been reloaded.");
    }
    
    public RewardManager getRewardManager() {
        return rewardManager;
    }

    public DailyRewardsGUI getDailyRewardsGUI() {
        return dailyRewardsGUI;
    }
    
    public Economy getEconomy() {
        return economy;
    }

    /**
     * Returns false when Vault is not installed or no Economy provider is registered, and true
     * only once a non-null provider is stored in the economy field.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        economy = rsp.getProvider();
        return economy != null;
    }
}
