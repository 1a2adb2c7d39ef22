/*
 * Handles the plugin's admin command and its tab completion. onCommand checks access, splits the
 * arguments with words, then dispatches to show, set, preset, reload or status. With no words, a
 * player gets the menu and any other sender gets help. Any IllegalArgumentException raised while
 * parsing or dispatching ends in a bad-command message followed by help. set and preset build a
 * new RuleBook from the current rules and pass it, with the current revision, to the config's
 * save.
 */
package dev.rendador;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

final class Commands implements CommandExecutor, TabCompleter {
    private final RendaDor plugin;

    Commands(RendaDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label,
            String[] args) {
        // Denied senders get the unknown-command message, so the command looks absent to them; the
        // attempt is logged with the name passed through logText and, for players, their unique
        // id.
        if (!Access.allowed(sender)) {
            String name = logText(sender.getName());
            if (sender instanceof Player player) {
                name += " (" + player.getUniqueId() + ")";
            }
            plugin.getLogger().info(name + " tried /" + logText(label) + " without access.");
            text().send(sender, "unknown-command");
            return true;
        }
        try {
            List<String> words = words(args, false);
            if (words.isEmpty()) {
                if (sender instanceof Player player) {
                    plugin.menus().open(player);
                } else {
                    help(sender);
                }
                return true;
            }
            // Subcommand names are matched case-insensitively; unknown names and wrong word counts
            // for reload or status fall through to help.
            switch (words.getFirst().toLowerCase(Locale.ROOT)) {
                case "help" -> help(sender);
                case "show" -> show(sender, words);
                case "set" -> set(sender, words);
                case "preset" -> preset(sender, words);
                case "reload" -> {
                    if (words.size() == 1) {
                        plugin.config().reload(sender);
                    } else {
                        help(sender);
                    }
                }
                case "status" -> {
                    if (words.size() == 1) {
                        status(sender);
                    } else {
                        help(sender);
                    }
                }
                default -> help(sender);
            }
        } catch (IllegalArgumentException error) {
            // Reached for a too-long or unclosed-quote input from words, or for an
            // IllegalArgumentException thrown while handling a subcommand, such as an unknown
            // source in Blast.parse.
            text().send(sender, "bad-command");
            help(sender);
        }
        return true;
    }

    private void show(CommandSender sender, List<String> words) {
        // Accepts "show <scope>" or "show <scope> <source>"; any other length prints help.
        if (words.size() < 2 || words.size() > 3) {
            help(sender);
            return;
        }
        Scope scope = scope(words.get(1));
        if (scope == null) {
            text().send(sender, "unknown-world");
            return;
        }
        // The server scope has no world, so it is labelled with the translated "server" text
        // instead of a name.
        text().send(sender, "scope", "scope",
                scope.world() == null ? text().text("server") : scope.name());
        if (words.size() == 3) {
            showSource(sender, scope, source(words.get(2)));
        } else {
            // With no source given, prints the all-sources line first, then one line per source
            // the server supports.
            showSource(sender, scope, null);
            for (Blast blast : Blast.values()) {
                if (blast.available()) {
                    showSource(sender, scope, blast);
                }
            }
        }
        if (!plugin.capabilities().vehicles()) {
            text().send(sender, "vehicle-limit");
        }
    }

    private void showSource(CommandSender sender, Scope scope, Blast blast) {
        List<String> states = new ArrayList<>();
        for (Rule rule : Rule.values()) {
            // A null blast means all sources, which lists every rule; a specific source skips the
            // rules it does not use.
            if (blast != null && !blast.uses(rule)) {
                continue;
            }
            // Bed and anchor fire is shown as a fixed other-fire note in place of an on/off state,
            // and set refuses to change it.
            if (blast != null && blast.sharedFire() && rule == Rule.FIRE) {
                states.add(text().text("other-fire"));
                continue;
            }
            // Wind sources show their BLOCKS rule under a separate wind-blocks label.
            String label = text().text(blast != null && blast.wind()
                    && rule == Rule.BLOCKS ? "wind-blocks" : "rule-" + rule.key());
            states.add(label + ": " + text().state(
                    plugin.config().rules().allows(scope, blast, rule)));
        }
        sender.sendMessage(text().text(blast == null ? "all" : "blast-" + blast.key())
                + ": " + String.join(" | ", states));
    }

    private void set(CommandSender sender, List<String> words) {
        // Requires exactly "set <scope> <source> <rule> <value>"; for example "set server all
        // <rule> default" clears that rule for the whole server.
        if (words.size() != 5) {
            help(sender);
            return;
        }
        Scope scope = scope(words.get(1));
        if (scope == null) {
            text().send(sender, "unknown-world");
            return;
        }
        Blast blast = source(words.get(2));
        Rule rule = Rule.parse(words.get(3));
        // Rejects rule and source pairs that Blast.uses excludes, matching what show and
        // completion offer.
        if (blast != null && !blast.uses(rule)) {
            text().send(sender, "not-used");
            return;
        }
        if (blast != null && blast.sharedFire() && rule == Rule.FIRE) {
            text().send(sender, "other-fire");
            return;
        }
        String value = words.get(4).toLowerCase(Locale.ROOT);
        if (!List.of("on", "off", "default").contains(value)) {
            text().send(sender, "bad-value");
            return;
        }
        // "default" clears the rule so it falls back to the wider scope.
        Boolean enabled = value.equals("default") ? null : value.equals("on");
        // set returns a new RuleBook; it reaches the server only through save, which gets the
        // revision read now and a callback that does nothing.
        RuleBook next = plugin.config().rules().set(scope, blast, rule, enabled);
        plugin.config().save(sender, next, plugin.config().revision(), ignored -> {
        });
    }

    private void preset(CommandSender sender, List<String> words) {
        // Three words preview a preset; four words, the last being "apply" in any case, apply it.
        if (words.size() < 3 || words.size() > 4
                || words.size() == 4 && !words.get(3).equalsIgnoreCase("apply")) {
            help(sender);
            return;
        }
        Scope scope = scope(words.get(1));
        if (scope == null) {
            text().send(sender, "unknown-world");
            return;
        }
        Preset preset = Preset.parse(words.get(2));
        if (words.size() == 4) {
            // Applying goes through the same save path as set, with a no-op callback.
            RuleBook next = plugin.config().rules().preset(scope, preset);
            plugin.config().save(sender, next, plugin.config().revision(), ignored -> {
            });
            return;
        }
        text().send(sender, "preset-preview");
        text().send(sender, "scope", "scope",
                scope.world() == null ? text().text("server") : scope.name());
        text().send(sender, "preset-" + preset.key());
        // The preview lists every rule with the state the preset gives it, without checking any
        // source.
        for (Rule rule : Rule.values()) {
            sender.sendMessage(text().text("rule-" + rule.key()) + ": "
                    + text().state(preset.allows(rule)));
        }
        text().send(sender, "preset-replace");
        text().send(sender, "preset-apply");
    }

    private void status(CommandSender sender) {
        text().send(sender, "status-version", "version",
                plugin.getDescription().getVersion());
        text().send(sender, "status-server", "server",
                Bukkit.getName() + " " + Bukkit.getBukkitVersion());
        text().send(sender, "status-rules", "revision",
                Long.toString(plugin.config().revision()));
        // Counts the worlds that have saved rules, not the worlds loaded on the server.
        text().send(sender, "status-worlds", "count",
                Integer.toString(plugin.config().rules().worlds().size()));
        text().send(sender, "status-vehicles", "value",
                text().state(plugin.capabilities().vehicles()));
        text().send(sender, "permission");
    }

    private void help(CommandSender sender) {
        for (String key : List.of("help-menu", "help-show", "help-set", "help-preset",
                "help-reload", "help-status", "help-scopes")) {
            text().send(sender, key);
        }
    }

    // Resolves "server", a loaded world name or id, or a saved world by id or unique name.
    private Scope scope(String name) {
        // Order matters: "server" wins over a world of that name, then a loaded world by name,
        // then a UUID for a loaded or saved world. A world named "server" can therefore be chosen
        // only by its id.
        if (name.equalsIgnoreCase("server")) {
            return Scope.server();
        }
        World world = Bukkit.getWorld(name);
        if (world != null) {
            return new Scope(world.getUID(), world.getName());
        }
        try {
            UUID id = UUID.fromString(name);
            world = Bukkit.getWorld(id);
            if (world != null) {
                return new Scope(world.getUID(), world.getName());
            }
            // An unloaded world is still reachable by id if rules were saved for it, using the
            // stored name.
            RuleBook.WorldRules saved = plugin.config().rules().worlds().get(id);
            return saved == null ? null : new Scope(id, saved.name());
        } catch (IllegalArgumentException ignored) {
            // A text that is not a UUID is matched against saved world names case-sensitively, and
            // only a single match is accepted, since two saved worlds may share a name.
            List<Scope> matches = plugin.config().rules().worlds().entrySet().stream()
                    .filter(entry -> entry.getValue().name().equals(name))
                    .map(entry -> new Scope(entry.getKey(), entry.getValue().name()))
                    .toList();
            return matches.size() == 1 ? matches.getFirst() : null;
        }
    }

    private static Blast source(String name) {
        // "all" in any case means every source and is returned as null; any other text must be a
        // Blast key or parsing throws.
        return name.equalsIgnoreCase("all") ? null : Blast.parse(name);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label,
            String[] args) {
        // Denied senders get no suggestions, so completion does not reveal the command's
        // structure.
        if (!Access.allowed(sender)) {
            return List.of();
        }
        List<String> words;
        try {
            // In completing mode an unclosed quote does not throw and a trailing empty word is
            // kept, so "show " yields two words and offers scopes.
            words = words(args, true);
        } catch (IllegalArgumentException ignored) {
            return List.of();
        }
        if (words.isEmpty()) {
            return List.of();
        }
        List<String> choices = new ArrayList<>();
        String sub = words.getFirst().toLowerCase(Locale.ROOT);
        if (words.size() == 1) {
            choices.addAll(List.of("show", "set", "preset", "reload", "status", "help"));
        } else if (words.size() == 2 && List.of("show", "set", "preset").contains(sub)) {
            choices.add("server");
            for (World world : Bukkit.getWorlds()) {
                // World names with whitespace or a double quote are left out because they would
                // need quoting; the world's id is always offered instead.
                if (world.getName().chars().noneMatch(Character::isWhitespace)
                        && !world.getName().contains("\"")) {
                    choices.add(world.getName());
                }
                choices.add(world.getUID().toString());
            }
            // Saved worlds are offered by id even when they are not loaded.
            plugin.config().rules().worlds().keySet()
                    .forEach(id -> choices.add(id.toString()));
        } else if (words.size() == 3 && (sub.equals("set") || sub.equals("show"))) {
            choices.add("all");
            Arrays.stream(Blast.values()).filter(Blast::available)
                    .map(Blast::key).forEach(choices::add);
        } else if (words.size() == 3 && sub.equals("preset")) {
            Arrays.stream(Preset.values()).map(Preset::key).forEach(choices::add);
        } else if (words.size() == 4 && sub.equals("set")) {
            // An unknown source in the third word gives no rule choices instead of an error.
            try {
                Blast blast = source(words.get(2));
                Arrays.stream(Rule.values())
                        .filter(rule -> blast == null || blast.uses(rule)
                                && (!blast.sharedFire() || rule != Rule.FIRE))
                        .map(Rule::key).forEach(choices::add);
            } catch (IllegalArgumentException ignored) {
                return List.of();
            }
        } else if (words.size() == 4 && sub.equals("preset")) {
            choices.add("apply");
        } else if (words.size() == 5 && sub.equals("set")) {
            choices.addAll(List.of("on", "off", "default"));
        }
        // Filters by the partial last word, lower-cased; quotes are removed from each choice
        // before the prefix test, and duplicates such as ids both loaded and saved are dropped
        // before sorting.
        String prefix = words.getLast().toLowerCase(Locale.ROOT);
        return choices.stream().distinct()
                .filter(choice -> choice.replace("\"", "").toLowerCase(Locale.ROOT)
                        .startsWith(prefix))
                .sorted().toList();
    }

    // Splits arguments into words, honouring double quotes and \" or \\ escapes inside them.
    private static List<String> words(String[] args, boolean completing) {
        // Arguments are joined back with single spaces so quoted names can span several Bukkit
        // arguments; input over 4096 characters is refused before scanning.
        String input = String.join(" ", args);
        if (input.length() > 4096) {
            throw new IllegalArgumentException("Command too long");
        }
        List<String> result = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quote = false;
        boolean started = false;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Escapes apply only inside quotes and only before a backslash or a quote; anywhere
            // else the backslash is kept as text. For example "a\"b" becomes the single word a"b.
            if (c == '\\' && quote && i + 1 < input.length()
                    && (input.charAt(i + 1) == '\\' || input.charAt(i + 1) == '"')) {
                word.append(input.charAt(++i));
                started = true;
            } else if (c == '"') {
                // Marking the word as started lets a pair of empty quotes produce one empty word.
                quote = !quote;
                started = true;
            } else if (Character.isWhitespace(c) && !quote) {
                if (started) {
                    result.add(word.toString());
                    word.setLength(0);
                    started = false;
                }
            } else {
                word.append(c);
                started = true;
            }
        }
        if (quote && !completing) {
            throw new IllegalArgumentException("Unclosed quote");
        }
        // When completing, the last word is always added, even if empty, so completion can offer
        // choices for a word not yet typed.
        if (started || completing) {
            result.add(word.toString());
        }
        return result;
    }

    private Messages text() {
        return plugin.messages();
    }

    // Strips control and format characters and caps the length for safe logging.
    private static String logText(String value) {
        // Each matched character, including Unicode line and paragraph separators, becomes a
        // question mark, and the result is cut to at most 100 characters.
        String clean = value.replaceAll("[\\p{Cntrl}\\p{Cf}\\p{Zl}\\p{Zp}]", "?");
        return clean.substring(0, Math.min(clean.length(), 100));
    }
}
