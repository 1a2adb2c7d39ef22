/*
 * Enforces per-world fire rules on Bukkit events: fire-tool use on blocks and entities,
 * dispensers, fireball and fire-charge hits, ignition, spread, burning, placement, portal
 * creation, TNT priming and fire damage. Each check calls config.rules().allows with the world's
 * UID, a Blast source and a Rule, and cancels or denies the event when that returns false.
 * HIGHEST-priority handlers make the decision, and MONITOR handlers see the final outcome and undo
 * bookkeeping for cancelled events. Short-lived Origin records keyed by block Spot carry the
 * source and actor from an interact or hit to the later ignite, place, prime and portal events.
 * remember schedules close() for the next tick, which empties the map and removes fire that was
 * allowed only because it could frame a portal.
 */
package dev.rendador;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Lightable;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockMultiPlaceEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.block.TNTPrimeEvent;
import org.bukkit.event.entity.EntityCombustByEntityEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.event.world.EntitiesLoadEvent;
import org.bukkit.event.world.EntitiesUnloadEvent;
import org.bukkit.event.world.PortalCreateEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

/** Stops flint-and-steel and other fire actions from bypassing explosion rules. */
final class FireListener implements Listener {
    private final RendaDor plugin;
    private final ConfigStore config;
    /**
     * Maps a block position to the source and actor of a recent lighting. Entries are added by
     * remember and all are dropped by the close task that remember schedules, so an entry lasts at
     * most until that task runs.
     */
    private final Map<Spot, Origin> origins = new HashMap<>();
    /**
     * True while a close task is scheduled, so a burst of remember calls in one tick schedules
     * only one task.
     */
    private boolean queued;

    FireListener(RendaDor plugin) {
        this.plugin = plugin;
        this.config = plugin.config();
    }

    /**
     * Has no ignoreCancelled, so it also sees cancelled clicks, and returns early only when both
     * block use and item use are denied. On refusal it denies the item and, for TNT, the block use
     * too. On success it records the player as actor at the clicked block, at its face neighbour
     * and at the target, which for FIRE is that same neighbour.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void use(PlayerInteractEvent event) {
        Block clicked = event.getClickedBlock();
        ItemStack item = event.getItem();
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || clicked == null || item == null) return;
        Blast source = Blast.tool(item.getType());
        if (source == null || event.useInteractedBlock() == Event.Result.DENY
                && event.useItemInHand() == Event.Result.DENY) return;
        // The block is used unless it is denied or the player is sneaking, even when allowed. Only
        // then does clicking TNT count as priming it.
        boolean blockUse = event.useInteractedBlock() != Event.Result.DENY
                && !event.getPlayer().isSneaking();
        // Example: right-clicking TNT while sneaking gives blockUse false, so light(clicked) runs,
        // returns FIRE because TNT is not Lightable, and the target becomes the block on the
        // clicked face.
        Rule rule = clicked.getType() == Material.TNT && blockUse ? Rule.TNT : light(clicked);
        Block target = rule == Rule.FIRE ? clicked.getRelative(event.getBlockFace()) : clicked;
        boolean allow = rule == Rule.FIRE ? canPlace(target, source) : allowed(target, source, rule);
        if (!allow) {
            event.setUseItemInHand(Event.Result.DENY);
            if (rule == Rule.TNT) event.setUseInteractedBlock(Event.Result.DENY);
            return;
        }
        // No ignition or place event is linked yet, and portalOnly is false; the later ignite
        // handler replaces this entry with one that carries the event.
        Origin origin = new Origin(source, event.getPlayer().getUniqueId(), null, null, false);
        remember(clicked, origin);
        remember(clicked.getRelative(event.getBlockFace()), origin);
        remember(target, origin);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void useEntity(PlayerInteractEntityEvent event) {
        entityUse(event);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void useEntityAt(PlayerInteractAtEntityEvent event) {
        entityUse(event);
    }

    /**
     * Both interact-entity handlers route here, since the at-entity event is a subtype. getHand
     * picks the hand used, and the click is cancelled only when the item is a fire tool, the
     * entity has a fuse rule, and that rule is off in its world.
     */
    private void entityUse(PlayerInteractEntityEvent event) {
        ItemStack item = event.getPlayer().getInventory().getItem(event.getHand());
        Blast source = item == null ? null : Blast.tool(item.getType());
        Rule rule = fuse(event.getRightClicked());
        if (source != null && rule != null && !config.rules().allows(event.getRightClicked()
                .getWorld().getUID(), source, rule)) event.setCancelled(true);
    }

    /**
     * Only flint and steel from a directional block is checked, aimed at the block in front. An
     * unloaded or out-of-height target is cancelled outright, before its type or block data is
     * read.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void dispense(BlockDispenseEvent event) {
        if (event.getItem().getType() != Material.FLINT_AND_STEEL
                || !(event.getBlock().getBlockData() instanceof Directional direction)) return;
        Block target = event.getBlock().getRelative(direction.getFacing());
        if (!loaded(target)) {
            event.setCancelled(true);
            return;
        }
        // The box covers exactly the target cell; a target at (10, 64, -3) gives (10, 64, -3) to
        // (11, 65, -2).
        BoundingBox box = new BoundingBox(target.getX(), target.getY(), target.getZ(),
                target.getX() + 1, target.getY() + 1, target.getZ() + 1);
        for (Entity entity : target.getWorld().getNearbyEntities(box)) {
            // A live TNT-carrying cube in the cell decides the dispense alone under Rule.TNT, and
            // the block's own type is then not checked.
            if (tntCube(entity) && entity.isValid() && !entity.isDead()) {
                if (!allowed(target, Blast.FLINT_AND_STEEL, Rule.TNT)) event.setCancelled(true);
                return;
            }
        }
        Rule rule = target.getType() == Material.TNT ? Rule.TNT : light(target);
        if (rule == Rule.FIRE ? !canPlace(target, Blast.FLINT_AND_STEEL)
                : !allowed(target, Blast.FLINT_AND_STEEL, rule)) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void launch(ProjectileLaunchEvent event) {
        Projectile projectile = event.getEntity();
        // The type is matched by its name string, so only projectiles named SMALL_FIREBALL are
        // passed to Blast.remember here.
        if (projectile.getType().name().equals("SMALL_FIREBALL")) {
            Blast.remember(projectile);
            // Tag again one tick later while the projectile still exists.
            Bukkit.getScheduler().runTask(plugin, () -> {
                if (projectile.isValid()) Blast.remember(projectile);
            });
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void load(EntitiesLoadEvent event) {
        // Every projectile among the loaded entities is passed to Blast.remember, as at launch.
        event.getEntities().forEach(this::tag);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void unloadEntities(EntitiesUnloadEvent event) {
        // Projectiles about to unload are passed to Blast.remember the same way.
        event.getEntities().forEach(this::tag);
    }

    private void tag(Entity entity) {
        if (entity instanceof Projectile projectile) Blast.remember(projectile);
    }

    /**
     * Has no ignoreCancelled and handles only projectiles that Blast.from classifies as fireball
     * or fire charge. Cancelling for a TNT-fuse entity does not return, so a hit block is still
     * recorded and judged afterwards.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void hit(ProjectileHitEvent event) {
        Projectile projectile = event.getEntity();
        Blast source = Blast.from(projectile);
        if (source != Blast.FIREBALL && source != Blast.FIRE_CHARGE) return;
        Blast.remember(projectile);

        Entity target = event.getHitEntity();
        if (source == Blast.FIRE_CHARGE && target != null && fuse(target) == Rule.TNT
                && !config.rules().allows(target.getWorld().getUID(), source, Rule.TNT)) {
            event.setCancelled(true);
        }

        Block hit = event.getHitBlock();
        if (hit == null) return;
        // The actor is the shooter when it is an entity, otherwise the projectile's own UUID, so
        // ignitionSource can match the igniting entity against it.
        UUID actor = projectile.getShooter() instanceof Entity shooter
                ? shooter.getUniqueId() : projectile.getUniqueId();
        Origin origin = new Origin(source, actor, null, null, false);
        remember(hit, origin);
        BlockFace face = event.getHitBlockFace();
        if (face != null) remember(hit.getRelative(face), origin);

        Rule rule = hit.getType() == Material.TNT ? Rule.TNT : light(hit);
        // A fire charge is judged by the block's rule unless that rule is plain FIRE, which is
        // left to the ignite handler. A fireball is stopped only at an unlit campfire or candle,
        // and then by the FIRE rule rather than the block's own rule.
        if ((source == Blast.FIRE_CHARGE && rule != Rule.FIRE
                && !allowed(hit, source, rule))
                || (source == Blast.FIREBALL
                && (rule == Rule.CAMPFIRES || rule == Rule.CANDLES)
                && !allowed(hit, source, Rule.FIRE))) event.setCancelled(true);
    }

    /**
     * Spread ignitions are judged by SPREAD before any cause mapping. Causes with no source drop
     * any origin at the block and let the ignition through.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void ignite(BlockIgniteEvent event) {
        if (event.getCause() == BlockIgniteEvent.IgniteCause.SPREAD
                && !allowed(event.getBlock(), Blast.FIRE, Rule.SPREAD)) {
            event.setCancelled(true);
            return;
        }

        Blast source = switch (event.getCause()) {
            case EXPLOSION -> Blast.from(event.getIgnitingEntity());
            case FIREBALL -> ignitionSource(event);
            case FLINT_AND_STEEL -> Blast.FLINT_AND_STEEL;
            case ENDER_CRYSTAL -> Blast.CRYSTAL;
            default -> null;
        };
        if (source == null) {
            origins.remove(Spot.at(event.getBlock()));
            return;
        }

        Block block = event.getBlock();
        // A tool lighting an unlit campfire or candle is judged by that rule alone; any non-tool
        // source always counts as placing fire.
        Rule rule = source.tool() ? light(block) : Rule.FIRE;
        if (rule != Rule.FIRE) {
            if (!allowed(block, source, rule)) event.setCancelled(true);
            return;
        }

        if (!canPlace(block, source)) {
            event.setCancelled(true);
            return;
        }
        // For a tool, portalOnly is true when FIRE itself is off, meaning canPlace passed only
        // through the portal-frame path. That fire is later cleared by close, portalFinished or an
        // unload unless a portal block has replaced it. The event is stored so ignitionFinished
        // can match it by identity.
        if (source.tool()) {
            Entity igniter = event.getIgnitingEntity();
            remember(block, new Origin(source, igniter == null
                    ? null : igniter.getUniqueId(), event, null,
                    !allowed(block, source, Rule.FIRE)));
        } else {
            origins.remove(Spot.at(block));
        }
    }

    /**
     * Runs after every other handler; an origin created by this exact ignite event is dropped if
     * the event ended cancelled, and remove(spot, origin) leaves a newer entry at the spot alone.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void ignitionFinished(BlockIgniteEvent event) {
        Spot spot = Spot.at(event.getBlock());
        Origin origin = origins.get(spot);
        if (event.isCancelled() && origin != null && origin.ignition() == event) {
            origins.remove(spot, origin);
        }
    }

    /**
     * A fireball or fire-charge projectile names itself. Otherwise an origin at the block wins
     * when the igniting entity is its actor, for example the shooter recorded by hit. Any other
     * case falls back to FIREBALL.
     */
    private Blast ignitionSource(BlockIgniteEvent event) {
        Entity entity = event.getIgnitingEntity();
        if (entity instanceof Projectile) {
            Blast source = Blast.from(entity);
            if (source == Blast.FIREBALL || source == Blast.FIRE_CHARGE) return source;
        }
        Origin origin = origins.get(Spot.at(event.getBlock()));
        if (origin != null && entity != null && entity.getUniqueId().equals(origin.actor())) {
            return origin.source();
        }
        return Blast.FIREBALL;
    }

    /**
     * Only items that Blast.tool maps to a source are checked. For a multi-block place every
     * position is tracked and checked, and a single refused position cancels the whole event.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void place(BlockPlaceEvent event) {
        Blast source = Blast.tool(event.getItemInHand().getType());
        if (source == null) return;
        if (event instanceof BlockMultiPlaceEvent multi) {
            for (BlockState state : multi.getReplacedBlockStates()) {
                trackPlacement(state.getBlock(), event);
                if (!placement(state.getBlock(), source)) event.setCancelled(true);
            }
        } else {
            trackPlacement(event.getBlockPlaced(), event);
            if (!placement(event.getBlockPlaced(), source)) event.setCancelled(true);
        }
    }

    /**
     * Links this place event to an origin that came from an ignite event by the same player,
     * keeping its other fields, so placementFinished can find entries tied to a failed place.
     */
    private void trackPlacement(Block block, BlockPlaceEvent event) {
        Spot spot = Spot.at(block);
        Origin origin = origins.get(spot);
        if (origin == null || origin.ignition() == null
                || !event.getPlayer().getUniqueId().equals(origin.actor())) return;
        origins.put(spot, new Origin(origin.source(), origin.actor(), origin.ignition(),
                event, origin.portalOnly()));
    }

    /**
     * Scans the whole map because one multi-block place may have linked several spots to the same
     * event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void placementFinished(BlockPlaceEvent event) {
        if (event.isCancelled() || !event.canBuild()) {
            origins.entrySet().removeIf(entry -> entry.getValue().placement() == event);
        }
    }

    /**
     * A portal block at the position is judged by PORTALS, fire by canPlace, and any other block
     * type passes.
     */
    private boolean placement(Block block, Blast source) {
        if (block.getType() == Material.NETHER_PORTAL) return allowed(block, source, Rule.PORTALS);
        return !fire(block.getType()) || canPlace(block, source);
    }

    /**
     * For fire-made portals, only portal blocks with an origin from an ignite event are checked;
     * the first refused one cancels the whole portal.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void portal(PortalCreateEvent event) {
        if (event.getReason() != PortalCreateEvent.CreateReason.FIRE) return;
        for (BlockState state : event.getBlocks()) {
            Origin origin = origins.get(Spot.at(state.getBlock()));
            if (state.getType() == Material.NETHER_PORTAL && origin != null
                    && origin.ignition() != null
                    && !allowed(state.getBlock(), origin.source(), Rule.PORTALS)) {
                event.setCancelled(true);
                return;
            }
        }
    }

    /**
     * Handles only fire-made portals that ended cancelled, dropping origins from ignite events at
     * their portal blocks.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void portalFinished(PortalCreateEvent event) {
        if (event.getReason() != PortalCreateEvent.CreateReason.FIRE || !event.isCancelled()) return;
        for (BlockState state : event.getBlocks()) {
            Spot spot = Spot.at(state.getBlock());
            Origin origin = origins.get(spot);
            if (state.getType() != Material.NETHER_PORTAL || origin == null
                    || origin.ignition() == null) continue;
            origins.remove(spot, origin);
            // Fire here was only allowed to light a portal, so it goes with the cancelled portal.
            if (origin.portalOnly()) clearFire(spot);
        }
    }

    /**
     * Dispenser priming counts as flint and steel, and projectile priming counts only for a fire
     * charge. Player priming uses the origin at that block, only when it came from a tool and the
     * priming entity is its actor, as after use() records a click on TNT. Other causes leave
     * source null and are not checked.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void prime(TNTPrimeEvent event) {
        Blast source = null;
        if (event.getCause() == TNTPrimeEvent.PrimeCause.DISPENSER) {
            source = Blast.FLINT_AND_STEEL;
        } else if (event.getCause() == TNTPrimeEvent.PrimeCause.PROJECTILE
                && Blast.from(event.getPrimingEntity()) == Blast.FIRE_CHARGE) {
            source = Blast.FIRE_CHARGE;
        } else if (event.getCause() == TNTPrimeEvent.PrimeCause.PLAYER) {
            Origin origin = origins.get(Spot.at(event.getBlock()));
            Entity entity = event.getPrimingEntity();
            if (origin != null && origin.source().tool() && entity != null
                    && entity.getUniqueId().equals(origin.actor())) source = origin.source();
        }
        if (source != null && !allowed(event.getBlock(), source, Rule.TNT)) event.setCancelled(true);
    }

    /**
     * Fire damage to a player or mob is cancelled and its burning cleared when FIRE-sourced damage
     * is off for that target's rule. Otherwise the direct entity, or the damager for by-entity
     * events when there is none, is checked as a projectile hit.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void damage(EntityDamageEvent event) {
        Entity victim = event.getEntity();
        if (fireDamage(event) && stopBurn(victim)) {
            event.setCancelled(true);
            putOut(victim);
            return;
        }

        Entity direct = event.getDamageSource().getDirectEntity();
        if (direct == null && event instanceof EntityDamageByEntityEvent hit) {
            direct = hit.getDamager();
        }
        if (stopHit(direct, victim)) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void combust(EntityCombustEvent event) {
        if (stopBurn(event.getEntity())) {
            event.setCancelled(true);
            putOut(event.getEntity());
        } else if (event instanceof EntityCombustByEntityEvent hit
                && stopHit(hit.getCombuster(), event.getEntity())) {
            event.setCancelled(true);
        }
    }

    /**
     * Matches by cause first, then by damage-type key in the minecraft namespace, so in_fire,
     * on_fire and campfire damage is caught even under another cause.
     */
    private static boolean fireDamage(EntityDamageEvent event) {
        EntityDamageEvent.DamageCause cause = event.getCause();
        if (cause == EntityDamageEvent.DamageCause.FIRE
                || cause == EntityDamageEvent.DamageCause.FIRE_TICK
                || cause == EntityDamageEvent.DamageCause.CAMPFIRE) return true;
        Keyed type = event.getDamageSource().getDamageType();
        NamespacedKey key = type.getKey();
        return key.getNamespace().equals("minecraft") && (key.getKey().equals("in_fire")
                || key.getKey().equals("on_fire") || key.getKey().equals("campfire"));
    }

    /**
     * ExplosionListener.target classifies the victim; only the PLAYERS and MOBS rules can stop
     * burning, each judged with Blast.FIRE.
     */
    private boolean stopBurn(Entity victim) {
        Rule rule = ExplosionListener.target(victim);
        return (rule == Rule.PLAYERS || rule == Rule.MOBS) && !config.rules()
                .allows(victim.getWorld().getUID(), Blast.FIRE, rule);
    }

    private static void putOut(Entity entity) {
        // Writes only when the entity is burning, so an entity at zero or below is left unchanged.
        if (entity.getFireTicks() > 0) entity.setFireTicks(0);
    }

    /**
     * A fire charge against a TNT-fuse entity is judged by TNT first. Otherwise only fireball or
     * fire-charge hits on players or mobs can be stopped, by that target's rule.
     */
    private boolean stopHit(Entity projectile, Entity victim) {
        Blast source = Blast.from(projectile);
        if (source == Blast.FIRE_CHARGE && fuse(victim) == Rule.TNT
                && !config.rules().allows(victim.getWorld().getUID(), source, Rule.TNT)) return true;
        Rule rule = ExplosionListener.target(victim);
        return (source == Blast.FIREBALL || source == Blast.FIRE_CHARGE)
                && (rule == Rule.PLAYERS || rule == Rule.MOBS)
                && !config.rules().allows(victim.getWorld().getUID(), source, rule);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void spread(BlockSpreadEvent event) {
        // Only spreads whose new state is fire or soul fire are judged; other spreads pass.
        if (fire(event.getNewState().getType()) && !allowed(event.getBlock(), Blast.FIRE, Rule.SPREAD)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void burn(BlockBurnEvent event) {
        if (!allowed(event.getBlock(), Blast.FIRE, Rule.BURN)) event.setCancelled(true);
    }

    /**
     * Fire is allowed outright by FIRE, or for a tool when PORTALS is on and FireFrame.fits
     * accepts the block; the second path is what yields portalOnly fire.
     */
    private boolean canPlace(Block block, Blast source) {
        return allowed(block, source, Rule.FIRE)
                || (source.tool() && allowed(block, source, Rule.PORTALS) && FireFrame.fits(block));
    }

    private boolean allowed(Block block, Blast source, Rule rule) {
        return config.rules().allows(block.getWorld().getUID(), source, rule);
    }

    /**
     * An unloaded or out-of-height block gives FIRE without reading its data. CAMPFIRES or CANDLES
     * come only from an unlit, non-waterlogged Lightable block with a matching name; an unlit
     * RED_CANDLE_CAKE ends with _CANDLE_CAKE and gives CANDLES, while a lit one gives FIRE.
     */
    private static Rule light(Block block) {
        if (!loaded(block)) return Rule.FIRE;
        String type = block.getType().name();
        BlockData data = block.getBlockData();
        if (data instanceof Lightable light && !light.isLit()
                && (!(data instanceof Waterlogged water) || !water.isWaterlogged())) {
            if (type.equals("CAMPFIRE") || type.equals("SOUL_CAMPFIRE")) return Rule.CAMPFIRES;
            if (type.equals("CANDLE") || type.endsWith("_CANDLE")
                    || type.equals("CANDLE_CAKE") || type.endsWith("_CANDLE_CAKE")) return Rule.CANDLES;
        }
        return Rule.FIRE;
    }

    /**
     * Maps an entity type name to the rule guarding its fuse, or null when it has none; a cube
     * counts as TNT only while it carries TNT.
     */
    private static Rule fuse(Entity entity) {
        return switch (entity.getType().name()) {
            case "CREEPER" -> Rule.CREEPERS;
            case "TNT_MINECART" -> Rule.TNT;
            case "SULFUR_CUBE" -> tntCube(entity) ? Rule.TNT : null;
            default -> null;
        };
    }

    /**
     * True only for an entity named SULFUR_CUBE that is living and holds TNT in its BODY equipment
     * slot; no equipment gives false.
     */
    private static boolean tntCube(Entity entity) {
        if (entity.getType().name().equals("SULFUR_CUBE") && entity instanceof LivingEntity living) {
            EntityEquipment equipment = living.getEquipment();
            ItemStack item = equipment == null ? null : equipment.getItem(EquipmentSlot.BODY);
            return item != null && item.getType() == Material.TNT;
        }
        return false;
    }

    /**
     * Overwrites any origin already at the spot. The first call since the last run schedules one
     * close task for the next tick, which resets queued before clearing.
     */
    private void remember(Block block, Origin origin) {
        origins.put(Spot.at(block), origin);
        if (!queued) {
            queued = true;
            Bukkit.getScheduler().runTask(plugin, () -> {
                queued = false;
                close();
            });
        }
    }

    /**
     * Chunk coordinates come from an arithmetic shift, so x = -1 falls in chunk -1 and x = 16 in
     * chunk 1. Iteration runs over a copy because entries are removed inside the loop.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void unloadChunk(ChunkUnloadEvent event) {
        UUID world = event.getWorld().getUID();
        int x = event.getChunk().getX();
        int z = event.getChunk().getZ();
        for (Map.Entry<Spot, Origin> entry : new HashMap<>(origins).entrySet()) {
            Spot spot = entry.getKey();
            if (spot.world().equals(world) && (spot.x() >> 4) == x && (spot.z() >> 4) == z) {
                origins.remove(spot, entry.getValue());
                if (entry.getValue().portalOnly()) clearFire(spot);
            }
        }
    }

    /**
     * Drops every origin in the unloading world and clears portal-only fire there, iterating over
     * a copy as the map changes.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void unload(WorldUnloadEvent event) {
        for (Map.Entry<Spot, Origin> entry : new HashMap<>(origins).entrySet()) {
            if (entry.getKey().world().equals(event.getWorld().getUID())) {
                origins.remove(entry.getKey(), entry.getValue());
                if (entry.getValue().portalOnly()) clearFire(entry.getKey());
            }
        }
    }

    /**
     * Copies before clearing so the map is already empty while clearFire walks the snapshot.
     */
    void close() {
        Map<Spot, Origin> old = new HashMap<>(origins);
        origins.clear();
        old.forEach((spot, origin) -> { if (origin.portalOnly()) clearFire(spot); });
    }

    /**
     * Skips a missing world, an unloaded chunk or an out-of-height spot, so it never loads a
     * chunk. Only FIRE or SOUL_FIRE becomes air, with physics off, so a portal block that replaced
     * the fire stays.
     */
    private static void clearFire(Spot spot) {
        World world = Bukkit.getWorld(spot.world());
        if (world == null || !world.isChunkLoaded(spot.x() >> 4, spot.z() >> 4)
                || spot.y() < world.getMinHeight() || spot.y() >= world.getMaxHeight()) return;
        Block block = world.getBlockAt(spot.x(), spot.y(), spot.z());
        if (fire(block.getType())) block.setType(Material.AIR, false);
    }

    private static boolean fire(Material type) {
        return type == Material.FIRE || type == Material.SOUL_FIRE;
    }

    /**
     * Checks the height range before asking whether the chunk is loaded; the shift by 4 turns
     * block coordinates into chunk coordinates.
     */
    private static boolean loaded(Block block) {
        return block.getY() >= block.getWorld().getMinHeight()
                && block.getY() < block.getWorld().getMaxHeight()
                && block.getWorld().isChunkLoaded(block.getX() >> 4, block.getZ() >> 4);
    }

    /**
     * ignition and placement are compared by identity with the events that created them; actor is
     * null when an ignite had no igniting entity.
     */
    private record Origin(Blast source, UUID actor, BlockIgniteEvent ignition,
            BlockPlaceEvent placement, boolean portalOnly) {}

    /**
     * Value key for the origins map: the world UID plus block coordinates, so equal positions in
     * one world share one entry.
     */
    private record Spot(UUID world, int x, int y, int z) {
        static Spot at(Block block) {
            return new Spot(block.getWorld().getUID(), block.getX(), block.getY(), block.getZ());
        }
    }
}
