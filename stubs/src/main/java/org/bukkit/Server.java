// Stand-in for the Bukkit API (stubs/), not the real server: only what sDailyRewards calls.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import standin.MemoryEconomy;

/**
 * The stand-in server and its console. It enables one plug-in from its plugin.yml, keeps the
 * online players, that plug-in's commands and permissions, and prints what a real server would
 * show a player. Console lines: join NAME, op NAME, as NAME LINE, click NAME SLOT,
 * tab NAME|console LINE, stop; any other line is a console command.
 */
public class Server {
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<String> operators = new HashSet<>();
    private final Map<String, Command> commands = new LinkedHashMap<>();
    private final List<String> output = new ArrayList<>();
    private final World world = new World("world");
    private Map<String, Object> permissions = Map.of();
    private JavaPlugin plugin;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[to console] " + message);
        }

        @Override
        public boolean hasPermission(String node) {
            // This stub grants every node to the console, even one declared with default false. In
            // Bukkit the console is an operator, and operators are denied default-false nodes too.
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    private Server(File folder) {
        this.folder = folder;
    }

    /** java -jar standin-server.jar PLUGIN_JAR [FOLDER] [--no-vault], then console lines on standard input. */
    public static void main(String[] args) throws Exception {
        List<String> options = new ArrayList<>(Arrays.asList(args));
        boolean vault = !options.remove("--no-vault");
        if (options.isEmpty()) {
            System.err.println("usage: java -jar standin-server.jar PLUGIN_JAR [FOLDER] [--no-vault]");
            System.exit(2);
        }
        URL jar = new File(options.get(0)).toURI().toURL();
        File folder = new File(options.size() > 1 ? options.get(1) : "server");
        Server server = start(folder, new URLClassLoader(new URL[] {jar}, Server.class.getClassLoader()), vault);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!server.handle(line)) break;
            } catch (RuntimeException e) {
                server.print("[server] error: " + e);
                e.printStackTrace();
            }
        }
        server.stop();
    }

    /** Starts a server in folder (with the Vault economy when vault is set) and enables the plug-in of the loader's plugin.yml. */
    public static Server start(File folder, ClassLoader loader, boolean vault) throws Exception {
        Server server = new Server(folder);
        Bukkit.setServer(server);
        if (vault) {
            server.pluginManager.addPlugin(() -> "Vault");
            server.servicesManager.register(Economy.class, new MemoryEconomy());
        }
        server.enable(loader);
        return server;
    }

    @SuppressWarnings("unchecked")
    private void enable(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("The plug-in has no plugin.yml");
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        permissions = (Map<String, Object>) description.getOrDefault("permissions", Map.of());
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        declared.forEach((command, settings) -> {
            Object aliases = settings == null ? null : settings.get("aliases");
            commands.put(command, new Command(command, aliases instanceof List ? (List<String>) aliases
                    : aliases == null ? List.of() : List.of(aliases.toString())));
        });
        plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        pluginManager.addPlugin(plugin);
        print("[server] Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
    }

    /** Runs one console line; returns false for stop. */
    public boolean handle(String line) {
        String[] words = line.stripLeading().split(" +", 3);
        switch (words[0]) {
            case "":
                return true;
            case "stop":
                return false;
            case "join":
                Player player = new Player(this, words[1]);
                players.put(words[1].toLowerCase(), player);
                print("[server] " + words[1] + " joined the game");
                pluginManager.callEvent(new PlayerJoinEvent(player));
                return true;
            case "op":
                operators.add(words[1].toLowerCase());
                print("[server] Made " + words[1] + " a server operator");
                return true;
            case "as":
                dispatchCommand(online(words[1]), words[2]);
                return true;
            case "click":
                click(online(words[1]), Integer.parseInt(words[2]));
                return true;
            case "tab":
                print("[tab] " + tabComplete(words[1].equalsIgnoreCase("console") ? console : online(words[1]), words[2]));
                return true;
            default:
                dispatchCommand(console, line.trim());
                return true;
        }
    }

    public void stop() {
        plugin.onDisable();
        print("[server] stopped");
    }

    private Player online(String name) {
        Player player = getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private void click(Player player, int rawSlot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) throw new IllegalStateException(player.getName() + " has no inventory open");
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot);
        pluginManager.callEvent(event);
        print("[server] " + player.getName() + "'s click on slot " + rawSlot + (event.isCancelled() ? " was cancelled" : " was not cancelled"));
    }

    /** Runs the plug-in command named by the line's first word (leading / optional). */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().replaceFirst("^/", "").split(" +");
        Command command = getCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Completions for a partly typed command line; a trailing space starts a new, empty argument. */
    public List<String> tabComplete(CommandSender sender, String partialLine) {
        String[] words = partialLine.replaceFirst("^/", "").split(" ", -1);
        Command command = getCommand(words[0]);
        if (command == null || command.getTabCompleter() == null || words.length < 2) return List.of();
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public Command getCommand(String label) {
        for (Command command : commands.values()) {
            if (command.getName().equalsIgnoreCase(label) || command.getAliases().stream().anyMatch(label::equalsIgnoreCase)) {
                return command;
            }
        }
        return null;
    }

    /**
     * plugin.yml's rule: a node's default is true (everyone), op, not op or false (nobody); an
     * undeclared node counts as op; the children of a held node are held.
     */
    public boolean isPermitted(boolean op, String node) {
        Object declared = permissions.get(node);
        Object rule = declared instanceof Map ? ((Map<?, ?>) declared).get("default") : null;
        String defaultRule = String.valueOf(rule == null ? "op" : rule).toLowerCase();
        // Only true, op and not op are recognised here. Bukkit's permission defaults also accept
        // spellings such as notop, !op and isop, which this stub treats as nobody. Bukkit also
        // denies a child that a held parent lists as false, while this stub ignores that entry.
        if (defaultRule.equals("true") || defaultRule.equals(op ? "op" : "not op")) return true;
        for (Map.Entry<String, Object> entry : permissions.entrySet()) {
            Object children = entry.getValue() instanceof Map ? ((Map<?, ?>) entry.getValue()).get("children") : null;
            boolean child = children instanceof Map ? Boolean.TRUE.equals(((Map<?, ?>) children).get(node))
                    : children instanceof List && ((List<?>) children).contains(node);
            if (child && isPermitted(op, entry.getKey())) return true;
        }
        return false;
    }

    public boolean isOperator(String name) {
        return operators.contains(name.toLowerCase());
    }

    /** Prints a line to standard output and keeps it in output(). */
    public void print(String line) {
        System.out.println(line);
        output.add(line);
    }

    /** Every line printed so far. */
    public List<String> output() {
        return output;
    }

    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public World getWorld() {
        return world;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }
}
