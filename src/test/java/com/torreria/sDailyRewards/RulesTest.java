/*
 * Pins the finer rules the jobs rest on, through the same console. Each day item's material and
 * lore follow the stored cycle index and the time of the last claim. Clicks are refused or
 * silently cancelled, the streak bonus and the monthly unlock are decided, bad reward strings are
 * logged while the rest still run, and permissions filter completion. Most tests set a player's
 * past with writePlayer, then reopen the GUI so it is built from that file.
 */
package com.torreria.sDailyRewards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: GUI states, clicks, streaks, the monthly unlock, reward strings and permissions. */
class RulesTest extends PluginTestBase {

    @Test
    void dayItemsFollowTheCycleOnANewDayAndAfterTodaysClaim() throws Exception {
        run("join Steve");
        // A claim one day ago at index 2 (day 3) makes day 4, at slot 13, today's claim. Days 1 to
        // 3 show as red dye, and day 5 is one day off.
        writePlayer("Steve", 1, "current_streak: 3\nlast_claimed_day_index: 2\n");
        run("as Steve sdr");
        for (int daySlot = 10; daySlot <= 12; daySlot++) {
            assertEquals(Material.RED_DYE, slot("Steve", daySlot).getType());
        }
        assertEquals(Material.CHEST, slot("Steve", 13).getType());
        assertTrue(slot("Steve", 14).getItemMeta().getLore().contains("§7Available in §e1 §7day(s), on " + LocalDate.now().plusDays(1)));

        // The same data with the claim just made: the cycle has not moved on, so day 3 is lime and
        // day 4 is one day off. Day 2 (index 1) waits (1 - 3 mod 7) + 1 = 6 days.
        writePlayer("Steve", 0, "current_streak: 3\nlast_claimed_day_index: 2\n");
        run("as Steve sdr");
        assertEquals(Material.LIME_DYE, slot("Steve", 12).getType());
        assertTrue(slot("Steve", 13).getItemMeta().getLore().get(1).contains("§e1 §7day(s)"));
        assertTrue(slot("Steve", 11).getItemMeta().getLore().get(1).contains("§e6 §7day(s)"), "wraps around the cycle");
    }

    @Test
    void dayItemsAreCentredAndTheClickMatchesTheirSlots() throws Exception {
        // Five days are centred in the seven-wide row, at slots 11 to 15, with filler at 10 and
        // 16. The click on 11 claiming day 1 shows that the click handler uses the same offset.
        edit("config.yml", "reward_cycle_days: 7", "reward_cycle_days: 5");
        run("sdr reload", "join Steve", "as Steve sdr");
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, slot("Steve", 10).getType());
        assertEquals(Material.CHEST, slot("Steve", 11).getType());
        assertEquals(Material.GRAY_DYE, slot("Steve", 15).getType());
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, slot("Steve", 16).getType());
        assertShows(run("click Steve 11"), "Giving daily reward for day 1 to Steve");
    }

    @Test
    void clicksAreRefusedOrIgnoredAndNeverMoveItems() throws Exception {
        run("join Steve");
        // Day 1 was claimed yesterday, so today's day is day 2 at slot 11. Slot 10 is refused as
        // the wrong day; after slot 11 is claimed, slot 12 is refused as a second claim today.
        writePlayer("Steve", 1, "current_streak: 1\nlast_claimed_day_index: 0\n");
        run("as Steve sdr");
        assertShows(run("click Steve 10"), "§cThis is not the correct reward to claim yet.", "was cancelled");
        run("click Steve 11");
        assertShows(run("click Steve 12"), "§cYou've already claimed your reward for today!");
        // Slot 0 is filler, and slot 40 lies past the 36 chest slots of the four-row GUI. Both
        // clicks are cancelled without a message.
        String outside = run("click Steve 0", "click Steve 40");
        assertFalse(outside.contains("[to Steve]"), outside);
        assertEquals(2, outside.split("was cancelled", -1).length - 1);
        // Another inventory opened over the GUI is not the rewards GUI, so its click is left
        // uncancelled.
        Bukkit.getPlayer("Steve").openInventory(Bukkit.createInventory(null, 9, "Another chest"));
        assertShows(run("click Steve 1"), "was not cancelled");
    }

    @Test
    void streakBonusIndicatorAndRewardUseTheStreakTodaysClaimReaches() throws Exception {
        run("join Steve");
        // Streak 6 at index 5, claimed yesterday: today's claim reaches 7, so the 7-day bonus
        // glows and pays out with day 7 at slot 16.
        writePlayer("Steve", 1, "current_streak: 6\nlast_claimed_day_index: 5\n");
        run("as Steve sdr");
        ItemStack indicator = slot("Steve", 32);
        assertTrue(indicator.getItemMeta().hasEnchant(Enchantment.DURABILITY));
        assertEquals("§7Today's bonus: §f§67-day streak: 500 Coins", indicator.getItemMeta().getLore().get(0));
        assertShows(run("click Steve 16"), "Giving streak bonus for 7 days to Steve", "[economy] Steve + 500.0",
                "[to Steve] §eYou also received a streak bonus!");

        // At streak 7, today's claim reaches 8, which has no bonus, so there is no glow and the
        // bonus text is empty.
        writePlayer("Steve", 1, "current_streak: 7\nlast_claimed_day_index: 6\n");
        run("as Steve sdr");
        assertFalse(slot("Steve", 32).getItemMeta().hasEnchant(Enchantment.DURABILITY));
        assertEquals("§7Today's bonus: §f", slot("Steve", 32).getItemMeta().getLore().get(0));
    }

    @Test
    void monthlyUnlocksByClaimsThisMonthAndStaysLockedOtherwise() throws Exception {
        // With the unlock day set to 0, the test reaches the monthly item through the claim count
        // alone; the lore shows its target as 20.
        edit("rewards.yml", "claim_on_day_of_month: 28", "claim_on_day_of_month: 0");
        run("sdr reload", "join Steve");
        writePlayer("Steve", 0.5, "days_claimed_this_month_count: 19\n" + MONTH);
        run("as Steve sdr");
        assertEquals("§7claim(s) this month (19/20).", slot("Steve", 4).getItemMeta().getLore().get(2));
        assertShows(run("click Steve 4"), "§cThe monthly reward is not yet available for you to claim.");

        // Twenty claims that were counted in month 0 of year 0 do not count for this month, so the
        // item stays locked.
        writePlayer("Steve", 0.5, "days_claimed_this_month_count: 20\nlast_claim_month_value: 0\nlast_claim_year_value: 0\n");
        assertShows(run("as Steve sdr", "click Steve 4"), "§cThe monthly reward is not yet available");

        writePlayer("Steve", 0.5, "days_claimed_this_month_count: 20\n" + MONTH);
        run("as Steve sdr");
        assertTrue(slot("Steve", 4).getItemMeta().getLore().contains("§aClick to claim!"));
        assertShows(run("click Steve 4"), "Giving monthly reward to Steve");
    }

    @Test
    void badRewardStringsAreLoggedAndTheRestStillRun() throws Exception {
        // Day 1 holds one bad string of each kind, then one good XP_LEVELS line at the end. Day 2
        // pays 5 money and 100 bread, more than one stack.
        write("rewards.yml", "daily_rewards:\n  1:\n    rewards:\n      - \"NOSEPARATOR\"\n      - \"GLITTER:5\"\n"
                + "      - \"ITEM:UNOBTAINIUM:1\"\n      - \"ITEM:BREAD:lots\"\n      - \"ITEM:BOOK:1:enchantments=wisdom=2\"\n"
                + "      - \"MONEY:plenty\"\n      - \"XP_POINTS:many\"\n      - \"TEMP_PERMISSION:fly.use:soon\"\n"
                + "      - \"TEMP_PERMISSION:fly.use\"\n      - \"RANDOM_REWARD_POOL:missing\"\n      - \"XP_LEVELS:3\"\n"
                + "  2:\n    rewards:\n      - \"MONEY:5\"\n      - \"ITEM:BREAD:100\"\n");
        run("sdr reload", "join Steve");
        String given = run("sdr give Steve day 1");
        assertShows(given, "Malformed reward string (missing ':' separator): \"NOSEPARATOR\"", "Unknown reward type: GLITTER",
                "Invalid material for ITEM reward: UNOBTAINIUM", "Invalid amount for ITEM reward: lots", "[Steve's inventory] + 1 x BREAD",
                "Invalid enchantment name: wisdom", "Invalid money amount: plenty", "Invalid XP points amount: many",
                "Invalid duration for TEMP_PERMISSION: soon", "Invalid TEMP_PERMISSION format (expected node:duration): fly.use",
                "Reward pool 'missing' not found or is empty.", "[Steve] + 3 experience levels");
        // The bad amount fell back to one bread in slot 0. The book with the unknown enchantment
        // still landed in slot 1, without enchantments.
        assertTrue(Bukkit.getPlayer("Steve").getInventory().getItem(1).getItemMeta().getEnchants().isEmpty());
        // Neither bad TEMP_PERMISSION string dispatched an lp command.
        assertFalse(given.contains("/lp"));

        // Filling all 36 inventory slots forces every item of the next give onto the ground.
        for (int i = 0; i < 36; i++) {
            Bukkit.getPlayer("Steve").getInventory().setItem(i, new ItemStack(Material.STONE));
        }
        assertShows(run("sdr give Steve day 1"), "[world] dropped 1 x BREAD", "§cYour inventory was full, so some items were dropped on the ground!");
        // One free slot takes 64 bread, the stack limit, and the other 36 of the 100 are dropped.
        Bukkit.getPlayer("Steve").getInventory().setItem(35, null);
        assertShows(run("sdr give Steve day 2"), "[Steve's inventory] + 64 x BREAD", "[world] dropped 36 x BREAD", "§cYour inventory was full");

        // Restarts on the same folder without Vault. rewards.yml is written after start, so the
        // reload below is needed to read it.
        server = Server.start(dir, getClass().getClassLoader(), false);
        write("rewards.yml", "daily_rewards:\n  1:\n    rewards:\n      - \"MONEY:5\"\n      - \"XP_LEVELS:1\"\n");
        String noEconomy = run("sdr reload", "join Steve", "sdr give Steve day 1");
        assertShows(noEconomy, "Vault (Economy) not found, cannot give MONEY reward for \"MONEY:5\"", "[Steve] + 1 experience levels");
        assertFalse(noEconomy.contains("[economy]"));
    }

    @Test
    void tabCompletionOffersOnlyWhatTheSenderMayUse() {
        run("join Steve");
        // Without op, Steve is offered only help, and the admin give gets no completions at any
        // depth.
        assertEquals("[tab] [help]", run("tab Steve sdr "));
        assertEquals("[tab] []", run("tab Steve sdr give "));
        assertEquals("[tab] []", run("tab Steve sdr give Steve day "));
        run("op Steve");
        assertEquals("[tab] [forceopen, give, help, reload, reset]", run("tab Steve sdr "));
    }
}
