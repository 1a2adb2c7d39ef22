// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.event.vehicle;

import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Entity;

public class VehicleDestroyEvent extends VehicleEvent {
    public VehicleDestroyEvent(Entity vehicle, DamageSource source) { super(vehicle, source); }
}
