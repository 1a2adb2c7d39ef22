/*
 * Fixed rule sets that the menu applies to one scope at a time, each identified by a key used in
 * message names and in parse.
 */
package dev.rendador;

import java.util.Arrays;

enum Preset {
    KEEP_BUILDS("keep-builds"),
    NO_DAMAGE("no-damage"),
    NORMAL("normal");

    private final String key;

    Preset(String key) {
        this.key = key;
    }

    String key() {
        return key;
    }

    /**
     * && binds tighter than ||, so NORMAL allows every rule. KEEP_BUILDS allows the seven listed
     * rules and denies OBJECTS, BLOCKS, FIRE, SPREAD and BURN, and NO_DAMAGE allows none.
     */
    boolean allows(Rule rule) {
        return this == NORMAL || this == KEEP_BUILDS && (rule == Rule.PLAYERS || rule == Rule.MOBS
                || rule == Rule.PORTALS || rule == Rule.CAMPFIRES || rule == Rule.CANDLES || rule == Rule.TNT
                || rule == Rule.CREEPERS);
    }

    /**
     * Keys match without regard to case; an unknown key throws IllegalArgumentException.
     */
    static Preset parse(String key) {
        return Arrays.stream(values()).filter(preset -> preset.key.equalsIgnoreCase(key)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown preset: " + key));
    }
}
