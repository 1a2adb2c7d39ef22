// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit;

import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final Path folder;
    private final List<World> worlds = new ArrayList<>();
    private final List<Player> players = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    public Server(Path folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public World createWorld(String name, World.Environment environment) {
        World world = new World(name, environment);
        worlds.add(world);
        return world;
    }

    public Player join(String name, World world) {
        Player player = new Player(name, world);
        players.add(player);
        world.add(player);
        return player;
    }

    @SuppressWarnings("unchecked")
    public JavaPlugin load() throws ReflectiveOperationException, java.io.IOException {
        Map<String, Object> yml;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new java.io.FileNotFoundException("plugin.yml");
            yml = new Yaml().load(in);
        }
        PluginDescriptionFile description = new PluginDescriptionFile((String) yml.get("name"),
                String.valueOf(yml.get("version")));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, description, folder.resolve("plugins").resolve(description.getName()).toFile());
        ((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((name, values) -> {
            List<String> aliases = values == null ? List.of() : (List<String>) values.getOrDefault("aliases", List.of());
            PluginCommand command = new PluginCommand(plugin);
            commands.put(name.toLowerCase(Locale.ROOT), command);
            aliases.forEach(alias -> commands.put(alias.toLowerCase(Locale.ROOT), command));
        });
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || !command.getPlugin().isEnabled()) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        // The executor is called directly: unlike Bukkit's PluginCommand, this runs no permission
        // test, and a false result sends no usage message.
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        // With no completer set this gives an empty list, whereas Bukkit's PluginCommand falls
        // back to the names of online players.
        return command == null || command.getTabCompleter() == null ? List.of()
                : command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public World getWorld(String name) {
        return worlds.stream().filter(world -> world.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public World getWorld(UUID id) {
        return worlds.stream().filter(world -> world.getUID().equals(id)).findFirst().orElse(null);
    }

    public List<World> getWorlds() { return List.copyOf(worlds); }

    public Player getPlayer(UUID id) {
        return players.stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public List<Player> getOnlinePlayers() { return List.copyOf(players); }
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
}
