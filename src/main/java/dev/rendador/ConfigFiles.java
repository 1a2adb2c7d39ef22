package dev.rendador;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** Reads the plugin's YAML files as plain maps. */
final class ConfigFiles {
    private ConfigFiles() {
    }

    static byte[] read(Path path) throws IOException {
        return Files.readAllBytes(path);
    }

    /**
     * Safe loading only, so no file can name a Java type. An empty file is an empty map.
     */
    static Map<String, Object> parse(byte[] bytes) {
        return mapping(new Yaml(new SafeConstructor(new LoaderOptions()))
                .load(new String(bytes, StandardCharsets.UTF_8)), "the file");
    }

    /**
     * An empty value is an empty map, anything but a mapping is refused, and so is a key that
     * isn't text: YAML 1.1 reads an unquoted on, off, yes or no as a boolean.
     */
    static Map<String, Object> mapping(Object value, String name) {
        if (value == null) return Map.of();
        if (!(value instanceof Map<?, ?> map)) throw new IllegalArgumentException("Not a mapping: " + name);
        Map<String, Object> result = new LinkedHashMap<>();
        map.forEach((key, item) -> {
            if (!(key instanceof String text))
                throw new IllegalArgumentException("Key is not text: " + key + " in " + name);
            result.put(text, item);
        });
        return result;
    }
}
