// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.projectiles.ProjectileSource;

public class Projectile extends Entity {
    private ProjectileSource shooter;

    public Projectile(EntityType type, World world, double x, double y, double z) {
        super(type, world, x, y, z);
    }

    public ProjectileSource getShooter() { return shooter; }
    public void setShooter(ProjectileSource shooter) { this.shooter = shooter; }
}
