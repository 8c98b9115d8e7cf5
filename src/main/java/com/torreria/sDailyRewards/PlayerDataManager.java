package com.torreria.sDailyRewards;

import com.torreria.sDailyRewards.utils.ColorUtil;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.UUID;

import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PlayerDataManager {

    private final SDailyRewards plugin;
    private final File dataFolder;

    public PlayerDataManager(SDailyRewards plugin) {
        this.plugin = plugin;
        // Initialize the folder where player data will be kept
        this.dataFolder = new File(plugin.getDataFolder(), "playerdata");
        if (!dataFolder.exists()) {
            if (!dataFolder.mkdirs()) {
                // Only logged; player files created later in this folder will then fail to be
                // created.
                plugin.getLogger().severe("Could not create playerdata folder!");
            }
        }
    }

    private File getPlayerFile(UUID uuid) {
        // Create a file for the specific player using their UUID
        return new File(dataFolder, uuid.toString() + ".yml");
    }

    /**
     * Retrieves a player's data file, creating it if it doesn't exist.
     *
     * @param uuid UUID of the player.
     * @return The player's YamlConfiguration.
     */
    public FileConfiguration getPlayerData(UUID uuid) {
        // Each call reads the file from disk again with no caching, so every accessor sees what
        // was last saved.
        File file = getPlayerFile(uuid);
        if (!file.exists()) {
            try {
                // A false result means the file appeared after the exists check; the code then
                // falls through and loads it.
                if (file.createNewFile()) {
                    // New file created, load it into a configuration
                    // No default values set here initially; they will be set on first updates.
                    return YamlConfiguration.loadConfiguration(file);
                } else {
                    plugin.getLogger().warning("Could not create player data file for " + uuid);
                }
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create player data file for " + uuid + ": " + e.getMessage());
            }
        }
        // Load existing file
        return YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Saves the provided data configuration to the player's file.
     *
     * @param uuid UUID of the player.
     * @param data The FileConfiguration instance to save.
     */
    public void saveData(UUID uuid, FileConfiguration data) {
        try {
            data.save(getPlayerFile(uuid));
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save player data for " + uuid + ": " + e.getMessage());
        }
    }

    // --- Accessors for player-specific data ---

    /**
     * Gets the timestamp of the player's last claim.
     * @param uuid The UUID of the player.
     * @return The timestamp in milliseconds, or 0 if no claim has been made.
     */
    public long getLastClaimTimestamp(UUID uuid) {
        return getPlayerData(uuid).getLong("last_claim_timestamp", 0);
    }

    /**
     * Gets the player's current reward streak.
     * @param uuid The UUID of the player.
     * @return The current streak count.
     */
    public int getCurrentStreak(UUID uuid) {
        return getPlayerData(uuid).getInt("current_streak", 0);
    }

    /**
     * Gets the index of the last daily reward the player claimed.
     * @param uuid The UUID of the player.
     * @return The last claimed day index, or -1 if none has been claimed.
     */
    public int getLastClaimedDayIndex(UUID uuid) {
        // -1 means nothing has been claimed yet, so the first day is index 0.
        return getPlayerData(uuid).getInt("last_claimed_day_index", -1);
    }

    /**
     * Gets the number of days the player has claimed a reward this month.
     * @param uuid The UUID of the player.
     * @return The number of days claimed this month.
     */
    public int getDaysClaimedThisMonth(UUID uuid) {
        FileConfiguration data = getPlayerData(uuid);
        // Check if data is from a previous month
        if (data.getInt("last_claim_month_value", 0) != LocalDate.now().getMonthValue() ||
                data.getInt("last_claim_year_value", 0) != LocalDate.now().getYear()) {
            return 0; // If it's a new month, they haven't claimed any days yet.
        }
        return data.getInt("days_claimed_this_month_count", 0);
    }

    /**
     * Checks if the player has already claimed their monthly reward for the current month.
     * @param uuid The UUID of the player.
     * @return True if they have already claimed it, false otherwise.
     */
    public boolean hasClaimedMonthlyRewardThisMonth(UUID uuid) {
        FileConfiguration data = getPlayerData(uuid);
        // Both values default to 0, which never equals a real month or year, so a player with no
        // record has not claimed.
        return data.getInt("monthly_reward_claimed_month_value", 0) == LocalDate.now().getMonthValue() &&
                data.getInt("monthly_reward_claimed_year_value", 0) == LocalDate.now().getYear();
    }

    /**
     * Gets the player's total number of daily reward claims all time.
     * @param uuid The UUID of the player.
     * @return Total daily claims.
     */
    public int getTotalDailyClaims(UUID uuid) {
        return getPlayerData(uuid).getInt("total_daily_claims", 0);
    }

    // --- Setters/Updaters for player-specific data ---

    public void setLastClaimTimestamp(UUID uuid, long timestamp) {
        FileConfiguration data = getPlayerData(uuid);
        data.set("last_claim_timestamp", timestamp);
        saveData(uuid, data);
    }

    public void setCurrentStreak(UUID uuid, int streak) {
        FileConfiguration data = getPlayerData(uuid);
        data.set("current_streak", streak);
        saveData(uuid, data);
    }

    public void setLastClaimedDayIndex(UUID uuid, int dayIndex) {
        FileConfiguration data = getPlayerData(uuid);
        data.set("last_claimed_day_index", dayIndex);
        saveData(uuid, data);
    }

    /**
     * Increments the count of claims for the current month.
     * Resets if a new month has started.
     * @param uuid The UUID of the player.
     */
    public void incrementDaysClaimedThisMonth(UUID uuid) {
        FileConfiguration data = getPlayerData(uuid);
        int currentMonth = LocalDate.now().getMonthValue();
        int currentYear = LocalDate.now().getYear();

        if (data.getInt("last_claim_month_value", 0) == currentMonth &&
                data.getInt("last_claim_year_value", 0) == currentYear) {
            data.set("days_claimed_this_month_count", data.getInt("days_claimed_this_month_count", 0) + 1);
        } else {
            data.set("days_claimed_this_month_count", 1); // Reset for new month
        }
        data.set("last_claim_month_value", currentMonth);
        data.set("last_claim_year_value", currentYear);
        saveData(uuid, data);
    }

    /**
     * Marks the monthly reward as claimed for the current month.
     * @param uuid The UUID of the player.
     */
    public void setMonthlyRewardClaimedThisMonth(UUID uuid) {
        FileConfiguration data = getPlayerData(uuid);
        data.set("monthly_reward_claimed_month_value", LocalDate.now().getMonthValue());
        data.set("monthly_reward_claimed_year_value", LocalDate.now().getYear());
        saveData(uuid, data);
    }

    private void incrementTotalDailyClaims(UUID uuid) {
        FileConfiguration data = getPlayerData(uuid);
        data.set("total_daily_claims", getTotalDailyClaims(uuid) + 1);
        saveData(uuid, data);
    }

    /**
     * Handles a daily reward claim for a player.
     * Updates last claim time, streak, increments total claims, and gives the reward.
     * @param player The player claiming the reward.
     * @param dayIndexToClaim The index of the day being claimed.
     */
    public void handleClaim(Player player, int dayIndexToClaim) {
        UUID uuid = player.getUniqueId();
        FileConfiguration data = getPlayerData(uuid);

        // Stored as epoch milliseconds, while the month and year below come from the calendar date
        // in the system's default time zone.
        long now = System.currentTimeMillis();

        // Update state
        data.set("last_claim_timestamp", now);
        data.set("last_claimed_day_index", dayIndexToClaim);
        int currentMonth = LocalDate.now().getMonthValue();
        int currentYear = LocalDate.now().getYear();

        // Logic to increment monthly claim count
        if (data.getInt("last_claim_month_value", 0) == currentMonth &&
                data.getInt("last_claim_year_value", 0) == currentYear) {
            data.set("days_claimed_this_month_count", data.getInt("days_claimed_this_month_count", 0) + 1);
        } else {
            data.set("days_claimed_this_month_count", 1);
        }
        data.set("last_claim_month_value", currentMonth);
        data.set("last_claim_year_value", currentYear);

        data.set("total_daily_claims", data.getInt("total_daily_claims", 0) + 1); // Increment total

        // --- Streak logic ---
        // The streak is simply incremented here; it is not reset for missed days.
        int streak = data.getInt("current_streak", 0);
        // The bonus check below reads this new value, so a player at 6 is tested as 7.
        data.set("current_streak", streak + 1);


        // Everything is saved before any reward is given, so a failure while giving rewards or
        // playing effects leaves the claim recorded. A failed save is only logged and the reward
        // is still given.
        saveData(uuid, data); // Save all updates to the file

        // Give the actual daily reward
        plugin.getRewardManager().giveDailyReward(player, dayIndexToClaim + 1);

        // Check for and give streak bonus
        if (plugin.getRewardManager().isStreakBonusDay(data.getInt("current_streak"))) {
            plugin.getRewardManager().giveStreakReward(player, data.getInt("current_streak"));
            player.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.claim.streak_bonus_received", "&eYou also received a streak bonus!")));
        }

        // Play claim sound and title from config
        player.playSound(player.getLocation(),
                Sound.valueOf(plugin.getConfig().getString("notifications.claim_sound", "ENTITY_PLAYER_LEVELUP").toUpperCase()),
                (float) plugin.getConfig().getDouble("notifications.claim_volume", 1.0),
                (float) plugin.getConfig().getDouble("notifications.claim_pitch", 1.0));

        // With the empty default, no title is shown unless one is configured.
        String title = ColorUtil.translate(plugin.getConfig().getString("notifications.claim_title", ""));
        String subtitle = ColorUtil.translate(plugin.getConfig().getString("notifications.claim_subtitle", ""));
        if (title != null && !title.isEmpty()) {
            // Timings are in ticks at 20 per second: a 0.5 s fade-in, 3.5 s on screen and a 1 s
            // fade-out.
            player.sendTitle(title, subtitle, 10, 70, 20);
        }
    }

    /**
     * Handles claiming the monthly reward.
     * @param player The player claiming the reward.
     */
    public void handleMonthlyClaim(Player player) {
        UUID uuid = player.getUniqueId();
        FileConfiguration data = getPlayerData(uuid);

        data.set("monthly_reward_claimed_month_value", LocalDate.now().getMonthValue());
        data.set("monthly_reward_claimed_year_value", LocalDate.now().getYear());
        // The month is marked claimed and saved before the reward is given.
        saveData(uuid, data);

        plugin.getRewardManager().giveMonthlyReward(player);

        // Play monthly claim effects from config
        player.playSound(player.getLocation(),
                Sound.valueOf(plugin.getConfig().getString("notifications.claim_sound", "ENTITY_PLAYER_LEVELUP").toUpperCase()),
                (float) plugin.getConfig().getDouble("notifications.claim_volume", 1.0),
                (float) plugin.getConfig().getDouble("notifications.claim_pitch", 1.2f));

        String title = ColorUtil.translate(plugin.getConfig().getString("notifications.monthly_claim_title", "&5Monthly Reward Claimed!"));
        String subtitle = ColorUtil.translate(plugin.getConfig().getString("notifications.monthly_claim_subtitle", "&dEnjoy your grand prize!"));
        if (title != null && !title.isEmpty()) {
            player.sendTitle(title, subtitle, 10, 70, 20);
        }
    }

    /**
     * Resets a player's data by deleting their file.
     * @param uuid The UUID of the player.
     */
    public void resetPlayer(UUID uuid) {
        File file = getPlayerFile(uuid);
        if (file.exists()) {
            // After deletion, getPlayerData creates an empty file, so every accessor returns its
            // default.
            if (!file.delete()) {
                plugin.getLogger().warning("Could not delete player data file for " + uuid + " during reset.");
            }
        }
    }
}
