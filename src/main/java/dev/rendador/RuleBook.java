/*
 * Holds allow-or-deny switches per blast source and rule in a server layer plus optional per-world
 * layers keyed by world UUID. Lookups start from true, apply the server layer and then the world's
 * layer, and within each layer a source-specific value beats that layer's defaults. Edits never
 * change a RuleBook in place: set and preset build a new layer, and replace returns a new RuleBook
 * holding it.
 */
package dev.rendador;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

record RuleBook(RuleBook.Layer server, Map<UUID, RuleBook.WorldRules> worlds) {
    RuleBook { worlds = Map.copyOf(worlds); }

    boolean allows(UUID world, Blast blast, Rule rule) {
        // Starting from true means a rule that no layer mentions is allowed.
        boolean value = server.resolve(blast, rule, true);
        WorldRules local = worlds.get(world);
        // A world with no entry keeps the server result; otherwise its layer inherits it, so
        // server BURN false with world FIRE BURN true gives true.
        value = local == null ? value : local.rules.resolve(blast, rule, value);
        // Fire can only burn blocks where fire is also allowed to spread.
        return value && (blast != Blast.FIRE || rule != Rule.BURN || allows(world, Blast.FIRE, Rule.SPREAD));
    }

    boolean allows(Scope scope, Blast blast, Rule rule) {
        if (scope.world() != null) return allows(scope.world(), blast, rule);
        // Without a world only the server layer applies, including for the fire spread check.
        return server.resolve(blast, rule, true) && (blast != Blast.FIRE || rule != Rule.BURN || server.resolve(Blast.FIRE, Rule.SPREAD, true));
    }

    Layer layer(Scope scope) {
        WorldRules world = scope.world() == null ? null : worlds.get(scope.world());
        // An unknown world yields an empty layer, so edits start from nothing.
        return scope.world() == null ? server : world == null ? Layer.empty() : world.rules;
    }

    RuleBook set(Scope scope, Blast blast, Rule rule, Boolean value) {
        // A null value removes the setting, so it inherits again.
        return replace(scope, layer(scope).set(blast, rule, value));
    }

    RuleBook preset(Scope scope, Preset preset) {
        Map<Rule, Boolean> defaults = new EnumMap<>(Rule.class);
        // A preset sets every rule as a default and discards all source-specific values for that
        // scope.
        for (Rule rule : Rule.values()) defaults.put(rule, preset.allows(rule));
        return replace(scope, new Layer(defaults, Map.of()));
    }

    private RuleBook replace(Scope scope, Layer layer) {
        // The server layer is replaced even when it is empty, which makes every rule resolve to
        // true.
        if (scope.world() == null) return new RuleBook(layer, worlds);
        Map<UUID, WorldRules> changed = new LinkedHashMap<>(worlds);
        // An empty world layer is dropped so the world falls back to the server rules.
        if (layer.equals(Layer.empty())) changed.remove(scope.world());
        else changed.put(scope.world(), new WorldRules(scope.name(), layer));
        return new RuleBook(server, changed);
    }

    record WorldRules(String name, Layer rules) {}

    record Layer(Map<Rule, Boolean> defaults, Map<Blast, Map<Rule, Boolean>> sources) {
        Layer {
            defaults = Map.copyOf(defaults);
            Map<Blast, Map<Rule, Boolean>> copy = new EnumMap<>(Blast.class);
            sources.forEach((blast, values) -> copy.put(blast, Map.copyOf(values)));
            sources = Map.copyOf(copy);
        }
        static Layer empty() { return new Layer(Map.of(), Map.of()); }
        Boolean value(Blast blast, Rule rule) {
            // Returns only what this layer stores, or null when unset; a null blast reads the
            // defaults.
            return blast == null ? defaults.get(rule) : sources.getOrDefault(blast, Map.of()).get(rule);
        }
        // Source-specific values override this layer's defaults, which override the inherited value.
        boolean resolve(Blast blast, Rule rule, boolean inherited) {
            boolean value = defaults.getOrDefault(rule, inherited);
            return blast == null ? value : sources.getOrDefault(blast, Map.of()).getOrDefault(rule, value);
        }
        Layer set(Blast blast, Rule rule, Boolean value) {
            Map<Rule, Boolean> nextDefaults = new EnumMap<>(Rule.class);
            nextDefaults.putAll(defaults);
            Map<Blast, Map<Rule, Boolean>> nextSources = new EnumMap<>(Blast.class);
            sources.forEach((source, values) -> { Map<Rule, Boolean> copy = new EnumMap<>(Rule.class); copy.putAll(values); nextSources.put(source, copy); });
            if (blast == null) {
                update(nextDefaults, rule, value);
                // Clearing the rule from every source makes the new default apply to all sources.
                nextSources.values().forEach(values -> values.remove(rule));
            } else {
                update(nextSources.computeIfAbsent(blast, ignored -> new EnumMap<>(Rule.class)), rule, value);
            }
            // Dropping emptied source maps lets a cleared layer equal Layer.empty(), so replace
            // removes the world entry.
            nextSources.values().removeIf(Map::isEmpty);
            return new Layer(nextDefaults, nextSources);
        }
        private static void update(Map<Rule, Boolean> values, Rule rule, Boolean value) {
            if (value == null) values.remove(rule); else values.put(rule, value);
        }
    }
}
