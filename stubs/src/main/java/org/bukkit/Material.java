// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, CAVE_AIR, STONE, OAK_PLANKS, OBSIDIAN, FIRE, SOUL_FIRE, NETHER_PORTAL, TNT, CAMPFIRE, SOUL_CAMPFIRE,
    CANDLE, CANDLE_CAKE, DISPENSER, RED_BED, RESPAWN_ANCHOR, FLINT_AND_STEEL, FIRE_CHARGE, GUNPOWDER, TNT_MINECART,
    END_CRYSTAL, CREEPER_HEAD, NETHER_STAR, WITHER_SKELETON_SKULL, FIREWORK_ROCKET, WIND_CHARGE, BREEZE_ROD,
    SLIME_BALL, GRAY_STAINED_GLASS_PANE, BOOK, GRASS_BLOCK, COMPASS, ARROW, BARRIER, EMERALD, CHEST, CLOCK, PAPER,
    LIGHT_GRAY_DYE, LIME_DYE, RED_DYE;

    public boolean isAir() { return this == AIR || this == CAVE_AIR; }

    /**
     * Bukkit turns spaces into underscores; this stub doesn't, so such names give null.
     */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", ""));
        } catch (IllegalArgumentException unknown) {
            return null;
        }
    }
}
