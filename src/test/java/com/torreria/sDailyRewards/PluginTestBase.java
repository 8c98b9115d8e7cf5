package com.torreria.sDailyRewards;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server in a temporary folder with the plug-in of the test classpath's
 * plugin.yml, and types console lines into it as the console does.
 */
abstract class PluginTestBase {
    static final long DAY = 86_400_000L;
    static final String MONTH = "last_claim_month_value: " + LocalDate.now().getMonthValue()
            + "\nlast_claim_year_value: " + LocalDate.now().getYear() + "\n";

    @TempDir
    File dir;
    Server server;

    @BeforeEach
    void startServer() throws Exception {
        server = Server.start(dir, getClass().getClassLoader(), true);
    }

    /** Runs console lines and returns what they printed. */
    String run(String... lines) {
        int from = server.output().size();
        for (String line : lines) {
            server.handle(line);
        }
        return String.join("\n", server.output().subList(from, server.output().size()));
    }

    static void assertShows(String output, String... parts) {
        for (String part : parts) {
            assertTrue(output.contains(part), "missing \"" + part + "\" in:\n" + output);
        }
    }

    File dataFile(String name) {
        return new File(dir, "plugins/sDailyRewards/" + name);
    }

    /** Replaces text in a file of the data folder; "sdr reload" then reads it. */
    void edit(String name, String from, String to) throws IOException {
        String text = Files.readString(dataFile(name).toPath());
        assertTrue(text.contains(from), from);
        Files.writeString(dataFile(name).toPath(), text.replace(from, to));
    }

    void write(String name, String text) throws IOException {
        Files.writeString(dataFile(name).toPath(), text);
    }

    File playerFile(String player) {
        return dataFile("playerdata/" + Bukkit.getPlayer(player).getUniqueId() + ".yml");
    }

    /** Sets an online player's past: their data file with a last claim the given days ago. */
    void writePlayer(String player, double daysAgo, String yaml) throws IOException {
        long timestamp = System.currentTimeMillis() - (long) (daysAgo * DAY);
        Files.writeString(playerFile(player).toPath(), "last_claim_timestamp: " + timestamp + "\n" + yaml);
    }

    YamlConfiguration playerData(String player) {
        return YamlConfiguration.loadConfiguration(playerFile(player));
    }

    ItemStack slot(String player, int slot) {
        return Bukkit.getPlayer(player).getOpenInventory().getTopInventory().getItem(slot);
    }
}
