/*
 * Holds the message templates shown to players and builds chat text from them. defaults parses
 * bundled bytes and accepts any key; load parses a file on top of those defaults and rejects
 * unknown keys and blank or overlong values. text looks up a template, falling back to the key
 * itself, translates & colour codes and fills in {name} placeholders.
 */
package dev.rendador;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

record Messages(Map<String, String> values) {

    /**
     * A file value that exactly equals the entry for its key is replaced by the bundled default
     * instead of being kept.
     */
    private static final Map<String, String> OLD = Map.of(
            "all", "All blasts",
            "help-show", "/er show <scope> [blast|all]",
            "help-set", "/er set <scope> <blast|all> <rule> <on|off|default>");

    /**
     * Map.copyOf makes the map immutable and throws on null keys or values.
     */
    Messages {
        values = Map.copyOf(values);
    }

    static Messages defaults(byte[] bytes) throws IOException {
        return checked(ConfigFiles.parse(bytes), Map.of(), false);
    }

    static Messages load(Path path, Messages defaults) throws IOException {
        return checked(ConfigFiles.parse(ConfigFiles.read(path)), defaults.values, true);
    }

    /**
     * The result starts from the defaults, so keys missing from the input keep their default text.
     * The two skipped keys are ignored only when keys are checked, before the unknown-key test.
     * Any value that is not a string, is blank or is longer than 512 characters fails the whole
     * load.
     */
    private static Messages checked(Map<String, Object> input, Map<String, String> defaults, boolean knownKeys) {
        Map<String, String> result = new LinkedHashMap<>(defaults);
        input.forEach((key, value) -> {
            if (knownKeys && (key.equals("fireball-fire-help") || key.equals("show-order")))
                return;
            if (knownKeys && !defaults.containsKey(key))
                throw new IllegalArgumentException("Unknown message: " + key);
            if (!(value instanceof String line) || line.isBlank() || line.length() > 512)
                throw new IllegalArgumentException("Invalid message: " + key);
            if (knownKeys && line.equals(OLD.get(key)))
                result.put(key, defaults.get(key));
            else
                result.put(key, line);
        });
        return new Messages(result);
    }

    /**
     * Replacements come in name/value pairs, so text("scope", "scope", "world") turns {scope} into
     * world. Colour codes are translated before substitution, so & codes inside replacement values
     * are left untranslated.
     */
    String text(String key, String... replacements) {
        if (replacements.length % 2 != 0)
            throw new IllegalArgumentException("Incomplete message replacements");
        String text = ChatColor.translateAlternateColorCodes('&', values.getOrDefault(key, key));
        for (int i = 0; i < replacements.length; i += 2)
            text = text.replace("{" + replacements[i] + "}", replacements[i + 1]);
        return text;
    }

    String state(boolean value) {
        return text(value ? "on" : "off");
    }

    /**
     * Nothing is sent unless Access.present(sender) is true.
     */
    void send(CommandSender sender, String key, String... replacements) {
        if (Access.present(sender))
            sender.sendMessage(text(key, replacements));
    }
}
