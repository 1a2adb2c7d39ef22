/*
 * The twelve explosion rules; key gives the lowercase name used in message keys such as
 * rule-spread, and parse maps text back to a constant.
 */
package dev.rendador;

import java.util.Locale;

enum Rule {
    PLAYERS,
    MOBS,
    OBJECTS,
    BLOCKS,
    FIRE,
    PORTALS,
    CAMPFIRES,
    CANDLES,
    TNT,
    CREEPERS,
    SPREAD,
    BURN;

    /**
     * True for six rules: FIRE, PORTALS, CAMPFIRES, CANDLES, TNT and CREEPERS.
     */
    boolean lighting() {
        return this == FIRE || this == PORTALS || this == CAMPFIRES || this == CANDLES
                || this == TNT || this == CREEPERS;
    }

    String key() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Upper-cases with Locale.ROOT so locale-specific case rules cannot change the name; unknown
     * text makes valueOf throw IllegalArgumentException.
     */
    static Rule parse(String value) {
        return valueOf(value.toUpperCase(Locale.ROOT));
    }
}
