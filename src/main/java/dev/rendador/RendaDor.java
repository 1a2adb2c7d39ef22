/*
 * Starts and stops the plugin: on enable it copies missing default files, builds the shared
 * config, capability, menu and fire objects, and wires the command and listeners to them. Any
 * failure during that sequence logs the error and disables the plugin. The accessors give the
 * other classes a single place to reach these shared objects.
 */
package dev.rendador;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.logging.Level;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

@SuppressWarnings("deprecation")
public final class RendaDor extends JavaPlugin {
    /**
     * onEnable never assigns this; it stays null until messages(Messages) is called.
     */
    private Messages messages;
    private ConfigStore config;
    private Capabilities capabilities;
    private Menus menus;
    private FireListener fire;

    @Override
    public void onEnable() {
        try {
            Path folder = getDataFolder().toPath();
            Files.createDirectories(folder);
            // saveResource runs only for files that are missing, so edited copies in the data
            // folder are left in place.
            for (String name : new String[]{"config.yml", "messages.yml"}) if (Files.notExists(folder.resolve(name))) saveResource(name, false);
            Messages defaults;
            // The bundled messages.yml is read as the defaults; if it is absent, requireNonNull
            // throws and the catch below disables the plugin.
            try (InputStream stream = Objects.requireNonNull(getResource("messages.yml"))) {
                defaults = Messages.defaults(stream.readAllBytes());
            }
            config = new ConfigStore(this, defaults);
            capabilities = new Capabilities(getLogger());
            menus = new Menus(this);

            Commands commands = new Commands(this);
            PluginCommand mainCommand = Objects.requireNonNull(getCommand("rendador"));
            mainCommand.setExecutor(commands);
            mainCommand.setTabCompleter(commands);
            // Held in a field so onDisable can close it.
            fire = new FireListener(this);
            getServer().getPluginManager().registerEvents(new ExplosionListener(config, capabilities), this);
            getServer().getPluginManager().registerEvents(fire, this);
            getServer().getPluginManager().registerEvents(menus, this);
            getLogger().info("Rules loaded.");
            if (!capabilities.vehicles()) getLogger().info("Vehicles need newer Paper.");
        } catch (IOException | RuntimeException | LinkageError error) {
            getLogger().log(Level.SEVERE, "Rules could not load. The plugin is off. Check config.yml and messages.yml.", error);
            getServer().getPluginManager().disablePlugin(this);
        }
    }

    @Override
    public void onDisable() {
        // Each field is null-checked because a failed onEnable may have stopped before assigning
        // it.
        if (fire != null) fire.close();
        if (menus != null) menus.closeAll();
        if (config != null) config.close();
        getServer().getScheduler().cancelTasks(this);
    }

    Messages messages() {
        return messages;
    }

    void messages(Messages messages) {
        this.messages = messages;
    }

    ConfigStore config() {
        return config;
    }

    Capabilities capabilities() {
        return capabilities;
    }

    Menus menus() {
        return menus;
    }

}
