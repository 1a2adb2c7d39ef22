// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Position is fixed at construction, and isValid and isDead reflect only remove(), which also
 * drops the entity from its world's list.
 */
public class Entity {
    private final UUID id = UUID.randomUUID();
    private final EntityType type;
    private final World world;
    private final double x;
    private final double y;
    private final double z;
    private final PersistentDataContainer data = new PersistentDataContainer();
    private int fireTicks;
    private boolean removed;

    public Entity(EntityType type, World world, double x, double y, double z) {
        this.type = type;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public UUID getUniqueId() { return id; }
    public EntityType getType() { return type; }
    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    public int getFireTicks() { return fireTicks; }
    public void setFireTicks(int ticks) { fireTicks = ticks; }
    public boolean isValid() { return !removed; }
    public boolean isDead() { return removed; }

    public void remove() {
        removed = true;
        world.remove(this);
    }
}
