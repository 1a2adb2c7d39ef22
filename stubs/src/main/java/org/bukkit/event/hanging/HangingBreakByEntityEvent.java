// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.event.hanging;

import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Entity;

/**
 * Stores remover and damage source exactly as passed.
 */
public class HangingBreakByEntityEvent extends HangingBreakEvent {
    private final Entity remover;
    private final DamageSource source;

    public HangingBreakByEntityEvent(Entity hanging, Entity remover, RemoveCause cause, DamageSource source) {
        super(hanging, cause);
        this.remover = remover;
        this.source = source;
    }

    public Entity getRemover() { return remover; }
    public DamageSource getDamageSource() { return source; }
}
