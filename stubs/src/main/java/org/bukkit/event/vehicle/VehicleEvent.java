// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.event.vehicle;

import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class VehicleEvent extends Event {
    private final Entity vehicle;
    private final DamageSource source;

    public VehicleEvent(Entity vehicle, DamageSource source) {
        this.vehicle = vehicle;
        this.source = source;
    }

    public Entity getVehicle() { return vehicle; }
    public DamageSource getDamageSource() { return source; }
}
