/*
 * Drives the plug-in end to end through the Server console. Each test types console lines with
 * run, which returns only the lines those calls printed, and then checks that text, the slots of
 * the open inventory, or the YAML files under plugins/sDailyRewards. PluginTestBase starts a new
 * server with Vault in a new temporary folder before every test, so each test starts with the
 * default config.yml and rewards.yml and no player data. A test that needs other settings edits
 * those files and runs "sdr reload", or starts a new server on the same folder or on another one.
 */
package com.torreria.sDailyRewards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** One test a job of JOBS.md, typed into the stand-in server's console. */
class JobsTest extends PluginTestBase {

    @Test
    void job1EnableWritesTheFilesAndRegistersEverythingDisableLogs() throws Exception {
        // The enable log came from the server started before this test, so it is read from the
        // whole output() list; run only returns what later lines print.
        assertShows(String.join("\n", server.output()), "Rewards loaded. Daily: 7, Streaks: 2, Monthly defined: true, Reward Pools: 1",
                "Vault hooked successfully! Economy: MemoryEconomy", "sDailyRewards has been enabled!");
        // The data folder started empty, so both files were written during enable.
        assertTrue(dataFile("config.yml").isFile() && dataFile("rewards.yml").isFile());
        assertShows(run("join Steve"), "[to Steve] §aYour daily reward is waiting!");
        assertShows(run("sdailyrewards help"), "[to console] §6--- [sDailyRewards Help] ---");
        // The trailing space gives the completer one empty argument, so every subcommand matches.
        // The console passes every permission check, so all five come back, sorted.
        assertEquals("[tab] [forceopen, give, help, reload, reset]", run("tab console sdr "));
        // The edit comes before stop and is read back after the restart below, so it shows that
        // neither disable nor the next enable writes over the user's config.yml.
        edit("config.yml", "rows: 4", "rows: 5");
        server.stop();
        assertShows(String.join("\n", server.output()), "sDailyRewards has been disabled.");

        // Replaces the field, so the helpers and Bukkit.getServer now talk to the restarted server
        // on the same folder.
        server = Server.start(dir, getClass().getClassLoader(), true);
        assertEquals(5, YamlConfiguration.loadConfiguration(dataFile("config.yml")).getInt("gui.rows"), "an existing config.yml is kept");
    }

    @Test
    void job2PlayerOpensTheGuiAndTheRefusals() throws Exception {
        run("join Steve");
        // In the default four-row GUI, days 1 to 7 fill slots 10 to 16. The asserts below pin the
        // other items: the monthly beacon at 4, streak at 30, bonus star at 32, totals at 34, book
        // at 35, clock at 27, and glass filler elsewhere.
        assertShows(run("as Steve sdr"), "[Steve opens] §b§lDaily Rewards");
        assertEquals(Material.CHEST, slot("Steve", 10).getType());
        // The lore lists the default day 1 rewards, 16 bread and 100 money. The money shows with
        // the economy's currency name.
        assertEquals(List.of("§7Reward: §f16 BREAD, 100 Coin"), slot("Steve", 10).getItemMeta().getLore());
        // For a player who has never claimed, only day 1 is open, and days 2 to 6 show as locked
        // gray dye.
        for (int daySlot = 11; daySlot <= 15; daySlot++) {
            assertEquals(Material.GRAY_DYE, slot("Steve", daySlot).getType());
        }
        assertEquals(Material.DIAMOND_BLOCK, slot("Steve", 16).getType());
        assertEquals("§b§lDay 7 - Weekly Prize", slot("Steve", 16).getItemMeta().getDisplayName());
        assertEquals(Material.BEACON, slot("Steve", 4).getType());
        assertEquals("§6Streak: §e0 §6day(s)", slot("Steve", 30).getItemMeta().getDisplayName());
        assertEquals(Material.NETHER_STAR, slot("Steve", 32).getType());
        assertEquals("§2Total Claims: §a0", slot("Steve", 34).getItemMeta().getDisplayName());
        assertEquals(Material.BOOK, slot("Steve", 35).getType());
        assertEquals(Material.CLOCK, slot("Steve", 27).getType());
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, slot("Steve", 0).getType());
        // An unknown extra argument still opens the GUI and does not give an error.
        assertShows(run("as Steve sdr whatever"), "[Steve opens]");
        // The console passes permission checks but has no inventory, so a bare sdr is refused.
        assertShows(run("sdr"), "[to console] This command can only be run by a player in-game");

        // Serves the same classes, but rewrites plugin.yml so that every "default: true"
        // permission becomes "default: false". Nobody then holds the base permission, and a joined
        // non-op player is refused.
        ClassLoader noUse = new ClassLoader(getClass().getClassLoader()) {
            @Override
            public InputStream getResourceAsStream(String name) {
                try (InputStream in = super.getResourceAsStream(name)) {
                    byte[] bytes = in.readAllBytes();
                    return new ByteArrayInputStream(name.equals("plugin.yml") ? new String(bytes).replace("default: true", "default: false").getBytes() : bytes);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        };
        // A separate folder keeps this server's plug-in files apart from the first server's.
        server = Server.start(new File(dir, "nouse"), noUse, true);
        assertShows(run("join Alex", "as Alex sdr"), "[to Alex] §cYou don't have permission to use this command.");
    }

    @Test
    void job3ClickingTodaysDayClaimsItOnce() {
        // The GUI must be open before clicking, because Server.click throws when the player has no
        // open view.
        run("join Steve", "as Steve sdr");
        // Slot 10 is day 1, today's day for a new player. The click output shows the rewards,
        // sound and title, the GUI opening again, and the click event cancelled.
        String claim = run("click Steve 10");
        assertShows(claim, "[Steve's inventory] + 16 x BREAD", "[economy] Steve + 100.0", "[sound to Steve] ENTITY_PLAYER_LEVELUP",
                "[title to Steve] §aReward claimed!", "[Steve opens]", "click on slot 10 was cancelled");
        YamlConfiguration data = playerData("Steve");
        // Index 0 is day 1 of the cycle. The streak, total and monthly counts each go from 0 to 1.
        assertEquals(0, data.getInt("last_claimed_day_index"));
        assertEquals(1, data.getInt("current_streak"));
        assertEquals(1, data.getInt("total_daily_claims"));
        assertEquals(1, data.getInt("days_claimed_this_month_count"));
        assertTrue(data.getLong("last_claim_timestamp") > 0);
        assertEquals(Material.LIME_DYE, slot("Steve", 10).getType());
        assertShows(run("click Steve 10"), "§cYou've already claimed your reward for today!");
    }

    @Test
    void job4RewardStringsRun() throws Exception {
        // One day that uses every reward type. Traced by the asserts below: name=&bHero_Blade
        // becomes "§bHero Blade", so underscores turn into spaces and & codes are translated. Lore
        // lines and enchantments are split on "|". The pool named Gems is found under the key
        // gems, and its count 2 draws twice.
        write("rewards.yml", "daily_rewards:\n  1:\n    rewards:\n"
                + "      - \"ITEM:DIAMOND_SWORD:1:name=&bHero_Blade:lore=&7One|&7Two:enchantments=sharpness=5|unbreaking=3:unbreakable=true\"\n"
                + "      - \"MONEY:12.5\"\n      - \"COMMAND:sdr help\"\n      - \"COMMAND_CONSOLE:say hi {player}\"\n"
                + "      - \"XP_POINTS:30\"\n      - \"XP_LEVELS:2\"\n      - \"TEMP_PERMISSION:fly.use:2h\"\n"
                + "      - \"RANDOM_REWARD_POOL:Gems:2\"\n"
                + "reward_pools:\n  gems:\n    - \"ITEM:EMERALD:1\"\n");
        // The edited rewards.yml is only read at reload, so reload must run before the give.
        run("sdr reload", "join Steve");
        String given = run("sdr give Steve day 1");
        // COMMAND runs as Steve, so the help reply goes to him. COMMAND_CONSOLE replaces {player}
        // with the name. TEMP_PERMISSION becomes an lp console command plus a chat message to the
        // player.
        assertShows(given, "[economy] Steve + 12.5", "[dispatch as Steve] /sdr help", "[to Steve] §6--- [sDailyRewards Help] ---",
                "[dispatch as CONSOLE] /say hi Steve", "[Steve] + 30 experience points", "[Steve] + 2 experience levels",
                "[dispatch as CONSOLE] /lp user Steve permission settemp fly.use true 2h",
                "[to Steve] §aYou have temporarily received the permission: §efly.use §afor §e2h");
        // Splitting with limit -1 keeps the trailing piece, so pieces minus one counts the "+ 1 x
        // EMERALD" lines. The count is 2 because two draws come from the one-item gems pool.
        assertEquals(2, given.split("\\+ 1 x EMERALD", -1).length - 1);
        // The sword is the first reward and the inventory was empty, so it lands in slot 0.
        ItemStack sword = Bukkit.getPlayer("Steve").getInventory().getItem(0);
        assertEquals(Material.DIAMOND_SWORD, sword.getType());
        assertEquals("§bHero Blade", sword.getItemMeta().getDisplayName());
        assertEquals(List.of("§7One", "§7Two"), sword.getItemMeta().getLore());
        // The lower-case names sharpness and unbreaking resolve to the SHARPNESS and UNBREAKING
        // enchantments.
        assertEquals("{SHARPNESS=5, UNBREAKING=3}", sword.getItemMeta().getEnchants().toString());
        assertTrue(sword.getItemMeta().isUnbreakable());
    }

    @Test
    void job5MissedDayResetsTheStoredStreakAndCycle() throws Exception {
        run("join Steve");
        // On the first pass the edit replaces TO_ZERO with itself, which leaves the text in place
        // for the second pass to find.
        for (String behaviour : new String[] {"TO_ZERO", "TO_LAST_MILESTONE"}) {
            edit("config.yml", "reset_on_miss: TO_ZERO", "reset_on_miss: " + behaviour);
            run("sdr reload");
            // A last claim three days ago means at least one day was missed. A stored streak of 5
            // at day index 4 must be wiped to 0 when the GUI opens, and the cycle must start again
            // at day 1 in slot 10.
            writePlayer("Steve", 3, "current_streak: 5\nlast_claimed_day_index: 4\n");
            String opened = run("as Steve sdr");
            assertEquals(behaviour.equals("TO_LAST_MILESTONE"), opened.contains("TO_LAST_MILESTONE is not fully implemented"));
            assertEquals("§6Streak: §e0 §6day(s)", slot("Steve", 30).getItemMeta().getDisplayName());
            assertEquals(Material.CHEST, slot("Steve", 10).getType());
            assertEquals(0, playerData("Steve").getInt("current_streak"));
            assertShows(run("click Steve 10"), "Giving daily reward for day 1 to Steve");
            // After the claim the stored streak is 1 and the index is 0, whichever behaviour is
            // set.
            assertEquals(1, playerData("Steve").getInt("current_streak"), behaviour);
            assertEquals(0, playerData("Steve").getInt("last_claimed_day_index"), behaviour);
        }
    }

    @Test
    void job6MonthlyRewardOnceUnlocked() throws Exception {
        // With the unlock day set to the 1st, the monthly reward is open whatever today's date is.
        edit("rewards.yml", "claim_on_day_of_month: 28", "claim_on_day_of_month: 1");
        run("sdr reload", "join Steve", "as Steve sdr");
        // Slot 4 holds the monthly beacon.
        String claim = run("click Steve 4");
        assertShows(claim, "Giving monthly reward to Steve", "[Steve's inventory] + 1 x NETHERITE_INGOT", "[economy] Steve + 1000.0",
                "[title to Steve] §5Monthly Reward Claimed!", "[Steve opens]");
        // The stored month makes a second click in the same month a refusal.
        assertTrue(playerData("Steve").getInt("monthly_reward_claimed_month_value") > 0);
        assertShows(run("click Steve 4"), "§cYou've already claimed the monthly reward this month.");
    }

    @Test
    void job7HelpShowsAdminLinesToAdminsOnly() {
        run("join Steve");
        // Steve has not been made op, so he gets only the player lines of the help.
        String player = run("as Steve sdr help");
        assertShows(player, "§6--- [sDailyRewards Help] ---", "§e/sdr §7- Opens the daily reward GUI.", "§6--------------------------");
        assertFalse(player.contains("/sdr reload"));
        // Once op, Steve passes the admin check and the admin lines appear.
        assertShows(run("op Steve", "as Steve sdr help"), "§e/sdr reload §7- Reloads plugin configuration.", "§e/sdr forceopen <player>");
    }

    @Test
    void job8ReloadReadsBothFilesAgain() throws Exception {
        run("join Steve");
        // Both files are edited on disk. Nothing changes until a reload that is allowed to run.
        edit("config.yml", "Your daily reward is waiting!", "Rewards await!");
        edit("rewards.yml", "\"ITEM:BREAD:16\"", "\"XP_LEVELS:9\"");
        // A non-op player's reload is refused and leaves the old settings loaded.
        assertShows(run("as Steve sdr reload"), "[to Steve] §cYou don't have permission for this admin command.");
        assertShows(run("sdr reload"), "[to console] §a[sDailyRewards] Configuration and rewards reloaded.");
        assertShows(run("join Steve"), "Rewards await!");
        // Day 1 now pays 9 levels instead of bread, so rewards.yml was read again along with
        // config.yml.
        assertShows(run("sdr give Steve day 1"), "[Steve] + 9 experience levels");
    }

    @Test
    void job9ResetDeletesThePlayersData() {
        // Claiming first gives Steve a data file for reset to delete.
        run("join Steve", "as Steve sdr", "click Steve 10");
        assertShows(run("as Steve sdr reset Steve"), "§cYou don't have permission for this admin command.");
        assertShows(run("sdr reset"), "§cUsage: /sdr reset <player>");
        assertShows(run("sdr reset Nobody"), "§cPlayer 'Nobody' not found.");
        assertShows(run("sdr reset Steve"), "[to console] §aReset daily reward status for Steve.", "[to Steve] §eYour daily reward status has been reset by an admin.");
        // Without the file, reopening the GUI shows day 1 as claimable again, as for a new player.
        assertFalse(playerFile("Steve").exists());
        run("as Steve sdr");
        assertEquals(Material.CHEST, slot("Steve", 10).getType());
    }

    @Test
    void job10GiveRunsTheNamedReward() {
        run("join Steve");
        // These values come from the default rewards.yml: 8 iron ingots for day 2, and 500 money
        // for the 7-day streak.
        assertShows(run("sdr give Steve day 2"), "[Steve's inventory] + 8 x IRON_INGOT", "§aSuccessfully given Day 2 reward.");
        assertShows(run("sdr give Steve streak 7"), "[economy] Steve + 500.0", "§aSuccessfully given Streak 7 reward.");
        assertShows(run("sdr give Steve monthly"), "+ 1 x NETHERITE_INGOT", "§aSuccessfully given Monthly reward.");
        // Too few arguments print both usage lines, whichever of the two forms was started.
        for (String usage : new String[] {"sdr give Steve", "sdr give Steve day"}) {
            assertShows(run(usage), "§cUsage: /sdr give <player> <day|streak> <id>", "§cUsage: /sdr give <player> monthly");
        }
        assertShows(run("sdr give Nobody monthly"), "§cPlayer 'Nobody' not found.");
        // Day 99 and streak 8 are numbers but have no entry. The non-number x and the unknown type
        // each get their own message.
        assertShows(run("sdr give Steve day 99"), "§cNo reward configured for Day 99.");
        assertShows(run("sdr give Steve streak 8"), "§cNo streak reward configured for 8 days.");
        assertShows(run("sdr give Steve day x"), "§cInvalid day number: x");
        assertShows(run("sdr give Steve potato 1"), "§cUnknown reward type: potato.");
        assertShows(run("as Steve sdr give Steve day 1"), "§cYou don't have permission for this admin command.");
    }

    @Test
    void job11ForceopenOpensTheGuiForThePlayer() {
        run("join Steve");
        // The GUI opens for the named player, and the confirmation goes to the console that asked.
        assertShows(run("sdr forceopen Steve"), "[Steve opens] §b§lDaily Rewards", "[to console] §aForced open GUI for Steve.");
        assertShows(run("sdr forceopen"), "§cUsage: /sdr forceopen <player>");
        assertShows(run("sdr forceopen Nobody"), "§cPlayer 'Nobody' not found.");
        assertShows(run("as Steve sdr forceopen Steve"), "§cYou don't have permission for this admin command.");
    }

    @Test
    void job12TabCompletion() {
        run("join Steve", "join Alex");
        // Completion filters by the typed prefix, so "re" keeps reload and reset.
        assertEquals("[tab] [reload, reset]", run("tab console sdr re"));
        // Online player names are offered, sorted.
        assertEquals("[tab] [Alex, Steve]", run("tab console sdr reset "));
        assertEquals("[tab] [day, monthly, streak]", run("tab console sdr give Steve "));
        // Offers the day numbers of the 7-day cycle.
        assertEquals("[tab] [1, 2, 3, 4, 5, 6, 7]", run("tab console sdr give Steve day "));
        // The streak keys 7 and 30 are sorted as strings, so "30" comes first.
        assertEquals("[tab] [30, 7]", run("tab console sdr give Steve streak "));
    }

    @Test
    void job13JoinNotifiesOnlyWhileADayIsUnclaimed() {
        assertShows(run("join Steve"), "[to Steve] §aYour daily reward is waiting! Type §e/sdr §ato claim it.");
        run("as Steve sdr", "click Steve 10");
        // After today's claim, a new join sends Steve no message at all.
        assertFalse(run("join Steve").contains("[to Steve]"));
    }
}
