/*
 * Reads reward definitions from rewards.yml into lookup tables, renders short text previews of
 * them and grants them to players. Every reward is a "TYPE:value" string; executeRewards parses
 * each one and hands out items, Vault money, commands, experience, temporary permissions or random
 * picks from named pools, calling itself again for pool picks. The constructor resolves the
 * economy first and then calls loadRewards, which rebuilds every table from the file, so calling
 * it later acts as a reload. Player-facing text comes from the plugin's main config, with a
 * built-in default for each key.
 */
package com.torreria.sDailyRewards;

import com.torreria.sDailyRewards.utils.ColorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * All reward tables are written only by loadRewards; the getters, preview methods and give methods
 * only read them.
 */
public class RewardManager {

    private final SDailyRewards plugin;
    private File rewardsFile;
    private FileConfiguration rewardsConfig;
    /**
     * Stays null when Vault is not installed or no economy provider is registered; MONEY rewards
     * are then skipped with a warning and previews fall back to a configured currency name.
     */
    private Economy economy = null;

    /**
     * Day number to its list of reward strings, taken from daily_rewards.<day>.rewards.
     */
    private Map<Integer, List<String>> dailyRewardsMap;
    /**
     * Only days that have a display_item sub-section get an entry, so a lookup returns null for
     * the rest.
     */
    private Map<Integer, ConfigurationSection> dailyRewardDisplayItems;
    /**
     * Streak length to its rewards; a streak bonus applies only when the current streak equals a
     * key exactly.
     */
    private Map<Integer, List<String>> streakRewardsMap;
    private Map<Integer, String> streakDisplayNames;
    /**
     * Never null after loadRewards: an empty list when the monthly_reward section is absent, which
     * the give and preview methods treat as no monthly reward.
     */
    private List<String> monthlyRewardList;
    private ConfigurationSection monthlyRewardDisplayItem;
    /**
     * -1 means the key was not set; both values are reset on each load so they cannot outlive a
     * reload.
     */
    private int monthlyClaimDay = -1;
    private int monthlyClaimsNeeded = -1;
    /**
     * Keys are lowercased here and pool names are lowercased again at lookup, so pool references
     * are case-insensitive; two keys that differ only in case collapse into one entry.
     */
    private Map<String, List<String>> rewardPoolsMap;

    public RewardManager(SDailyRewards plugin) {
        this.plugin = plugin;
        // The Vault plugin must be present before the service registry is asked for an Economy;
        // without it economy stays null.
        if (plugin.getServer().getPluginManager().getPlugin("Vault") != null) {
            RegisteredServiceProvider<Economy> rsp = plugin.getServer().getServicesManager().getRegistration(Economy.class);
            if (rsp != null) {
                this.economy = rsp.getProvider();
            } else {
                plugin.getLogger().warning("Vault is installed, but no Economy service provider was found!");
            }
        }
        // Tables are filled here, so every getter and give method is usable as soon as
        // construction finishes.
        loadRewards();
    }

    public void loadRewards() {
        // The bundled default is copied out only when no file exists, so an edited file is never
        // overwritten.
        rewardsFile = new File(plugin.getDataFolder(), "rewards.yml");
        if (!rewardsFile.exists()) plugin.saveResource("rewards.yml", false);
        rewardsConfig = YamlConfiguration.loadConfiguration(rewardsFile);

        // Fresh maps replace the old ones on every call; nothing from a previous load carries
        // over.
        dailyRewardsMap = new HashMap<>();
        dailyRewardDisplayItems = new HashMap<>();
        ConfigurationSection dailySection = rewardsConfig.getConfigurationSection("daily_rewards");
        if (dailySection != null) {
            // Each key under daily_rewards must be an integer day; a key such as "day1" throws
            // NumberFormatException and only that day is skipped with a warning.
            for (String dayKey : dailySection.getKeys(false)) {
                try {
                    int day = Integer.parseInt(dayKey);
                    // A day with no rewards list still gets an entry holding an empty list, so it
                    // passes the containsKey check in giveSpecificReward while granting it only
                    // logs a warning.
                    dailyRewardsMap.put(day, dailySection.getStringList(dayKey + ".rewards"));
                    if (dailySection.isConfigurationSection(dayKey + ".display_item")) {
                        dailyRewardDisplayItems.put(day, dailySection.getConfigurationSection(dayKey + ".display_item"));
                    }
                } catch (NumberFormatException e) {
                    plugin.getLogger().warning("Invalid day key in daily_rewards: '" + dayKey + "'. Skipping.");
                }
            }
        }

        streakRewardsMap = new HashMap<>();
        streakDisplayNames = new HashMap<>();
        ConfigurationSection streakSection = rewardsConfig.getConfigurationSection("streak_rewards");
        if (streakSection != null) {
            for (String streakKey : streakSection.getKeys(false)) {
                try {
                    int streak = Integer.parseInt(streakKey);
                    streakRewardsMap.put(streak, streakSection.getStringList(streakKey + ".rewards"));
                    // The GUI label is stored per streak next to its rewards and is read back by
                    // getStreakDisplayName.
                    streakDisplayNames.put(streak, streakSection.getString(streakKey + ".display_name_in_gui"));
                } catch (NumberFormatException e) {
                    plugin.getLogger().warning("Invalid streak key in streak_rewards: '" + streakKey + "'. Skipping.");
                }
            }
        }

        // Reset before reading so a reload that removes the monthly section does not keep the
        // previous display item or thresholds.
        monthlyRewardDisplayItem = null;
        monthlyClaimDay = -1;
        monthlyClaimsNeeded = -1;
        ConfigurationSection monthlySection = rewardsConfig.getConfigurationSection("monthly_reward");
        if (monthlySection != null) {
            monthlyRewardList = monthlySection.getStringList("rewards");
            if (monthlySection.isConfigurationSection("display_item")) {
                monthlyRewardDisplayItem = monthlySection.getConfigurationSection("display_item");
            }
            // Missing or non-numeric values fall back to -1, the same marker used when the whole
            // section is absent.
            monthlyClaimDay = monthlySection.getInt("claim_on_day_of_month", -1);
            monthlyClaimsNeeded = monthlySection.getInt("total_daily_claims_needed", -1);
        } else {
            monthlyRewardList = Collections.emptyList();
        }

        rewardPoolsMap = new HashMap<>();
        ConfigurationSection poolsSection = rewardsConfig.getConfigurationSection("reward_pools");
        if (poolsSection != null) {
            for (String poolKey : poolsSection.getKeys(false)) {
                // Each pool is a flat list of reward strings in the same "TYPE:value" form used by
                // days and streaks.
                rewardPoolsMap.put(poolKey.toLowerCase(), poolsSection.getStringList(poolKey));
            }
        }

        // Monthly is reported as defined only when its rewards list is non-empty.
        plugin.getLogger().info("Rewards loaded. Daily: " + dailyRewardsMap.size() +
                ", Streaks: " + streakRewardsMap.size() +
                ", Monthly defined: " + (!monthlyRewardList.isEmpty()) +
                ", Reward Pools: " + rewardPoolsMap.size());
    }

    public ConfigurationSection getDailyRewardDisplayItem(int dayNumber) {
        return dailyRewardDisplayItems.get(dayNumber);
    }

    public ConfigurationSection getMonthlyRewardDisplayItem() {
        return monthlyRewardDisplayItem;
    }
    /**
     * Falls back to an empty string for streak lengths that have no entry in streak_rewards.
     */
    public String getStreakDisplayName(int streak) {
        return streakDisplayNames.getOrDefault(streak, "");
    }
    public int getMonthlyClaimDay() { return monthlyClaimDay; }
    public int getMonthlyClaimsNeeded() { return monthlyClaimsNeeded; }

    /**
     * Unknown days yield an empty immutable list rather than null.
     */
    public List<String> getDailyRewardStrings(int dayNumber) {
        return dailyRewardsMap.getOrDefault(dayNumber, Collections.emptyList());
    }

    /**
     * Builds a one-line summary of the day's rewards. Only ITEM, MONEY and RANDOM_REWARD_POOL
     * entries produce text; commands, XP and permissions are left out, and if nothing remains the
     * mysterious-reward text is returned. Example with separator ", ": "ITEM:DIAMOND_SWORD:3" and
     * "MONEY:100" give "3 DIAMOND SWORD, 100 " followed by the currency name.
     */
    public String getDailyRewardPreview(int dayNumber) {
        List<String> rewards = getDailyRewardStrings(dayNumber);
        if (rewards.isEmpty()) return plugin.getConfig().getString("messages.preview.nothing_special", "Nothing special...");
        List<String> previews = new ArrayList<>();
        for (String rewardStr : rewards) {
            // Limit 2 keeps every later colon inside the value, so an ITEM amount and modifiers
            // stay together for the second split.
            String[] parts = rewardStr.split(":", 2);
            if (parts.length < 2) continue;
            String type = parts[0].toUpperCase();
            String value = parts[1];
            if (type.equals("ITEM")) {
                String[] itemParts = value.split(":");
                if (itemParts.length >= 2) {
                    // The parse only checks that the second field is a number and the original
                    // text is shown; a non-number such as "ITEM:STONE:x" shows "1 STONE".
                    try { Integer.parseInt(itemParts[1]); previews.add(itemParts[1] + " " + itemParts[0].replace("_", " ")); }
                    catch (NumberFormatException e) { previews.add("1 " + itemParts[0].replace("_", " ")); }
                } else if (itemParts.length == 1) { previews.add("1 " + itemParts[0].replace("_", " "));}
            } else if (type.equals("MONEY")) {
                // Vault's singular currency name is used even for amounts other than one.
                previews.add(value + " " + (economy != null ? economy.currencyNameSingular() : plugin.getConfig().getString("messages.preview.money_fallback_name", "Money")));
            } else if (type.equals("RANDOM_REWARD_POOL")) {
                String[] poolArgs = value.split(":");
                int amountToGive = 1;
                if (poolArgs.length > 1) {
                    try { amountToGive = Integer.parseInt(poolArgs[1]); } catch (NumberFormatException ignored) {}
                }
                // Shows only the count, never which pool or which rewards;
                // "RANDOM_REWARD_POOL:gems:2" previews as "2 Random Reward(s)" with the default
                // text, and a bad count keeps 1.
                previews.add(plugin.getConfig().getString("messages.preview.random_reward_pool", "{amount} Random Reward(s)").replace("{amount}", String.valueOf(amountToGive)));
            }
        }
        if (previews.isEmpty()) return plugin.getConfig().getString("messages.preview.mysterious_reward", "A mysterious reward...");
        return String.join(plugin.getConfig().getString("messages.preview.separator", ", "), previews);
    }
    /**
     * Applies the same rendering rules as getDailyRewardPreview to the monthly list, with separate
     * fallback texts for an empty list and for a list with nothing previewable.
     */
    public String getMonthlyRewardPreview() {
        if (monthlyRewardList.isEmpty()) return plugin.getConfig().getString("messages.preview.monthly_mysterious_prize", "A mysterious prize...");
        List<String> previews = new ArrayList<>();
        for (String rewardStr : monthlyRewardList) {
            String[] parts = rewardStr.split(":", 2);
            if (parts.length < 2) continue;
            String type = parts[0].toUpperCase();
            String value = parts[1];
            if (type.equals("ITEM")) {
                String[] itemParts = value.split(":");
                if (itemParts.length >= 2) {
                    try { Integer.parseInt(itemParts[1]); previews.add(itemParts[1] + " " + itemParts[0].replace("_", " ")); }
                    catch (NumberFormatException e) { previews.add("1 " + itemParts[0].replace("_", " ")); }
                } else if (itemParts.length == 1) { previews.add("1 " + itemParts[0].replace("_", " "));}
            } else if (type.equals("MONEY")) {
                previews.add(value + " " + (economy != null ? economy.currencyNameSingular() : plugin.getConfig().getString("messages.preview.money_fallback_name", "Money")));
            } else if (type.equals("RANDOM_REWARD_POOL")) {
                String[] poolArgs = value.split(":");
                int amountToGive = 1;
                if (poolArgs.length > 1) {
                    try { amountToGive = Integer.parseInt(poolArgs[1]); } catch (NumberFormatException ignored) {}
                }
                previews.add(plugin.getConfig().getString("messages.preview.random_reward_pool", "{amount} Random Reward(s)").replace("{amount}", String.valueOf(amountToGive)));
            }
        }
        // Reached when the list has entries but none of type ITEM, MONEY or RANDOM_REWARD_POOL,
        // for example only commands.
        if (previews.isEmpty()) return plugin.getConfig().getString("messages.preview.monthly_grand_mysterious_reward", "A grand mysterious reward...");
        return String.join(plugin.getConfig().getString("messages.preview.separator", ", "), previews);
    }

    /**
     * A day with no configured rewards reaches executeRewards with an empty list, which only logs
     * a warning.
     */
    public void giveDailyReward(Player player, int dayNumber) {
        plugin.getLogger().info("Giving daily reward for day " + dayNumber + " to " + player.getName());
        List<String> rewards = dailyRewardsMap.getOrDefault(dayNumber, Collections.emptyList());
        executeRewards(player, rewards);
    }

    public boolean isStreakBonusDay(int currentStreak) { return streakRewardsMap.containsKey(currentStreak); }

    /**
     * Smallest streak key strictly above the current streak, or -1 when none is higher. With keys
     * 7 and 30: current 5 gives 7, current 7 gives 30, current 30 gives -1.
     */
    public int getNextStreakMilestone(int currentStreak) {
        return streakRewardsMap.keySet().stream().filter(s -> s > currentStreak).min(Integer::compareTo).orElse(-1);
    }
    public Set<Integer> getStreakRewardDays() {
        if (this.streakRewardsMap == null) return Collections.emptySet();
        // A read-only view of the current map's keys; because loadRewards replaces the map, a view
        // taken before a reload keeps showing the old keys.
        return Collections.unmodifiableSet(streakRewardsMap.keySet());
    }

    /**
     * Rewards are looked up by exact streak length; lengths without an entry grant nothing and
     * only log a warning.
     */
    public void giveStreakReward(Player player, int streakNumber) {
        plugin.getLogger().info("Giving streak bonus for " + streakNumber + " days to " + player.getName());
        List<String> rewards = streakRewardsMap.getOrDefault(streakNumber, Collections.emptyList());
        executeRewards(player, rewards);
    }

    /**
     * An absent monthly section leaves an empty list here, which again only produces a warning.
     */
    public void giveMonthlyReward(Player player) {
        plugin.getLogger().info("Giving monthly reward to " + player.getName());
        executeRewards(player, monthlyRewardList);
    }

    /**
     * The reward and the message go to the named player. rewardName is echoed exactly as typed,
     * so "007" gives the Day 7 reward but the message says "Day 007".
     */
    public void giveSpecificReward(Player player, String rewardType, String rewardName) {
        plugin.getLogger().info("Attempting to give specific reward: " + rewardType + " " + rewardName + " to " + player.getName());
        // The type word is matched case-insensitively; anything other than day, streak or monthly
        // gets the unknown-type message.
        if (rewardType.equalsIgnoreCase("day")) {
            try {
                // Integer.parseInt also accepts a leading sign, so "+7" means day 7; text that is
                // not an integer goes to the invalid-number message.
                int day = Integer.parseInt(rewardName);
                // The reward is granted only when the day is a key in daily_rewards; the success
                // message follows the grant and does not reflect whether individual entries
                // failed.
                if (dailyRewardsMap.containsKey(day)) { giveDailyReward(player, day); player.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.admin.give.day_success", "&aSuccessfully given Day {day} reward.").replace("{day}", rewardName))); } else { player.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.admin.give.no_day_reward", "&cNo reward configured for Day {day}.").replace("{day}", rewardName))); }
            } catch (NumberFormatException e) { player.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.admin.give.invalid_day_number", "&cInvalid day number: {day}").replace("{day}", rewardName))); }
        } else if (rewardType.equalsIgnoreCase("streak")) {
            try {
                int streak = Integer.parseInt(rewardName);
                // Same pattern for streaks: an exact key is required, otherwise the no-reward
                // message is sent.
                if (streakRewardsMap.containsKey(streak)) { giveStreakReward(player, streak); player.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.admin.give.streak_success", "&aSuccessfully given Streak {streak} reward.").replace("{streak}", rewardName))); } else { player.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.admin.give.no_streak_reward", "&cNo streak reward configured for {streak} days.").replace("{streak}", rewardName))); }
            } catch (NumberFormatException e) { player.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.admin.give.invalid_streak_number", "&cInvalid streak number: {streak}").replace("{streak}", rewardName))); }
        } else if (rewardType.equalsIgnoreCase("monthly")) { if (!monthlyRewardList.isEmpty()) { giveMonthlyReward(player); player.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.admin.give.monthly_success", "&aSuccessfully given Monthly reward."))); } else { player.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.admin.give.no_monthly_reward", "&cNo monthly reward is configured."))); } }
        else { player.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.admin.give.unknown_reward_type", "&cUnknown reward type: {type}. Use day, streak, or monthly.").replace("{type}", rewardType))); }
    }

    /**
     * Applies each "TYPE:value" string in list order. The type is case-insensitive and the value
     * is everything after the first colon. Each entry runs inside its own try block, so a
     * malformed or throwing entry is logged and the remaining entries still run. Pool entries make
     * this method call itself with the drawn rewards.
     */
    private void executeRewards(Player player, List<String> rewardStrings) {
        // Null or empty input, including an unknown day or a pool count of zero, ends here with a
        // warning and no effect.
        if (rewardStrings == null || rewardStrings.isEmpty()) {
            plugin.getLogger().warning("No rewards defined for this action for player " + player.getName());
            return;
        }

        for (String rewardStr : rewardStrings) {
            // Split at the first colon only; "COMMAND_CONSOLE:say a:b" keeps "say a:b" whole as
            // the command.
            String[] parts = rewardStr.split(":", 2);
            if (parts.length < 2) {
                plugin.getLogger().warning("Malformed reward string (missing ':' separator): \"" + rewardStr + "\" for player " + player.getName());
                continue;
            }

            String type = parts[0].toUpperCase();
            String value = parts[1];

            try {
                switch (type) {
                    case "ITEM":
                        // ITEM layout is MATERIAL[:amount[:modifier...]] with modifiers read from
                        // the third field on, so an amount field must come before any name, lore,
                        // enchantments or unbreakable entry. Because the value is split on every
                        // colon, no modifier text can contain a colon.
                        String[] itemArgs = value.split(":");
                        // The name is uppercased first, so "diamond_sword" and "DIAMOND_SWORD"
                        // both resolve; an unknown name skips this entry only.
                        Material mat = Material.matchMaterial(itemArgs[0].toUpperCase());
                        if (mat == null) {
                            plugin.getLogger().warning("Invalid material for ITEM reward: " + itemArgs[0] + " in \"" + rewardStr + "\"");
                            break;
                        }
                        int amount = 1;
                        if (itemArgs.length > 1) {
                            try {
                                // On failure amount keeps its starting value of 1 and the item is
                                // still given.
                                amount = Integer.parseInt(itemArgs[1]);
                            } catch (NumberFormatException e) {
                                plugin.getLogger().warning("Invalid amount for ITEM reward: " + itemArgs[1] + " in \"" + rewardStr + "\". Defaulting to 1.");
                            }
                        }
                        ItemStack item = new ItemStack(mat, amount);
                        // Bukkit's getItemMeta hands back a copy, so the changes below take effect
                        // only through the setItemMeta call further down.
                        ItemMeta meta = item.getItemMeta();
                        // When no meta is available the item is given plain and every modifier in
                        // the string is skipped.
                        if (meta == null) {
                            plugin.getLogger().warning("Could not get ItemMeta for " + mat.name() + ". Skipping NBT modifications.");
                            givePlayerItem(player, item);
                            break;
                        }

                        if (itemArgs.length > 2) {
                            for (int i = 2; i < itemArgs.length; i++) {
                                String arg = itemArgs[i];
                                if (arg.startsWith("name=")) {
                                    // "name=&bSharp_Blade" becomes the colour-translated "Sharp
                                    // Blade"; underscores are the only way to write spaces.
                                    meta.setDisplayName(ColorUtil.translate(arg.substring(5).replace("_", " ")));
                                } else if (arg.startsWith("lore=")) {
                                    List<String> loreLines = new ArrayList<>();
                                    // Lines are separated by '|', so "lore=First_line|Second"
                                    // gives two lore lines; a later lore modifier replaces an
                                    // earlier one.
                                    for (String line : arg.substring(5).split("\\|")) {
                                        loreLines.add(ColorUtil.translate(line.replace("_", " ")));
                                    }
                                    meta.setLore(loreLines);
                                } else if (arg.startsWith("enchantments=")) {
                                    // Skips the 13 characters of "enchantments="; entries are
                                    // NAME=level joined by '|', so
                                    // "enchantments=sharpness=5|unbreaking" gives sharpness 5 and
                                    // unbreaking 1.
                                    String[] enchants = arg.substring(13).split("\\|");
                                    for (String enchStr : enchants) {
                                        String[] enchParts = enchStr.split("=");
                                        // Looked up by the uppercased name; an unknown name is
                                        // logged and the other enchantments in the list still
                                        // apply.
                                        Enchantment enchantment = Enchantment.getByName(enchParts[0].toUpperCase());
                                        if (enchantment != null) {
                                            int level = 1;
                                            if (enchParts.length > 1) {
                                                try {
                                                    level = Integer.parseInt(enchParts[1]);
                                                } catch (NumberFormatException e) {
                                                    plugin.getLogger().warning("Invalid enchantment level: " + enchParts[1] + " for " + enchParts[0] + ". Defaulting to 1.");
                                                }
                                            }
                                            // The true flag lets levels above the normal maximum
                                            // through, so a configured level is applied as
                                            // written.
                                            meta.addEnchant(enchantment, level, true);
                                        } else {
                                            plugin.getLogger().warning("Invalid enchantment name: " + enchParts[0] + " in \"" + rewardStr + "\"");
                                        }
                                    }
                                } else if (arg.equalsIgnoreCase("unbreakable=true")) {
                                    meta.setUnbreakable(true);
                                }
                            }
                        }
                        item.setItemMeta(meta);
                        givePlayerItem(player, item);
                        break;

                    case "MONEY":
                        if (economy != null) {
                            try {
                                // Any decimal text Double.parseDouble reads works, such as
                                // "MONEY:250.5"; an unparseable amount only logs a warning.
                                double moneyAmount = Double.parseDouble(value);
                                economy.depositPlayer(player, moneyAmount);
                            } catch (NumberFormatException e) {
                                plugin.getLogger().warning("Invalid money amount: " + value + " in \"" + rewardStr + "\"");
                            }
                        } else {
                            plugin.getLogger().warning("Vault (Economy) not found, cannot give MONEY reward for \"" + rewardStr + "\"");
                        }
                        break;

                    case "COMMAND":
                        // Runs as the player, so the command is subject to that player's own
                        // permissions; every {player} is replaced with the player's name.
                        Bukkit.dispatchCommand(player, value.replace("{player}", player.getName()));
                        break;

                    case "COMMAND_CONSOLE":
                        // Runs with console authority, the form for commands a player could not
                        // run alone.
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), value.replace("{player}", player.getName()));
                        break;

                    case "XP_POINTS":
                        try {
                            // giveExp adds raw experience points, while XP_LEVELS below adds whole
                            // levels.
                            player.giveExp(Integer.parseInt(value));
                        } catch (NumberFormatException e) {
                            plugin.getLogger().warning("Invalid XP points amount: " + value + " in \"" + rewardStr + "\"");
                        }
                        break;

                    case "XP_LEVELS":
                        try {
                            player.giveExpLevels(Integer.parseInt(value));
                        } catch (NumberFormatException e) {
                            plugin.getLogger().warning("Invalid XP levels amount: " + value + " in \"" + rewardStr + "\"");
                        }
                        break;

                    case "TEMP_PERMISSION":
                        String[] permArgs = value.split(":");
                        // Exactly node:duration is required; a node containing a colon or a
                        // missing duration fails this check.
                        if (permArgs.length == 2) {
                            String node = permArgs[0];
                            String durationStr = permArgs[1];
                            // The parsed milliseconds only validate the duration; the command
                            // receives the original duration text.
                            long durationMillis = parseDuration(durationStr);

                            // Zero and unparseable durations give 0 or -1 and are rejected.
                            // Example: "TEMP_PERMISSION:fly.use:30m" parses to 1,800,000 ms and
                            // dispatches "lp user <name> permission settemp fly.use true 30m" from
                            // the console.
                            if (durationMillis > 0) {
                                String lpCommand = "lp user " + player.getName() + " permission settemp " + node + " true " + durationStr;
                                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), lpCommand);
                                // The outcome of the console command is not visible here, so only
                                // the attempt is logged and the player is told of the grant either
                                // way.
                                plugin.getLogger().info("Attempted to grant temporary permission via command: " + lpCommand);

                                player.sendMessage(ColorUtil.translate(plugin.getConfig()
                                        .getString("messages.temp_permission_granted", "&aYou have temporarily received the permission: &e{permission} &afor &e{duration}")
                                        .replace("{permission}", node)
                                        .replace("{duration}", durationStr)));
                            } else {
                                plugin.getLogger().warning("Invalid duration for TEMP_PERMISSION: " + durationStr + " in \"" + rewardStr + "\"");
                            }
                        } else {
                            plugin.getLogger().warning("Invalid TEMP_PERMISSION format (expected node:duration): " + value + " in \"" + rewardStr + "\"");
                        }
                        break;

                    case "RANDOM_REWARD_POOL":
                        String[] poolArgs = value.split(":");
                        if (poolArgs.length < 1) {
                            plugin.getLogger().warning("Malformed RANDOM_REWARD_POOL (missing pool name): " + rewardStr);
                            break;
                        }
                        // Lowercased to match the lowercased keys stored in rewardPoolsMap.
                        String poolName = poolArgs[0].toLowerCase();
                        int amountToGiveFromPool = 1;
                        if (poolArgs.length > 1) {
                            try {
                                amountToGiveFromPool = Integer.parseInt(poolArgs[1]);
                            } catch (NumberFormatException e) {
                                plugin.getLogger().warning("Invalid amount for RANDOM_REWARD_POOL: " + poolArgs[1] + ". Defaulting to 1.");
                            }
                        }

                        List<String> pool = rewardPoolsMap.get(poolName);
                        if (pool != null && !pool.isEmpty()) {
                            List<String> rewardsToGive = new ArrayList<>();
                            // Draws with replacement, so the same entry can be chosen more than
                            // once; "RANDOM_REWARD_POOL:gems:3" makes three independent uniform
                            // picks from the gems pool. A count of zero or below draws nothing.
                            for (int i = 0; i < amountToGiveFromPool; i++) {
                                rewardsToGive.add(pool.get(ThreadLocalRandom.current().nextInt(pool.size())));
                            }
                            // Picks go through this same method, so pool entries may be any reward
                            // type, including another pool reference.
                            executeRewards(player, rewardsToGive);
                        } else {
                            plugin.getLogger().warning("Reward pool '" + poolName + "' not found or is empty.");
                        }
                        break;

                    default:
                        plugin.getLogger().warning("Unknown reward type: " + type + " in \"" + rewardStr + "\"");
                        break;
                }
            } catch (Exception e) {
                // Catching every exception keeps one failing entry, such as a command that throws,
                // from stopping the rest of the list.
                plugin.getLogger().severe("Error processing reward '" + rewardStr + "' for player " + player.getName() + ": " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private void givePlayerItem(Player player, ItemStack item) {
        // The check looks only for an empty slot; when none is free the whole stack is dropped at
        // the player's location even if it could have merged into partial stacks.
        if (player.getInventory().firstEmpty() == -1) {
            player.getWorld().dropItemNaturally(player.getLocation(), item);
            player.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.inventory_full_dropped", "&cYour inventory was full, so some items were dropped on the ground!")));
        } else {
            // What does not fit comes back once every empty slot is filled, so this call drops it.
            for (ItemStack leftover : player.getInventory().addItem(item).values()) {
                givePlayerItem(player, leftover);
            }
        }
    }

    /**
     * Accepts exactly one number followed by one unit letter, s, m, h or d; combined forms such as
     * "1h30m" do not match.
     */
    private static final Pattern DURATION_PATTERN = Pattern.compile("(\\d+)([smhd])");

    /**
     * Returns the duration in milliseconds, or -1 for any text the pattern rejects. Example: "2H"
     * is lowercased to "2h" and gives 7,200,000.
     */
    private long parseDuration(String durationStr) {
        Matcher matcher = DURATION_PATTERN.matcher(durationStr.toLowerCase());
        if (matcher.matches()) {
            try {
                // Digits too long for a long throw here and are reported as -1; TimeUnit
                // conversions that overflow saturate at Long.MAX_VALUE instead of wrapping.
                long val = Long.parseLong(matcher.group(1));
                String unit = matcher.group(2);
                switch (unit) {
                    case "s": return TimeUnit.SECONDS.toMillis(val);
                    case "m": return TimeUnit.MINUTES.toMillis(val);
                    case "h": return TimeUnit.HOURS.toMillis(val);
                    case "d": return TimeUnit.DAYS.toMillis(val);
                    default: return -1;
                }
            } catch (NumberFormatException e) {
                plugin.getLogger().warning("Invalid number in duration string: " + durationStr);
                return -1;
            }
        }
        // Reached for strings that do not match the whole pattern, such as "30", "m30" or "30 m".
        return -1;
    }
}
