// Stand-in for the Bukkit API (stubs/), not the real server: only what sDailyRewards calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** An online player. What a real client would show them is printed instead. */
public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final Inventory inventory;
    private InventoryView openInventory;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.inventory = new Inventory(36, name, this);
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean isOnline() {
        return server.getPlayer(name) == this;
    }

    public boolean isOp() {
        return server.isOperator(name);
    }

    @Override
    public boolean hasPermission(String node) {
        return server.isPermitted(isOp(), node);
    }

    @Override
    public void sendMessage(String message) {
        server.print("[to " + name + "] " + message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        server.print("[title to " + name + "] " + title + " / " + subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[sound to " + name + "] " + sound + " volume " + volume + " pitch " + pitch);
    }

    /**
     * Only prints in this stub, while Bukkit really adds the experience to the player.
     */
    public void giveExp(int amount) {
        server.print("[" + name + "] + " + amount + " experience points");
    }

    public void giveExpLevels(int amount) {
        server.print("[" + name + "] + " + amount + " experience levels");
    }

    public World getWorld() {
        return server.getWorld();
    }

    /**
     * Always the same spot in the stub's one world, whereas Bukkit gives the player's actual
     * position.
     */
    public Location getLocation() {
        return new Location(getWorld(), 0, 64, 0);
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Null until openInventory is called here; Bukkit instead returns the player's own crafting
     * view when nothing else is open.
     */
    public InventoryView getOpenInventory() {
        return openInventory;
    }

    /** Opens the inventory and prints its title and each filled slot. */
    public InventoryView openInventory(Inventory top) {
        openInventory = new InventoryView(this, top);
        server.print("[" + name + " opens] " + top.getTitle());
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item != null) server.print("  slot " + slot + ": " + item);
        }
        return openInventory;
    }
}
