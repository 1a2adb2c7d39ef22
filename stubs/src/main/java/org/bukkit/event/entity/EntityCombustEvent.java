// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityCombustEvent extends EntityEvent {
    public EntityCombustEvent(Entity entity) { super(entity); }
}
