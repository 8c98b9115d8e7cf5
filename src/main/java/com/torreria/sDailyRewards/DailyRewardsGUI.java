/*
 * Builds and opens a per-player chest inventory that shows a daily reward cycle, a streak counter,
 * a streak bonus indicator, a monthly reward, a total-claims counter, a help item and a reset
 * countdown. openGUI reads config values and player data, resets the stored streak when days were
 * missed, chooses a config section for each cycle day, and places the results at computed or
 * configured slots. createGuiItem builds each day's item from its section, and
 * replacePlaceholdersInLore fills the shared lore placeholders for every item. The GUI only
 * renders and opens the inventory, but opening it can write a reset streak back to player data.
 */
package com.torreria.sDailyRewards;

import com.torreria.sDailyRewards.utils.ColorUtil;
import com.torreria.sDailyRewards.utils.ItemBuilder;
import com.torreria.sDailyRewards.utils.TimeUtil;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Year;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class DailyRewardsGUI {

    /**
     * Plugin whose config is re-read on every openGUI call, so config changes show on the next
     * open without rebuilding this object.
     */
    private final SDailyRewards plugin;
    /**
     * Holds the reference returned at construction, so the plugin's player data manager must
     * already exist when this GUI is created.
     */
    private final PlayerDataManager playerDataManager;
    private final RewardManager rewardManager;

    /**
     * Reads both managers from the plugin once; a later replacement of either manager on the
     * plugin is not seen by this instance.
     */
    public DailyRewardsGUI(SDailyRewards plugin) {
        this.plugin = plugin;
        this.playerDataManager = plugin.getPlayerDataManager();
        this.rewardManager = plugin.getRewardManager();
    }

    /**
     * Steps run in a fixed order: filler first, then the cycle days, then the fixed-slot items, so
     * any later setItem overwrites an earlier item in the same slot; the inventory opens only
     * after all items are placed.
     */
    public void openGUI(Player player) {
        UUID uuid = player.getUniqueId();

        // Month placeholders use the enum name, so a title with {month_name} in May renders "MAY",
        // not "May".
        String guiTitleFormat = plugin.getConfig().getString("gui.title", "&b&lDaily Rewards");
        String guiTitle = ColorUtil.translate(guiTitleFormat
                .replace("{month_name}", LocalDate.now().getMonth().name())
                .replace("{year}", String.valueOf(Year.now().getValue()))
                .replace("{player_name}", player.getName())
        );

        // Inventory size is rows times 9; the default 4 rows give 36 slots (0–35), which holds
        // every default fixed slot used below (4, 27, 30, 32, 34, 35).
        int guiRows = plugin.getConfig().getInt("gui.rows", 4);

        Inventory gui = Bukkit.createInventory(null, guiRows * 9, guiTitle);

        // Filler covers every slot before anything else is placed, so it stays visible only in
        // slots that no later item claims.
        boolean fillerEnabled = plugin.getConfig().getBoolean("gui.filler_item.enabled", false);
        if (fillerEnabled) {
            String fillerMatName = plugin.getConfig().getString("gui.filler_item.material", "GRAY_STAINED_GLASS_PANE");
            // Material names are upper-cased before matching, so "gray_stained_glass_pane" in
            // config matches the same as the upper-case form.
            Material fillerMat = Material.matchMaterial(fillerMatName.toUpperCase());
            if (fillerMat == null) {
                fillerMat = Material.GRAY_STAINED_GLASS_PANE;
                plugin.getLogger().warning("Invalid material for GUI filler: " + fillerMatName + ". Defaulting to GRAY_STAINED_GLASS_PANE.");
            }
            String fillerName = ColorUtil.translate(plugin.getConfig().getString("gui.filler_item.name", " "));
            ItemStack fillerItem = new ItemBuilder(fillerMat).setName(fillerName).build();
            for (int i = 0; i < gui.getSize(); i++) {
                gui.setItem(i, fillerItem);
            }
        }

        long lastClaimTimestamp = playerDataManager.getLastClaimTimestamp(uuid);
        int currentStreak = playerDataManager.getCurrentStreak(uuid);
        int lastClaimedDayIndex = playerDataManager.getLastClaimedDayIndex(uuid);
        // reward_cycle_days is used as a modulo divisor below, so a value of 0 throws
        // ArithmeticException and the GUI does not open.
        int rewardCycleDays = plugin.getConfig().getInt("reward_cycle_days", 7);

        // ISO_LOCAL_TIME needs two-digit hours and minutes such as "06:30"; a value like "6:30"
        // throws DateTimeParseException before the inventory is built.
        LocalTime resetTime = LocalTime.parse(
                plugin.getConfig().getString("daily_reset_time", "00:00"),
                DateTimeFormatter.ISO_LOCAL_TIME
        );
        // This one flag decides both whether missed days are counted and which of the two item
        // layouts the day loop below uses.
        boolean isNewDaySinceLastClaim = TimeUtil.isNewDay(lastClaimTimestamp, resetTime);

        // Missed days are the days between the last claim and now, minus one, and never less than
        // zero; if getDaysBetween returns 1 for a claim made yesterday, nothing is missed, and if
        // it returns 3, two days are missed. A player with no stored claim (timestamp 0) is never
        // counted as missing.
        int daysMissed = 0;
        if (lastClaimTimestamp > 0 && isNewDaySinceLastClaim) {
            daysMissed = TimeUtil.getDaysBetween(lastClaimTimestamp, System.currentTimeMillis()) - 1;
            if (daysMissed < 0) daysMissed = 0;
        }

        // Any value other than the two handled below leaves the streak and day index unchanged
        // even when days were missed.
        String streakResetBehavior = plugin.getConfig().getString("streak.reset_on_miss", "TO_ZERO").toUpperCase();
        if (daysMissed > 0) {
            // Both handled values write a zero streak and a day index of -1 to player data. They
            // also update the local copies, so the rest of this method renders the reset state and
            // not the stale one.
            if ("TO_ZERO".equals(streakResetBehavior)) {
                currentStreak = 0;
                playerDataManager.setCurrentStreak(uuid, 0);
                lastClaimedDayIndex = -1;
                playerDataManager.setLastClaimedDayIndex(uuid, -1);
            } else if ("TO_LAST_MILESTONE".equals(streakResetBehavior)) {
                plugin.getLogger().warning("Streak reset behavior TO_LAST_MILESTONE is not fully implemented. Defaulting to TO_ZERO behavior for player " + player.getName());
                currentStreak = 0;
                playerDataManager.setCurrentStreak(uuid, 0);
                lastClaimedDayIndex = -1;
                playerDataManager.setLastClaimedDayIndex(uuid, -1);
            }
        }

        // Next index to claim wraps around the cycle; with 7 days and last claimed index 6, (6 +
        // 1) % 7 gives 0.
        int currentDayInCycleToClaim = (lastClaimedDayIndex + 1) % rewardCycleDays;
        if (lastClaimedDayIndex == -1) {
            currentDayInCycleToClaim = 0;
        }

        // Daily reward items are centered in the second row
        int guiRowWidth = 9; // Standard Minecraft inventory row is 9 slots wide
        // Row index 1 is the second row, so with 9-wide rows its first slot is 9.
        int targetRowForDailyItems = 1;

        int rowStartingSlot = targetRowForDailyItems * guiRowWidth;
        int middleOfRowIndexOffset = (guiRowWidth - 1) / 2;
        int middleDailyItemIndex = (rewardCycleDays - 1) / 2;
        // Centers the cycle on slot 13, the middle of row 1. With 7 days: 9 + 4 - 3 = 10, so days
        // fill slots 10–16. With 9 days: 9 + 4 - 4 = 9, so they fill 9–17.
        int startSlotForDailyRewards = rowStartingSlot + middleOfRowIndexOffset - middleDailyItemIndex;
        // Cycles longer than 9 days fall back to starting at slot 9 and run on into later rows;
        // any slot past the inventory size is skipped by the bounds check in the loop.
        if (rewardCycleDays > guiRowWidth || startSlotForDailyRewards < rowStartingSlot) {
            plugin.getLogger().warning("reward_cycle_days (" + rewardCycleDays + ") is too large for simple centering or results in invalid start. Placing at start of target row.");
            startSlotForDailyRewards = rowStartingSlot;
        }

        // Loop index i is 0-based and matches the stored day index, while dayNumberForConfig is
        // 1-based and is what the reward lookups and the {day} placeholder receive.
        for (int i = 0; i < rewardCycleDays; i++) {
            int dayNumberForConfig = i + 1;
            ConfigurationSection itemConfig = null;
            String rewardPreview = rewardManager.getDailyRewardPreview(dayNumberForConfig);
            int daysLeftOrOffset = 0;
            LocalDate availableDate = null;

            // Branch for a player who has claimed and for whom no new day has started. Only the
            // last claimed index shows as claimed, and every other index shows as future.
            if (!isNewDaySinceLastClaim && lastClaimTimestamp != 0) {
                if (i == lastClaimedDayIndex) {
                    itemConfig = plugin.getConfig().getConfigurationSection("gui.items.claimed_today");
                } else {
                    itemConfig = plugin.getConfig().getConfigurationSection("gui.items.future_day");
                    // Counts forward around the cycle from the claimed index; with 7 days and
                    // index 2 claimed, i = 0 gives (0 - 2 + 7) % 7 = 5 days and i = 5 gives 3.
                    daysLeftOrOffset = (i - lastClaimedDayIndex + rewardCycleDays) % rewardCycleDays;
                    if (daysLeftOrOffset == 0 && i != lastClaimedDayIndex) daysLeftOrOffset = rewardCycleDays;
                    availableDate = LocalDate.now().plusDays(daysLeftOrOffset);
                }
            } else { // New day or first claim
                // The next index to claim shows as available, lower indices use the missed_day
                // section, and higher ones use future_day.
                if (i == currentDayInCycleToClaim) {
                    itemConfig = plugin.getConfig().getConfigurationSection("gui.items.available_to_claim");
                } else if (i < currentDayInCycleToClaim) {
                    itemConfig = plugin.getConfig().getConfigurationSection("gui.items.missed_day");
                } else { // i > currentDayInCycleToClaim
                    itemConfig = plugin.getConfig().getConfigurationSection("gui.items.future_day");
                    // Offset counts forward within the cycle only; with index 3 available, i = 5
                    // shows 2 days left and a date two days after today.
                    daysLeftOrOffset = i - currentDayInCycleToClaim;
                    availableDate = LocalDate.now().plusDays(daysLeftOrOffset);
                }
            }

            // Returns a plain BARRIER when the chosen section is missing from config, which the
            // override check below relies on.
            ItemStack item = createGuiItem(itemConfig, player, dayNumberForConfig, rewardPreview, daysLeftOrOffset, availableDate);

            // Apply daily reward display item override from rewards.yml
            ConfigurationSection dailyDisplayOverride = rewardManager.getDailyRewardDisplayItem(dayNumberForConfig);
            // The rewards.yml override is skipped for BARRIER items, which covers the
            // missing-section fallback and also a section that itself uses BARRIER. A bad override
            // material is logged and the item keeps its current type.
            if (dailyDisplayOverride != null && item != null && item.getType() != Material.BARRIER) {
                String overrideMatName = dailyDisplayOverride.getString("material");
                Material overrideMat = overrideMatName != null ? Material.matchMaterial(overrideMatName.toUpperCase()) : null;
                if (overrideMat != null) {
                    item.setType(overrideMat);
                } else if (overrideMatName != null) {
                    plugin.getLogger().warning("Invalid override material '" + overrideMatName + "' for daily reward day " + dayNumberForConfig + " in rewards.yml.");
                }
                // Bukkit's getItemMeta returns a copy, so the name change takes effect only when
                // the meta is set back on the item.
                ItemMeta meta = item.getItemMeta();
                if (meta != null) {
                    if (dailyDisplayOverride.isString("name")) meta.setDisplayName(ColorUtil.translate(dailyDisplayOverride.getString("name")));
                    item.setItemMeta(meta);
                }
            }

            int actualSlot = startSlotForDailyRewards + i;
            // A slot outside the inventory is logged and skipped, not thrown. For example, 30
            // cycle days in 4 rows start at slot 9 and reach 38, so days placed at 36–38 are
            // dropped.
            if (actualSlot >= 0 && actualSlot < gui.getSize()) {
                gui.setItem(actualSlot, item);
            } else {
                plugin.getLogger().warning("Calculated slot " + actualSlot + " for daily reward item " + i + " is out of GUI bounds (" + gui.getSize() + "). Item not placed.");
            }
        }

        // Streak Counter
        ConfigurationSection streakCounterConfig = plugin.getConfig().getConfigurationSection("gui.items.streak_counter");
        if (streakCounterConfig != null) {
            String materialName = streakCounterConfig.getString("material", "FIRE_CHARGE");
            Material material = Material.matchMaterial(materialName.toUpperCase());
            if (material == null) {
                material = Material.FIRE_CHARGE;
                plugin.getLogger().warning("Invalid material '" + materialName + "' for streak_counter. Defaulting.");
            }
            ItemStack streakItem = new ItemBuilder(material)
                    .setName(streakCounterConfig.getString("name", "&6Streak").replace("{streak}", String.valueOf(currentStreak)))
                    .setLore(replacePlaceholdersInLore(streakCounterConfig.getStringList("lore"), player, currentStreak, 0, null, null))
                    .setGlowing(streakCounterConfig.getBoolean("glow", false))
                    .build();
            // Fixed-slot items are placed after the cycle days, so a configured slot that falls
            // inside the day row replaces that day's item.
            gui.setItem(streakCounterConfig.getInt("slot", 30), streakItem);
        } else { plugin.getLogger().warning("Config section 'gui.items.streak_counter' not found."); }


        ConfigurationSection streakBonusConfig = plugin.getConfig().getConfigurationSection("gui.items.streak_bonus_indicator");
        if (streakBonusConfig != null) {
            // A milestone of 0 or less is shown with the messages.no_next_milestone text, "None"
            // by default, in place of a number.
            int nextMilestone = rewardManager.getNextStreakMilestone(currentStreak);
            String bonusDesc = "";
            // The bonus shows as active only when a claim is possible today, so it stops glowing
            // once the day is claimed. Like handleClaim, it tests the streak today's claim reaches
            // (currentStreak + 1); currentStreak may already have been reset to 0 above.
            boolean isActiveBonusToday = rewardManager.isStreakBonusDay(currentStreak + 1) && isNewDaySinceLastClaim; // Active if today's claim reaches a bonus streak AND it's a new day
            if (isActiveBonusToday) {
                bonusDesc = rewardManager.getStreakDisplayName(currentStreak + 1);
                // Falls back to the generic bonus text when the streak has no display name, so
                // {bonus_description} is never left blank on an active bonus day.
                if (bonusDesc == null || bonusDesc.isEmpty()) {
                    bonusDesc = plugin.getConfig().getString("messages.default_streak_bonus_desc", "Extra Rewards!");
                }
            }

            // Section-specific placeholders are replaced here first; replacePlaceholdersInLore
            // then fills the shared ones such as {streak} and {player_name}.
            List<String> lore = new ArrayList<>();
            for (String line : streakBonusConfig.getStringList("lore")) {
                lore.add(line.replace("{next_streak_milestone}", nextMilestone > 0 ? String.valueOf(nextMilestone) : plugin.getConfig().getString("messages.no_next_milestone", "None"))
                        .replace("{bonus_description}", bonusDesc));
            }
            List<String> processedLore = replacePlaceholdersInLore(lore, player, currentStreak, 0, null, null);

            String materialName = streakBonusConfig.getString("material", "NETHER_STAR");
            Material material = Material.matchMaterial(materialName.toUpperCase());
            if (material == null) {
                material = Material.NETHER_STAR;
                plugin.getLogger().warning("Invalid material '" + materialName + "' for streak_bonus_indicator. Defaulting.");
            }
            ItemStack bonusItem = new ItemBuilder(material)
                    .setName(streakBonusConfig.getString("name", "&dStreak Bonus"))
                    .setLore(processedLore)
                    .setGlowing(streakBonusConfig.getBoolean("glow", false) || isActiveBonusToday) // Glow if active today
                    .build();
            gui.setItem(streakBonusConfig.getInt("slot", 32), bonusItem);
        } else { plugin.getLogger().warning("Config section 'gui.items.streak_bonus_indicator' not found."); }

        // Monthly Reward (slot 4 by default)
        ConfigurationSection monthlyConfig = plugin.getConfig().getConfigurationSection("gui.items.monthly_reward");
        if (monthlyConfig != null) {
            String monthlyMatName = monthlyConfig.getString("material", "ENDER_CHEST");
            Material monthlyMat = Material.matchMaterial(monthlyMatName.toUpperCase());
            if (monthlyMat == null) { monthlyMat = Material.ENDER_CHEST; plugin.getLogger().warning("Invalid material '" + monthlyMatName + "' for monthly_reward. Defaulting."); }
            String monthlyName = monthlyConfig.getString("name", "&5Monthly Bonus");
            boolean canClaimMonthly = false;

            boolean alreadyClaimedMonthly = playerDataManager.hasClaimedMonthlyRewardThisMonth(uuid);
            int configClaimDay = rewardManager.getMonthlyClaimDay();
            int configClaimsNeeded = rewardManager.getMonthlyClaimsNeeded();
            int daysClaimedThisMonth = playerDataManager.getDaysClaimedThisMonth(uuid);
            LocalDate today = LocalDate.now();
            List<String> configuredLore;

            // A claim already made this month always shows the claimed lore, whatever the date or
            // claim count.
            if (alreadyClaimedMonthly) {
                configuredLore = monthlyConfig.getStringList("lore_claimed");
            } else {
                // Either rule unlocks the monthly reward, and a value of 0 or less turns that rule
                // off. With claim day 25, today the 20th, 15 claims needed and 16 made, the count
                // rule makes it available.
                if (configClaimDay > 0 && today.getDayOfMonth() >= configClaimDay) {
                    canClaimMonthly = true;
                } else if (configClaimsNeeded > 0 && daysClaimedThisMonth >= configClaimsNeeded) {
                    canClaimMonthly = true;
                }

                if (canClaimMonthly) configuredLore = monthlyConfig.getStringList("lore_available");
                else configuredLore = monthlyConfig.getStringList("lore_locked");
            }

            String monthlyPreview = rewardManager.getMonthlyRewardPreview();

            String claimDateString = "N/A";
            if (configClaimDay > 0) {
                // Clamps the claim day to the length of the month; a claim day of 31 in a 28-day
                // February shows the 28th. The date is shown even when it has already passed.
                LocalDate potentialClaimDateThisMonth = today.withDayOfMonth(Math.min(configClaimDay, today.lengthOfMonth()));
                claimDateString = potentialClaimDateThisMonth.format(DateTimeFormatter.ISO_LOCAL_DATE);
            }
            // Never negative: 20 needed with 23 claimed shows 0 remaining. When the count rule is
            // off, it shows 0.
            long claimsRemaining = configClaimsNeeded > 0 ? Math.max(0, configClaimsNeeded - daysClaimedThisMonth) : 0;

            List<String> finalMonthlyLore = new ArrayList<>();
            if (configuredLore != null) {
                for (String line : configuredLore) {
                    finalMonthlyLore.add(line
                            .replace("{monthly_reward_preview}", monthlyPreview)
                            .replace("{monthly_claim_date}", claimDateString)
                            .replace("{claims_needed}", String.valueOf(configClaimsNeeded))
                            .replace("{claims_remaining}", String.valueOf(claimsRemaining))
                            .replace("{month_name}", today.getMonth().name())
                            .replace("{days_claimed_this_month}", String.valueOf(daysClaimedThisMonth))
                    );
                }
            }

            List<String> processedMonthlyLore = replacePlaceholdersInLore(finalMonthlyLore, player, currentStreak, 0, null, null);

            ItemStack monthlyItem = new ItemBuilder(monthlyMat)
                    .setName(monthlyName)
                    .setLore(processedMonthlyLore)
                    .setGlowing(canClaimMonthly && !alreadyClaimedMonthly)
                    .build();
            // Applied after the builder, so a name set in rewards.yml replaces the config name and
            // a valid override material replaces the config material.
            ConfigurationSection monthlyDisplayOverride = rewardManager.getMonthlyRewardDisplayItem();
            if (monthlyDisplayOverride != null) {
                String overrideMatName = monthlyDisplayOverride.getString("material");
                Material overrideMat = overrideMatName != null ? Material.matchMaterial(overrideMatName.toUpperCase()) : null;
                if (overrideMat != null) monthlyItem.setType(overrideMat);
                else if (overrideMatName != null) plugin.getLogger().warning("Invalid override material '" + overrideMatName + "' for monthly_reward in rewards.yml.");
                ItemMeta meta = monthlyItem.getItemMeta();
                if (meta != null) {
                    if (monthlyDisplayOverride.isString("name")) meta.setDisplayName(ColorUtil.translate(monthlyDisplayOverride.getString("name")));
                    monthlyItem.setItemMeta(meta);
                }
            }
            gui.setItem(monthlyConfig.getInt("slot", 4), monthlyItem);
        } else { plugin.getLogger().warning("Config section 'gui.items.monthly_reward' not found."); }


        // Total Claims Counter
        boolean totalClaimsEnabled = plugin.getConfig().getBoolean("gui.items.total_claims_counter.enabled", false);
        if (totalClaimsEnabled) {
            ConfigurationSection tcConfig = plugin.getConfig().getConfigurationSection("gui.items.total_claims_counter");
            if (tcConfig != null) {
                String tcMatName = tcConfig.getString("material", "EMERALD");
                Material tcMat = Material.matchMaterial(tcMatName.toUpperCase());
                if (tcMat == null) {
                    tcMat = Material.EMERALD;
                    plugin.getLogger().warning("Invalid material '" + tcMatName + "' for total_claims_counter. Defaulting.");
                }
                // Total claims are filled in the name and lore here, before the shared placeholder
                // pass.
                int totalClaims = playerDataManager.getTotalDailyClaims(uuid);

                List<String> tcLore = new ArrayList<>();
                for (String line : tcConfig.getStringList("lore")) {
                    tcLore.add(line.replace("{total_claims}", String.valueOf(totalClaims)));
                }
                List<String> processedTCLore = replacePlaceholdersInLore(tcLore, player, currentStreak, 0, null, null);

                ItemStack tcItem = new ItemBuilder(tcMat)
                        .setName(tcConfig.getString("name", "&2Total Claims").replace("{total_claims}", String.valueOf(totalClaims)))
                        .setLore(processedTCLore)
                        .build();
                gui.setItem(tcConfig.getInt("slot", 34), tcItem);
            } else {
                plugin.getLogger().warning("Config section 'gui.items.total_claims_counter' missing.");
            }
        }

        // Info/Help Item
        ConfigurationSection infoConfig = plugin.getConfig().getConfigurationSection("gui.items.info_help");
        if (infoConfig != null) {
            String materialName = infoConfig.getString("material", "BOOK");
            Material material = Material.matchMaterial(materialName.toUpperCase());
            if (material == null) {
                material = Material.BOOK;
                plugin.getLogger().warning("Invalid material '" + materialName + "' for info_help. Defaulting.");
            }
            ItemStack infoItem = new ItemBuilder(material)
                    .setName(infoConfig.getString("name", "&3Help"))
                    .setLore(replacePlaceholdersInLore(infoConfig.getStringList("lore"), player, currentStreak, 0, null, null))
                    .build();
            gui.setItem(infoConfig.getInt("slot", 35), infoItem);
        } else { plugin.getLogger().warning("Config section 'gui.items.info_help' not found."); }

        // Countdown Timer
        ConfigurationSection countdownConfig = plugin.getConfig().getConfigurationSection("gui.items.countdown_timer");
        if (countdownConfig != null) {
            // Time until the next configured reset; its formatted form replaces the {hh}:{mm}:{ss}
            // token in this item's lore only.
            long millisUntilReset = TimeUtil.getMillisUntil(resetTime);
            String formattedTime = TimeUtil.formatDuration(millisUntilReset);

            String materialName = countdownConfig.getString("material", "CLOCK");
            Material material = Material.matchMaterial(materialName.toUpperCase());
            if (material == null) {
                material = Material.CLOCK;
                plugin.getLogger().warning("Invalid material '" + materialName + "' for countdown_timer. Defaulting.");
            }
            ItemStack countdownItem = new ItemBuilder(material)
                    .setName(countdownConfig.getString("name", "&bNext Reward In"))
                    .setLore(replacePlaceholdersInLore(countdownConfig.getStringList("lore"), player, currentStreak, 0, formattedTime, null))
                    .build();
            gui.setItem(countdownConfig.getInt("slot", 27), countdownItem);
        } else { plugin.getLogger().warning("Config section 'gui.items.countdown_timer' not found."); }

        // The countdown text is fixed when the inventory opens, so it does not tick down while the
        // GUI stays open.
        player.openInventory(gui);
    }

    /**
     * Builds one cycle-day item from its config section. It fills {reward_preview}, {days_left}
     * and {date} first, then runs the shared pass, which leaves those two placeholders with
     * nothing to replace. The streak is passed as 0, so {streak} in a day item always renders 0.
     */
    private ItemStack createGuiItem(ConfigurationSection itemConfig, Player player, int dayNumber, String rewardPreview, int daysLeft, LocalDate availableDate) {
        if (itemConfig == null) {
            plugin.getLogger().warning("Item configuration section was null for daily reward item (Day " + dayNumber +"). Using fallback BARRIER.");
            return new ItemStack(Material.BARRIER);
        }

        // A missing or unknown material falls back to STONE and logs, so a bad day section still
        // shows an item in its slot.
        String materialName = itemConfig.getString("material", "STONE");
        Material mat = Material.matchMaterial(materialName.toUpperCase());
        if (mat == null) {
            mat = Material.STONE;
            plugin.getLogger().warning("Invalid material name '" + materialName + "' in GUI config for day " + dayNumber + ". Defaulting to STONE.");
        }

        ItemBuilder builder = new ItemBuilder(mat);
        builder.setName(itemConfig.getString("name", "&fItem").replace("{day}", String.valueOf(dayNumber)));

        List<String> lore = new ArrayList<>();
        List<String> configLore = itemConfig.getStringList("lore");
        if (configLore != null) {
            for (String line : configLore) {
                // A null preview becomes an empty string, so the placeholder is removed and not
                // left as text.
                lore.add(line.replace("{reward_preview}", rewardPreview != null ? rewardPreview : "")
                        .replace("{days_left}", String.valueOf(daysLeft))
                        .replace("{date}", availableDate != null ? TimeUtil.formatDate(availableDate) : plugin.getConfig().getString("placeholders.default_date_format", "N/A")));
            }
        }
        builder.setLore(replacePlaceholdersInLore(lore, player, 0, daysLeft, null, availableDate));

        // Glow is only ever turned on here, never off, so an unset or false glow leaves the
        // builder's default.
        if (itemConfig.getBoolean("glow", false)) {
            builder.setGlowing(true);
        }

        return builder.build();
    }

    /**
     * Returns a new list and leaves the input list unchanged. Replacements run in a fixed order on
     * each line, and a placeholder whose value is null falls back to its configured default text.
     */
    private List<String> replacePlaceholdersInLore(List<String> originalLore, Player player, int streak, int daysLeft, String countdown, LocalDate date) {
        // A null list gives an empty lore, and each null line below becomes an empty string, so
        // callers never receive nulls.
        if (originalLore == null) return new ArrayList<>();
        return originalLore.stream()
                .map(line -> {
                    if (line == null) return "";
                    // The countdown is matched only as the whole "{hh}:{mm}:{ss}" string, so a
                    // lone {hh} in lore stays as it is. {month_name} renders the upper-case enum
                    // name, such as "MAY".
                    String processedLine = line
                            .replace("{streak}", String.valueOf(streak))
                            .replace("{days_left}", String.valueOf(daysLeft))
                            .replace("{hh}:{mm}:{ss}", countdown != null ? countdown : plugin.getConfig().getString("placeholders.default_countdown_format", "00:00:00"))
                            .replace("{date}", date != null ? TimeUtil.formatDate(date) : plugin.getConfig().getString("placeholders.default_date_format", "N/A"))
                            .replace("{month_name}", LocalDate.now().getMonth().name())
                            .replace("{year}", String.valueOf(Year.now().getValue()));
                    // With no player, {player_name} is removed, not left as literal text.
                    if (player != null) {
                        processedLine = processedLine.replace("{player_name}", player.getName());
                    } else {
                        processedLine = processedLine.replace("{player_name}", "");
                    }
                    return processedLine;
                })
                .collect(Collectors.toList());
    }
}
