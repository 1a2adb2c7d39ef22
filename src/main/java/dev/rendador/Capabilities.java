/*
 * Looks up at construction, by reflection, whether the vehicle damage, vehicle destroy and hanging
 * break events offer getDamageSource returning a DamageSource, and caches each method found per
 * event class. vehicles reports whether both vehicle events have it, and source calls the cached
 * method on an event. When a call fails, that class's method is dropped and a warning is logged,
 * so later calls for that class return null without trying again.
 */
package dev.rendador;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.damage.DamageSource;
import org.bukkit.event.Event;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.vehicle.VehicleDamageEvent;
import org.bukkit.event.vehicle.VehicleDestroyEvent;

final class Capabilities {
    private final Logger logger;
    private final Map<Class<?>, Method> damageMethods = new HashMap<>();

    Capabilities(Logger logger) {
        this.logger = logger;
        // Probe for getDamageSource, which not every server version offers.
        for (Class<?> type : new Class<?>[] {VehicleDamageEvent.class,
                VehicleDestroyEvent.class, HangingBreakByEntityEvent.class}) {
            try {
                Method method = type.getMethod("getDamageSource");
                // The method is kept only when its return type is a DamageSource, so the cast in
                // source holds.
                if (DamageSource.class.isAssignableFrom(method.getReturnType())) {
                    damageMethods.put(type, method);
                }
            } catch (NoSuchMethodException ignored) {
                damageMethods.remove(type);
            }
        }
    }

    boolean vehicles() {
        return damageMethods.containsKey(VehicleDamageEvent.class)
                && damageMethods.containsKey(VehicleDestroyEvent.class);
    }

    /**
     * type must be the exact class used as the key in the constructor; any other class, or one
     * whose method was dropped, gives null.
     */
    DamageSource source(Event event, Class<?> type) {
        Method method = damageMethods.get(type);
        if (method == null) {
            return null;
        }
        try {
            return (DamageSource) method.invoke(event);
        } catch (IllegalAccessException | InvocationTargetException | RuntimeException
                 | LinkageError error) {
            damageMethods.remove(type);
            logger.log(Level.WARNING,
                    "An optional damage API failed: " + type.getSimpleName(), error);
            return null;
        }
    }
}
