/*
 * Sets up each test with a new Server in a temporary folder, holding the worlds world and
 * world_nether, the plugin as loaded from plugin.yml, and an op player named Admin. Records from
 * the RendaDor logger are copied into logs by a handler that is added before the plugin loads, so
 * messages logged while it enables are kept. The other helpers type commands, fire events, tick
 * the scheduler and poll until a condition holds. restart calls stop and then start, which builds
 * a new Server in the same folder, so files saved by the first run are still there for the second.
 */
package dev.rendador;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.damage.DamageSource;
import org.bukkit.damage.DamageType;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Enables the plugin on the server stand-in as the server does, with its data in a folder of its own. */
abstract class PluginTest {
    @TempDir
    Path folder;
    Server server;
    RendaDor plugin;
    World world;
    World nether;
    Player admin;
    final List<String> logs = new ArrayList<>();
    /**
     * Logger.getLogger returns the same named logger in every test, so stop must remove the
     * handler or it would keep collecting logs in later tests.
     */
    private final Logger logger = Logger.getLogger("RendaDor");
    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            // Each line holds the level, the message and, when a throwable is attached, its
            // message; for example "WARNING bad file boom".
            logs.add(record.getLevel() + " " + record.getMessage()
                    + (record.getThrown() == null ? "" : " " + record.getThrown().getMessage()));
        }

        @Override
        public void flush() {}

        @Override
        public void close() {}
    };

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder);
        world = server.createWorld("world", World.Environment.NORMAL);
        nether = server.createWorld("world_nether", World.Environment.NETHER);
        logger.addHandler(handler);
        plugin = (RendaDor) server.load();
        admin = server.join("Admin", world);
        admin.setOp(true);
    }

    @AfterEach
    void stop() {
        server.getPluginManager().disablePlugin(plugin);
        logger.removeHandler(handler);
    }

    void restart() throws Exception {
        stop();
        start();
    }

    /** What the sender was told in reply to the typed line. */
    List<String> run(CommandSender sender, String line) {
        // Players and the console keep separate message lists; only the lines added after before
        // are returned, so with three old lines and two new ones the reply holds the two new
        // lines.
        List<String> told = sender instanceof Player player ? player.getMessages() : server.getConsoleSender().getMessages();
        int before = told.size();
        server.dispatchCommand(sender, line);
        return List.copyOf(told.subList(before, told.size()));
    }

    List<String> console(String line) {
        return run(server.getConsoleSender(), line);
    }

    /** Runs a rendador set or preset from the console and waits for the save to land. */
    void save(String line) {
        // Waits for a strictly higher revision, so the config must be replaced at least once after
        // the command is typed.
        long revision = plugin.config().revision();
        console("rendador " + line);
        until(() -> plugin.config().revision() > revision);
    }

    void until(BooleanSupplier done) {
        // Polls at most 400 times, ticking and then sleeping 5 ms each round, about two seconds
        // plus tick time; the closing assert fails the test if the condition never held.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            tick();
            LockSupport.parkNanos(5_000_000);
        }
        assertTrue(done.getAsBoolean());
    }

    void tick() {
        server.getScheduler().tick();
    }

    <T extends Event> T fire(T event) {
        return server.getPluginManager().callEvent(event);
    }

    String text(String key) {
        return plugin.messages().text(key);
    }

    boolean allows(World in, Blast source, Rule rule) {
        return plugin.config().rules().allows(in.getUID(), source, rule);
    }

    Path file(String name) {
        // The data folder is plugins/RendaDor in the temporary folder, matching the path
        // Server.load builds from the plugin's name.
        return folder.resolve("plugins/RendaDor").resolve(name);
    }

    static Block block(World in, int x, int y, int z, Material type) {
        Block block = in.getBlockAt(x, y, z);
        block.setType(type);
        return block;
    }

    static DamageSource damage(String type, Entity direct) {
        // A type with no colon gets the minecraft namespace.
        return new DamageSource(new DamageType(NamespacedKey.fromString(type)), direct);
    }

    /** An obsidian frame along x whose inside is width wide and three tall, from (x, y + 1, z). */
    static void frame(World in, int x, int y, int z, int width) {
        for (int i = 0; i < width; i++) {
            block(in, x + i, y, z, Material.OBSIDIAN);
            block(in, x + i, y + 4, z, Material.OBSIDIAN);
        }
        for (int h = 1; h <= 3; h++) {
            block(in, x - 1, y + h, z, Material.OBSIDIAN);
            block(in, x + width, y + h, z, Material.OBSIDIAN);
        }
    }
}
