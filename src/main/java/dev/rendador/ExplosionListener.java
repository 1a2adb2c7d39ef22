package dev.rendador;

import java.util.List;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.vehicle.VehicleDamageEvent;
import org.bukkit.event.vehicle.VehicleDestroyEvent;

/** Applies BLOCKS, PLAYERS, MOBS and OBJECTS to explosions, per source and world. */
final class ExplosionListener implements Listener {
    private final ConfigStore config;
    private final Capabilities capabilities;

    ExplosionListener(ConfigStore config, Capabilities capabilities) {
        this.config = config;
        this.capabilities = capabilities;
    }

    /**
     * The rule that covers harm to an entity. Armor stands are living but count as objects, like
     * frames, paintings, items, vehicles and end crystals.
     */
    static Rule target(Entity entity) {
        if (entity instanceof Player) return Rule.PLAYERS;
        return entity instanceof LivingEntity && entity.getType() != EntityType.ARMOR_STAND ? Rule.MOBS : Rule.OBJECTS;
    }

    /**
     * With BLOCKS off the blast still goes off and its other rules still apply, but it breaks no
     * block. For wind charges the emptied list means nothing is moved or triggered.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void entityExplode(EntityExplodeEvent event) {
        Entity entity = event.getEntity();
        if (!allowed(entity.getWorld(), Blast.from(entity), Rule.BLOCKS)) event.blockList().clear();
    }

    /**
     * Beds and respawn anchors are gone by the time they explode, so their state says which.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void blockExplode(BlockExplodeEvent event) {
        if (!allowed(event.getBlock().getWorld(), Blast.from(event.getExplodedBlockState()), Rule.BLOCKS)) {
            event.blockList().clear();
        }
    }

    /**
     * A block's explosion is judged by the block that exploded, any other by the damage source's
     * direct entity, so a firework's burst counts as FIREWORK.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void damage(EntityDamageEvent event) {
        EntityDamageEvent.DamageCause cause = event.getCause();
        if (cause != EntityDamageEvent.DamageCause.ENTITY_EXPLOSION
                && cause != EntityDamageEvent.DamageCause.BLOCK_EXPLOSION) return;
        Blast source = cause == EntityDamageEvent.DamageCause.BLOCK_EXPLOSION
                && event instanceof EntityDamageByBlockEvent block ? Blast.from(block.getDamagerBlockState())
                : Blast.from(event.getDamageSource().getDirectEntity());
        Entity victim = event.getEntity();
        if (!allowed(victim.getWorld(), source, target(victim))) event.setCancelled(true);
    }

    /**
     * Item frames and paintings: the damage source's direct entity where the server reports one,
     * else the remover, else OTHER.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void hangingBreak(HangingBreakEvent event) {
        if (event.getCause() != HangingBreakEvent.RemoveCause.EXPLOSION) return;
        Entity source = null;
        if (event instanceof HangingBreakByEntityEvent byEntity) {
            DamageSource damage = capabilities.source(event, HangingBreakByEntityEvent.class);
            source = damage != null && damage.getDirectEntity() != null ? damage.getDirectEntity() : byEntity.getRemover();
        }
        if (!allowed(event.getEntity().getWorld(), Blast.from(source), Rule.OBJECTS)) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void vehicleDamage(VehicleDamageEvent event) {
        if (stopVehicle(event, VehicleDamageEvent.class, event.getVehicle())) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void vehicleDestroy(VehicleDestroyEvent event) {
        if (stopVehicle(event, VehicleDestroyEvent.class, event.getVehicle())) event.setCancelled(true);
    }

    /**
     * Only the damage source tells a blast from other harm, so without it on both vehicle events
     * vehicles are left alone.
     */
    private boolean stopVehicle(Event event, Class<?> type, Entity vehicle) {
        DamageSource damage = capabilities.vehicles() ? capabilities.source(event, type) : null;
        return damage != null && explosion(damage)
                && !allowed(vehicle.getWorld(), Blast.from(damage.getDirectEntity()), Rule.OBJECTS);
    }

    private static boolean explosion(DamageSource damage) {
        Keyed type = damage.getDamageType();
        NamespacedKey key = type.getKey();
        return key.getNamespace().equals("minecraft") && List.of("explosion", "player_explosion",
                "fireworks", "bad_respawn_point").contains(key.getKey());
    }

    private boolean allowed(World world, Blast source, Rule rule) {
        return config.rules().allows(world.getUID(), source, rule);
    }
}
