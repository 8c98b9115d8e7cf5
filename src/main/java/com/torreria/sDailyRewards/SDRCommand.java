/*
 * Handles the /sdailyrewards command and its tab completion. With no arguments, or with an unknown
 * first argument, a player holding sdailyrewards.use has the daily rewards GUI opened. Otherwise
 * the first argument selects help, reload, reset, give or forceopen, and each admin subcommand is
 * checked against its own sdailyrewards.admin.<name> node before it runs. Message texts are read
 * from the plugin config with a built-in fallback, {player} is substituted, and most results are
 * passed through ColorUtil.translate. The class keeps no state of its own and reaches config,
 * rewards, player data and the GUI only through the plugin's accessors.
 */
package com.torreria.sDailyRewards;

import com.torreria.sDailyRewards.utils.ColorUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * One instance serves as both executor and tab completer, so both paths read the same plugin
 * reference.
 */
public class SDRCommand implements CommandExecutor, TabCompleter {

    /**
     * Every config lookup goes through this reference at call time, so values changed by a reload
     * are seen by the next command without rebuilding this object.
     */
    private final SDailyRewards plugin;

    public SDRCommand(SDailyRewards plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The bare command only opens the GUI, which needs a Player to open for, so other senders
        // are turned away before the permission check.
        if (args.length == 0) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(plugin.getConfig().getString("messages.must_be_player", "This command can only be run by a player in-game (or specify a subcommand)."));
                return true;
            }
            Player player = (Player) sender;
            if (!player.hasPermission("sdailyrewards.use")) {
                player.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.no_permission", "&cYou don't have permission to use this command.")));
                return true;
            }
            plugin.getDailyRewardsGUI().openGUI(player);
            return true;
        }

        // Lowercasing makes subcommand matching case-insensitive, so "/sdr RELOAD" runs the reload
        // case.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "help":
                sendHelpMessage(sender);
                return true;

            case "reload":
                if (!sender.hasPermission("sdailyrewards.admin.reload")) {
                    sender.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.no_permission_admin", "&cYou don't have permission for this admin command.")));
                    return true;
                }
                // Re-reads config.yml first and then asks the reward manager to load its rewards
                // again, so a single command refreshes both.
                plugin.reloadPluginConfig();
                plugin.getRewardManager().loadRewards();
                sender.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.admin.reload_success", "&a[sDailyRewards] Configuration and rewards reloaded.")));
                return true;

            case "reset":
                if (!sender.hasPermission("sdailyrewards.admin.reset")) {
                    sender.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.no_permission_admin", "&cYou don't have permission for this admin command.")));
                    return true;
                }
                if (args.length < 2) {
                    sender.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.admin.reset.usage", "&cUsage: /sdr reset <player>")));
                    return true;
                }
                // Bukkit.getPlayer matches only online players by name, so an offline name falls
                // into the not-found branch.
                Player targetReset = Bukkit.getPlayer(args[1]);
                if (targetReset == null) {
                    // No Player object exists here, so the raw typed argument is echoed into
                    // {player}.
                    sender.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.player_not_found", "&cPlayer '{player}' not found.").replace("{player}", args[1])));
                    return true;
                }
                plugin.getPlayerDataManager().resetPlayer(targetReset.getUniqueId());
                sender.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.admin.reset.success_sender", "&aReset daily reward status for {player}.").replace("{player}", targetReset.getName())));
                if (targetReset.isOnline()) {
                    targetReset.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.admin.reset.success_target", "&eYour daily reward status has been reset by an admin.")));
                }
                return true;

            case "give":
                if (!sender.hasPermission("sdailyrewards.admin.give")) {
                    sender.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.no_permission_admin", "&cYou don't have permission for this admin command.")));
                    return true;
                }
                // Accepts exactly "give <player> monthly" at three arguments and needs a fourth
                // argument for any other type. For example, "give Steve monthly" passes all three
                // tests, "give Steve day" fails the second, "give Steve day 3" passes, and "give
                // Steve" fails the first.
                if (args.length < 3 || (args.length == 3 && !args[2].equalsIgnoreCase("monthly")) || (args.length < 4 && !args[2].equalsIgnoreCase("monthly"))) {
                    sender.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.admin.give.usage1", "&cUsage: /sdr give <player> <day|streak> <id>")));
                    sender.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.admin.give.usage2", "&cUsage: /sdr give <player> monthly")));
                    return true;
                }
                Player targetGive = Bukkit.getPlayer(args[1]);
                if (targetGive == null) {
                    sender.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.player_not_found", "&cPlayer '{player}' not found.").replace("{player}", args[1])));
                    return true;
                }
                String rewardType = args[2].toLowerCase();
                // A monthly give passes an empty name because no id argument is expected. "give
                // Steve day 3" passes type "day" and name "3" unchanged. No confirmation is sent
                // to the sender from this method.
                String rewardName = args.length > 3 ? args[3] : "";
                plugin.getRewardManager().giveSpecificReward(targetGive, rewardType, rewardName);
                return true;

            case "forceopen":
                if (!sender.hasPermission("sdailyrewards.admin.forceopen")) {
                    sender.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.no_permission_admin", "&cYou don't have permission for this admin command.")));
                    return true;
                }
                if (args.length < 2) {
                    sender.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.admin.forceopen.usage", "&cUsage: /sdr forceopen <player>")));
                    return true;
                }
                Player targetOpen = Bukkit.getPlayer(args[1]);
                if (targetOpen == null) {
                    sender.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.player_not_found", "&cPlayer '{player}' not found.").replace("{player}", args[1])));
                    return true;
                }
                // The target's own sdailyrewards.use permission is not consulted; only the
                // sender's forceopen permission gates this.
                plugin.getDailyRewardsGUI().openGUI(targetOpen);
                sender.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.admin.forceopen.success", "&aForced open GUI for {player}.").replace("{player}", targetOpen.getName())));
                return true;

            // An unknown first argument acts like the bare command for players, while console and
            // other non-player senders get the help text instead.
            default:
                if (!(sender instanceof Player)) {
                    sendHelpMessage(sender);
                    return true;
                }
                Player playerDefault = (Player) sender;
                if (!playerDefault.hasPermission("sdailyrewards.use")) {
                    playerDefault.sendMessage(ColorUtil.translate(plugin.getConfig().getString("messages.no_permission", "&cYou don't have permission to use this command.")));
                    return true;
                }
                plugin.getDailyRewardsGUI().openGUI(playerDefault);
                return true;
        }
    }

    /**
     * Builds help from four config string lists. When their list is empty, the header, player and
     * admin sections fall back to built-in lines, but the footer has no fallback and prints
     * nothing. The admin section is sent only to senders holding sdailyrewards.admin.
     */
    private void sendHelpMessage(CommandSender sender) {
        List<String> helpHeader = plugin.getConfig().getStringList("messages.help.header");
        List<String> helpPlayer = plugin.getConfig().getStringList("messages.help.player_commands");
        List<String> helpAdmin = plugin.getConfig().getStringList("messages.help.admin_commands");
        List<String> helpFooter = plugin.getConfig().getStringList("messages.help.footer");

        if (helpHeader.isEmpty()) helpHeader.add("&6--- [sDailyRewards Help] ---");
        if (helpPlayer.isEmpty()) helpPlayer.add("&e/sdr &7- Opens the daily reward GUI.");

        helpHeader.forEach(line -> sender.sendMessage(ColorUtil.translate(line)));
        helpPlayer.forEach(line -> sender.sendMessage(ColorUtil.translate(line)));

        // This checks the parent node sdailyrewards.admin, not the per-subcommand nodes that gate
        // execution, so visibility of the admin lines and the right to run them are decided
        // separately.
        if (sender.hasPermission("sdailyrewards.admin")) {
            if (helpAdmin.isEmpty()) {
                helpAdmin.add("&e/sdr help &7- Shows this help message.");
                helpAdmin.add("&e/sdr reload &7- Reloads plugin configuration.");
                helpAdmin.add("&e/sdr reset <player> &7- Resets a player's reward status.");
                helpAdmin.add("&e/sdr give <player> <day|streak> <id> &7- Manually gives a reward.");
                helpAdmin.add("&e/sdr give <player> monthly &7- Manually gives monthly reward.");
                helpAdmin.add("&e/sdr forceopen <player> &7- Forces GUI open for a player.");
            }
            helpAdmin.forEach(line -> sender.sendMessage(ColorUtil.translate(line)));
        }
        helpFooter.forEach(line -> sender.sendMessage(ColorUtil.translate(line)));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        List<String> adminSubCommands = Arrays.asList("reload", "reset", "give", "forceopen");
        List<String> allSubCommands = new ArrayList<>(Arrays.asList("help"));
        allSubCommands.addAll(adminSubCommands);

        if (args.length == 1) {
            String input = args[0].toLowerCase();
            for (String sub : allSubCommands) {
                if (sub.startsWith(input)) {
                    // "help" is offered only to holders of sdailyrewards.use. Each admin name
                    // needs sdailyrewards.admin.<name>, so "re" offers reload and reset only to
                    // senders holding those two nodes.
                    if (sub.equals("help")) {
                        if (sender.hasPermission("sdailyrewards.use")) completions.add(sub);
                    } else if (adminSubCommands.contains(sub)) {
                        if (sender.hasPermission("sdailyrewards.admin." + sub)) completions.add(sub);
                    }
                }
            }
        } else if (args.length == 2) {
            String subCommand = args[0].toLowerCase();
            // && binds tighter than ||, so each subcommand name is paired with its own permission
            // node.
            if (subCommand.equals("reset") && sender.hasPermission("sdailyrewards.admin.reset") ||
                subCommand.equals("give") && sender.hasPermission("sdailyrewards.admin.give") ||
                subCommand.equals("forceopen") && sender.hasPermission("sdailyrewards.admin.forceopen")) {
                completions.addAll(Bukkit.getOnlinePlayers().stream()
                        .map(Player::getName)
                        .filter(name -> name.toLowerCase().startsWith(args[1].toLowerCase()))
                        .collect(Collectors.toList()));
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            if (sender.hasPermission("sdailyrewards.admin.give")) {
                List<String> rewardTypes = Arrays.asList("day", "streak", "monthly");
                for (String type : rewardTypes) {
                    if (type.startsWith(args[2].toLowerCase())) {
                        completions.add(type);
                    }
                }
            }
        } else if (args.length == 4 && args[0].equalsIgnoreCase("give")) {
            if (sender.hasPermission("sdailyrewards.admin.give")) {
                String rewardType = args[2].toLowerCase();
                if (rewardType.equals("day")) {
                    // Day ids run from 1 to reward_cycle_days, which defaults to 7. With a 14-day
                    // cycle and "1" typed, this yields 1, 10, 11, 12, 13 and 14.
                    for (int i = 1; i <= plugin.getConfig().getInt("reward_cycle_days", 7); i++) {
                        if (String.valueOf(i).startsWith(args[3].toLowerCase())) {
                            completions.add(String.valueOf(i));
                        }
                    }
                } else if (rewardType.equals("streak")) {
                    // Streak ids come from the reward manager's streak days. A monthly give gets
                    // no fourth-argument suggestions because it takes no id.
                    plugin.getRewardManager().getStreakRewardDays().forEach(streakNum -> {
                        if (String.valueOf(streakNum).startsWith(args[3].toLowerCase())) {
                            completions.add(String.valueOf(streakNum));
                        }
                    });
                }
            }
        }
        // Sorting is lexicographic on strings, so "10" is listed before "2".
        Collections.sort(completions);
        return completions;
    }
}
