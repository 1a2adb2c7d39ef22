/*
 * Classifies the cause of an explosion or fire into a fixed set of sources, each holding a config
 * key, an optional entity type name and an icon material name. from maps an entity by comparing
 * its type name with those names, or a block state by bed or respawn anchor type, and falls back
 * to OTHER. Small fireballs are split between FIREBALL and FIRE_CHARGE by a persistent byte flag
 * that remember writes, or by a block shooter. uses decides which Rule values each source takes
 * part in, and the command code filters by it.
 */
package dev.rendador;

import java.util.Arrays;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Projectile;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.projectiles.BlockProjectileSource;

enum Blast {
    TNT("tnt", "TNT", "TNT"),
    TNT_CART("tnt-minecart", "TNT_MINECART", "TNT_MINECART"),
    CRYSTAL("crystal", "END_CRYSTAL", "END_CRYSTAL"),
    CREEPER("creeper", "CREEPER", "CREEPER_HEAD"),
    /**
     * A null entity type marks a source that never comes from an entity: available then always
     * reports true, and the name loop in from never matches it.
     */
    BED("bed", null, "RED_BED"),
    ANCHOR("anchor", null, "RESPAWN_ANCHOR"),
    FIREBALL("fireball", "FIREBALL", "FIRE_CHARGE"),
    FIRE_CHARGE("fire-charge", null, "FIRE_CHARGE"),
    FLINT_AND_STEEL("flint-and-steel", null, "FLINT_AND_STEEL"),
    FIRE("fire", null, "CAMPFIRE"),
    WITHER("wither", "WITHER", "NETHER_STAR"),
    WITHER_SKULL("wither-skull", "WITHER_SKULL", "WITHER_SKELETON_SKULL"),
    FIREWORK("firework", "FIREWORK_ROCKET", "FIREWORK_ROCKET"),
    WIND("wind-charge", "WIND_CHARGE", "WIND_CHARGE"),
    BREEZE("breeze-charge", "BREEZE_WIND_CHARGE", "BREEZE_ROD"),
    SULFUR_CUBE("sulfur-cube", "SULFUR_CUBE", "SLIME_BALL"),
    OTHER("other", null, "GUNPOWDER");

    // Marks small fireballs that were launched as fire charges.
    private static final NamespacedKey CHARGE = Objects
            .requireNonNull(NamespacedKey.fromString("rendador:fire-charge"));
    private final String key;
    private final String entityType;
    private final String icon;

    Blast(String key, String entityType, String icon) {
        this.key = key;
        this.entityType = entityType;
        this.icon = icon;
    }

    String key() {
        return key;
    }

    Material icon() {
        // matchMaterial returns null for a name the running server lacks, and the icon then
        // becomes gunpowder.
        Material material = Material.matchMaterial(icon);
        return material == null ? Material.GUNPOWDER : material;
    }

    /**
     * Matches by name against EntityType.values(), so a source whose entity type the running
     * server does not define reports unavailable instead of failing.
     */
    boolean available() {
        return entityType == null || Arrays.stream(EntityType.values())
                .anyMatch(type -> type.name().equals(entityType));
    }

    boolean wind() {
        return this == WIND || this == BREEZE;
    }

    boolean sharedFire() {
        return this == BED || this == ANCHOR;
    }

    boolean uses(Rule rule) {
        if (this == FIRE) {
            return rule == Rule.PLAYERS || rule == Rule.MOBS
                    || rule == Rule.SPREAD || rule == Rule.BURN;
        }
        if (tool()) {
            return rule.lighting()
                    || this == FIRE_CHARGE && (rule == Rule.PLAYERS || rule == Rule.MOBS);
        }
        // Relies on Rule declaration order: rules declared after FIRE belong only to FIRE and the
        // two tools handled above, so every other source rejects them.
        if (rule.ordinal() > Rule.FIRE.ordinal()) {
            return false;
        }
        if (wind()) {
            return rule == Rule.BLOCKS;
        }
        // Fireworks take only PLAYERS, MOBS and OBJECTS; all remaining sources take every rule up
        // to and including FIRE.
        return this != FIREWORK || rule == Rule.PLAYERS || rule == Rule.MOBS
                || rule == Rule.OBJECTS;
    }

    boolean tool() {
        return this == FIRE_CHARGE || this == FLINT_AND_STEEL;
    }

    static Blast tool(Material material) {
        return switch (material) {
            case FIRE_CHARGE -> FIRE_CHARGE;
            case FLINT_AND_STEEL -> FLINT_AND_STEEL;
            default -> null;
        };
    }

    static void remember(Projectile projectile) {
        // Writes the flag only when from already yields FIRE_CHARGE, so that classification is
        // stored on the entity itself.
        if (from(projectile) == FIRE_CHARGE) {
            projectile.getPersistentDataContainer().set(CHARGE,
                    PersistentDataType.BYTE, (byte) 1);
        }
    }

    /**
     * Key match ignores case; an unknown key throws IllegalArgumentException, which the command
     * handler turns into a bad-command reply.
     */
    static Blast parse(String key) {
        return Arrays.stream(values())
                .filter(blast -> blast.key.equalsIgnoreCase(key))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown blast: " + key));
    }

    static Blast from(Entity entity) {
        if (entity == null) {
            return OTHER;
        }
        String type = entity.getType().name();
        if (type.equals("SMALL_FIREBALL")) {
            // Marked or dispenser-launched small fireballs count as fire charges.
            return entity.getPersistentDataContainer().has(CHARGE,
                    PersistentDataType.BYTE)
                    || entity instanceof Projectile projectile
                    && projectile.getShooter() instanceof BlockProjectileSource ? FIRE_CHARGE
                    : FIREBALL;
        }
        for (Blast blast : values()) {
            if (type.equals(blast.entityType)) {
                return blast;
            }
        }
        return OTHER;
    }

    static Blast from(BlockState block) {
        if (block == null) {
            return OTHER;
        }
        String type = block.getType().name();
        // Any material ending in _BED counts, so every bed colour maps to BED.
        if (type.endsWith("_BED")) {
            return BED;
        }
        return type.equals("RESPAWN_ANCHOR") ? ANCHOR : OTHER;
    }
}
