/*
 * Handles clicks in the daily-rewards inventory, which it recognises only by its exact title, and
 * decides whether a clicked slot is a claimable daily or monthly reward. It reads the player's
 * last claim time and day index from the player data manager and the cycle length and reset time
 * from config. It uses TimeUtil to tell whether a new reward day has begun and how many days were
 * missed. It then maps the raw slot to a day in the cycle or to the configured monthly slot. A
 * successful claim goes to the data manager, and the GUI is reopened afterwards so it shows the
 * new state.
 */
package com.torreria.sDailyRewards.listeners;

import com.torreria.sDailyRewards.DailyRewardsGUI;
import com.torreria.sDailyRewards.PlayerDataManager;
import com.torreria.sDailyRewards.RewardManager;
import com.torreria.sDailyRewards.SDailyRewards;
import com.torreria.sDailyRewards.utils.ColorUtil;
import com.torreria.sDailyRewards.utils.TimeUtil;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Year;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickListener implements Listener {
    private final SDailyRewards plugin;
    private final PlayerDataManager playerDataManager;
    private final RewardManager rewardManager;
    private final DailyRewardsGUI dailyRewardsGUI;

    public InventoryClickListener(SDailyRewards plugin) {
        this.plugin = plugin;
        this.playerDataManager = plugin.getPlayerDataManager();
        this.rewardManager = plugin.getRewardManager();
        this.dailyRewardsGUI = plugin.getDailyRewardsGUI();
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;

        Player player = (Player) event.getWhoClicked();
        String guiTitleFormat = plugin.getConfig().getString("gui.title", "&b&lDaily Rewards");
        // The title is rebuilt on every click from the current month, year and player name, so a
        // view is treated as this GUI only if its title equals this string exactly; the month
        // comes from the enum name, for example "MAY".
        String expectedGuiTitle = ColorUtil.translate(guiTitleFormat.replace("{month_name}", LocalDate.now().getMonth().name())
                .replace("{year}", String.valueOf(Year.now().getValue()))
                .replace("{player_name}", player.getName()));

        Inventory topInventory = event.getView().getTopInventory();
        if (topInventory == null || !event.getView().getTitle().equals(expectedGuiTitle)) {
            return;
        }

        // Cancelled before the slot checks, so every click in a matching view is blocked,
        // including clicks in the player's own inventory below it.
        event.setCancelled(true);

        Inventory clickedInventory = event.getClickedInventory();
        if (clickedInventory == null || !clickedInventory.equals(topInventory)) {
            return;
        }

        ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem == null || clickedItem.getType() == Material.AIR) {
            return;
        }
        
        // The raw slot numbers the top inventory from 0, so it can be compared directly with the
        // computed reward slots and the configured monthly slot.
        int slot = event.getRawSlot();
        UUID uuid = player.getUniqueId();

        long lastClaimTimestamp = playerDataManager.getLastClaimTimestamp(uuid);
        int lastClaimedDayIndex = playerDataManager.getLastClaimedDayIndex(uuid);
        int rewardCycleDays = plugin.getConfig().getInt("reward_cycle_days", 7);
        // LocalTime.parse throws on a malformed config value; ISO_LOCAL_TIME accepts forms such as
        // "00:00" or "04:30:00".
        LocalTime resetTime = LocalTime.parse(plugin.getConfig().getString("daily_reset_time", "00:00"), DateTimeFormatter.ISO_LOCAL_TIME);

        boolean isNewDay = TimeUtil.isNewDay(lastClaimTimestamp, resetTime);
        int daysMissed = 0;
        // The timestamp check keeps getDaysBetween from returning Integer.MAX_VALUE for a player
        // who has never claimed; consecutive days give 1 - 1 = 0 missed, for example a claim on
        // the 10th and a click on the 12th gives 2 - 1 = 1.
        if (lastClaimTimestamp > 0 && isNewDay) {
            daysMissed = TimeUtil.getDaysBetween(lastClaimTimestamp, System.currentTimeMillis()) -1;
            if (daysMissed < 0) daysMissed = 0;
        }
        
        // Wraps past the end of the cycle, for example last index 6 with 7 days gives (6 + 1) % 7
        // = 0.
        int currentDayInCycleToClaim = (lastClaimedDayIndex + 1) % rewardCycleDays;
        // The config value is upper-cased before the comparison, so "to_zero" also resets the
        // streak; any other value keeps the wrapped next index even after missed days.
        if (lastClaimedDayIndex == -1 || (daysMissed > 0 && "TO_ZERO".equals(plugin.getConfig().getString("streak.reset_on_miss", "TO_ZERO").toUpperCase()))) {
            currentDayInCycleToClaim = 0;
        }

        // Calculate the slot range for daily rewards, centered in their row
        int guiRowWidth = 9;
        int targetRowForDailyItems = 1; // Daily items are placed in the second row (index 1)
        int rowStartingSlot = targetRowForDailyItems * guiRowWidth;
        int middleOfRowIndexOffset = (guiRowWidth -1) / 2; // Center of the 9 slots
        int middleDailyItemIndex = (rewardCycleDays - 1) / 2; // Center of the daily items block
        // With 7 days this is 9 + 4 - 3 = 10, so the rewards fill slots 10 to 16; with 9 days it
        // is 9 + 4 - 4 = 9, filling the whole row.
        int startSlotForDailyRewards = rowStartingSlot + middleOfRowIndexOffset - middleDailyItemIndex;

        // Ensure daily rewards don't overflow if more than 9 on that row or poorly configured
        if (rewardCycleDays > guiRowWidth || startSlotForDailyRewards < rowStartingSlot) {
             startSlotForDailyRewards = rowStartingSlot; // Fallback to the start of the row
        }
        int endSlotForDailyRewards = startSlotForDailyRewards + rewardCycleDays - 1;

        if (slot >= startSlotForDailyRewards && slot <= endSlotForDailyRewards) {
            // The offset from the first reward slot is the day index, so slot 12 with a start of
            // 10 is day 2.
            int dayIndexClickedInSequence = slot - startSlotForDailyRewards; 
            
            if (!isNewDay && lastClaimedDayIndex == dayIndexClickedInSequence) {
                 player.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.claim.already_claimed_daily", "&cYou've already claimed your reward for today!")));
                 return;
            }
            
            // While the current reward day has not ended and a claim exists, every daily slot gets
            // this message; a player who has never claimed always reaches the next branches
            // because isNewDay is true for them.
            if (!isNewDay && lastClaimTimestamp != 0) {
                 player.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.claim.already_claimed_daily", "&cYou've already claimed your reward for today!")));
            } else if (dayIndexClickedInSequence == currentDayInCycleToClaim) {
                playerDataManager.handleClaim(player, dayIndexClickedInSequence);
                dailyRewardsGUI.openGUI(player); // Reopen to refresh the GUI
            } else {
                player.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.claim.cannot_claim_yet", "&cThis is not the correct reward to claim yet.")));
            }
            return; // Handled click as a daily item
        }

        // If not a daily item, check for the monthly item
        ConfigurationSection monthlyConfig = plugin.getConfig().getConfigurationSection("gui.items.monthly_reward");
        // The contains check stops getInt's default of 0 from matching slot 0 when no slot is
        // configured.
        if (monthlyConfig != null && monthlyConfig.contains("slot") && slot == monthlyConfig.getInt("slot")) {
            if (playerDataManager.hasClaimedMonthlyRewardThisMonth(uuid)) {
                player.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.claim.monthly_already_claimed", "&cYou've already claimed the monthly reward this month.")));
                return;
            }

            boolean canClaimMonthly = false;
            int configClaimDay = rewardManager.getMonthlyClaimDay();
            int configClaimsNeeded = rewardManager.getMonthlyClaimsNeeded();
            int daysClaimedThisMonth = playerDataManager.getDaysClaimedThisMonth(uuid);
            LocalDate today = LocalDate.now();

            // Either condition alone unlocks the reward, and a value of 0 or less switches that
            // condition off; for example, with claim day 28 on the 15th and 20 claims needed, a
            // player with 20 claims this month may still claim.
            if (configClaimDay > 0 && today.getDayOfMonth() >= configClaimDay) {
                canClaimMonthly = true;
            } else if (configClaimsNeeded > 0 && daysClaimedThisMonth >= configClaimsNeeded) {
                canClaimMonthly = true;
            }
            
            if (canClaimMonthly) {
                playerDataManager.handleMonthlyClaim(player);
                dailyRewardsGUI.openGUI(player); // Reopen to refresh the GUI
            } else {
                player.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.claim.monthly_not_available", "&cThe monthly reward is not yet available for you to claim.")));
            }
            return; // Handled click as the monthly item
        }
    }
}
