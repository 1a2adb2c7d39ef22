package dev.rendador;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Holds the current rules and their revision. Saves write config.yml off the server thread and
 * take effect on a later tick, back on the server thread.
 */
final class ConfigStore {
    private final RendaDor plugin;
    private final Messages defaults;
    private final Path configFile;
    private final Path messagesFile;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private RuleBook rules;
    private long revision;
    private boolean saving;

    /**
     * A bad file throws with a message that names the file and the fault.
     */
    ConfigStore(RendaDor plugin, Messages defaults) throws IOException {
        this.plugin = plugin;
        this.defaults = defaults;
        configFile = plugin.getDataFolder().toPath().resolve("config.yml");
        messagesFile = plugin.getDataFolder().toPath().resolve("messages.yml");
        rules = readRules();
        plugin.messages(readMessages());
    }

    RuleBook rules() {
        return rules;
    }

    /**
     * Moves on with each save and reload, so a book read before either is known to be stale.
     */
    long revision() {
        return revision;
    }

    /**
     * Refused, changing nothing, when the revision is no longer current or a save is running.
     * Otherwise the whole file is replaced off the server thread, and on a later tick the book
     * becomes current and the callback hears whether it worked.
     */
    boolean save(CommandSender sender, RuleBook book, long revision, Consumer<Boolean> callback) {
        if (saving || revision != this.revision) {
            plugin.messages().send(sender, saving ? "save-busy" : "save-stale");
            return false;
        }
        saving = true;
        String text = dump(book);
        writer.execute(() -> {
            IOException failure = null;
            try {
                Path temp = configFile.resolveSibling("config.yml.tmp");
                Files.writeString(temp, text);
                Files.move(temp, configFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException error) {
                failure = error;
            }
            IOException error = failure;
            Bukkit.getScheduler().runTask(plugin, () -> saved(sender, book, error, callback));
        });
        return true;
    }

    private void saved(CommandSender sender, RuleBook book, IOException error, Consumer<Boolean> callback) {
        saving = false;
        if (error == null) {
            rules = book;
            revision++;
            plugin.messages().send(sender, "saved");
        } else {
            plugin.getLogger().log(Level.WARNING, "config.yml could not be saved.", error);
            plugin.messages().send(sender, "save-failed", "value", String.valueOf(error.getMessage()));
        }
        callback.accept(error == null);
    }

    /**
     * Both files must read well before either replaces what is loaded.
     */
    void reload(CommandSender sender) {
        try {
            RuleBook book = readRules();
            Messages messages = readMessages();
            rules = book;
            revision++;
            plugin.messages(messages);
            messages.send(sender, "reloaded");
        } catch (IOException | RuntimeException error) {
            plugin.messages().send(sender, "reload-failed", "value", String.valueOf(error.getMessage()));
        }
    }

    /**
     * Lets a save in flight finish before the server stops.
     */
    void close() {
        writer.shutdown();
        try {
            writer.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    private RuleBook readRules() throws IOException {
        try {
            return book(ConfigFiles.parse(ConfigFiles.read(configFile)));
        } catch (RuntimeException error) {
            throw new IllegalArgumentException("config.yml: " + error.getMessage(), error);
        }
    }

    private Messages readMessages() throws IOException {
        try {
            return Messages.load(messagesFile, defaults);
        } catch (RuntimeException error) {
            throw new IllegalArgumentException("messages.yml: " + error.getMessage(), error);
        }
    }

    // config.yml holds a server layer and, per world id, the world's saved name and its layer.
    private static RuleBook book(Map<String, Object> root) {
        known(root, "config.yml", "server", "worlds");
        Map<UUID, RuleBook.WorldRules> worlds = new LinkedHashMap<>();
        ConfigFiles.mapping(root.get("worlds"), "worlds").forEach((id, value) -> {
            Map<String, Object> world = ConfigFiles.mapping(value, id);
            known(world, "world " + id, "name", "rules");
            if (!(world.get("name") instanceof String name))
                throw new IllegalArgumentException("World without a name: " + id);
            worlds.put(UUID.fromString(id), new RuleBook.WorldRules(name, layer(world.get("rules"), id)));
        });
        return new RuleBook(layer(root.get("server"), "server"), worlds);
    }

    private static void known(Map<String, Object> map, String name, String... fields) {
        for (String key : map.keySet())
            if (!Arrays.asList(fields).contains(key))
                throw new IllegalArgumentException("Unknown field in " + name + ": " + key);
    }

    // A layer maps "all" (the defaults) and source keys to rule keys set true or false.
    private static RuleBook.Layer layer(Object value, String name) {
        Map<Rule, Boolean> defaults = new EnumMap<>(Rule.class);
        Map<Blast, Map<Rule, Boolean>> sources = new EnumMap<>(Blast.class);
        ConfigFiles.mapping(value, name).forEach((key, settings) -> {
            Map<Rule, Boolean> values = key.equals("all") ? defaults
                    : sources.computeIfAbsent(Blast.parse(key), ignored -> new EnumMap<>(Rule.class));
            ConfigFiles.mapping(settings, key).forEach((ruleKey, setting) -> {
                Rule rule;
                try {
                    rule = Rule.parse(ruleKey);
                } catch (IllegalArgumentException unknown) {
                    throw new IllegalArgumentException("Unknown rule: " + ruleKey + " in " + key);
                }
                if (!(setting instanceof Boolean allowed))
                    throw new IllegalArgumentException("Not true or false: " + ruleKey + " in " + key);
                values.put(rule, allowed);
            });
        });
        return new RuleBook.Layer(defaults, sources);
    }

    private static String dump(RuleBook book) {
        Map<String, Object> worlds = new LinkedHashMap<>();
        book.worlds().forEach((id, world) -> {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("name", world.name());
            entry.put("rules", map(world.rules()));
            worlds.put(id.toString(), entry);
        });
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("server", map(book.server()));
        root.put("worlds", worlds);
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(root);
    }

    // "all" first, then each source, each in declaration order; unset rules are left out.
    private static Map<String, Object> map(RuleBook.Layer layer) {
        List<Blast> sources = new ArrayList<>();
        sources.add(null);
        sources.addAll(List.of(Blast.values()));
        Map<String, Object> result = new LinkedHashMap<>();
        for (Blast blast : sources) {
            Map<String, Boolean> values = new LinkedHashMap<>();
            for (Rule rule : Rule.values())
                if (layer.value(blast, rule) != null) values.put(rule.key(), layer.value(blast, rule));
            if (!values.isEmpty()) result.put(blast == null ? "all" : blast.key(), values);
        }
        return result;
    }
}
