// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.entity;

/**
 * Two flags per constant let World.spawn choose LivingEntity, Projectile or plain Entity.
 */
public enum EntityType {
    PLAYER(true, false), ZOMBIE(true, false), CREEPER(true, false), WITHER(true, false), ARMOR_STAND(true, false),
    SULFUR_CUBE(true, false), TNT(false, false), TNT_MINECART(false, false), MINECART(false, false),
    OAK_BOAT(false, false), END_CRYSTAL(false, false), ITEM(false, false), ITEM_FRAME(false, false),
    PAINTING(false, false), FIREBALL(false, true), SMALL_FIREBALL(false, true), WITHER_SKULL(false, true),
    FIREWORK_ROCKET(false, true), WIND_CHARGE(false, true), BREEZE_WIND_CHARGE(false, true);

    private final boolean living;
    private final boolean projectile;

    EntityType(boolean living, boolean projectile) {
        this.living = living;
        this.projectile = projectile;
    }

    public boolean isLiving() { return living; }
    public boolean isProjectile() { return projectile; }
}
