// Stand-in for the Bukkit API (stubs/), not the real server: only what sDailyRewards calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/** Static access to the running stand-in server. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    static void setServer(Server running) {
        server = running;
    }

    public static Inventory createInventory(Object holder, int size, String title) {
        return new Inventory(size, title, null);
    }

    /** Prints the dispatched line, so a command that no plug-in serves is still seen. */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        server.print("[dispatch as " + sender.getName() + "] /" + commandLine);
        return server.dispatchCommand(sender, commandLine);
    }

    public static CommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }
}
