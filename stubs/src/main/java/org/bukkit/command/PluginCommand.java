// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds no command name, unlike Bukkit's PluginCommand, which is built with one.
 */
public class PluginCommand extends Command {
    private final JavaPlugin plugin;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public JavaPlugin getPlugin() { return plugin; }
    public CommandExecutor getExecutor() { return executor; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public TabCompleter getTabCompleter() { return completer; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
}
