// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.projectiles.ProjectileSource;

public class LivingEntity extends Entity implements ProjectileSource {
    private final EntityEquipment equipment = new EntityEquipment();

    public LivingEntity(EntityType type, World world, double x, double y, double z) {
        super(type, world, x, y, z);
    }

    public EntityEquipment getEquipment() { return equipment; }
}
