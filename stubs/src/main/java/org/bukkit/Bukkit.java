// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    static void setServer(Server server) { Bukkit.server = server; }
    public static String getName() { return "Stand-in"; }
    public static String getBukkitVersion() { return "1.21-stand-in"; }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static World getWorld(UUID id) { return server.getWorld(id); }
    public static List<World> getWorlds() { return server.getWorlds(); }
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static PluginCommand getPluginCommand(String name) { return server.getPluginCommand(name); }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        // The title is ignored here, whereas Bukkit uses it as the inventory's title.
        return new Inventory(holder, size);
    }
}
