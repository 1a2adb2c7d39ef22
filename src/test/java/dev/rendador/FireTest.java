/*
 * Sends hand-built fire, ignite, interact, dispense, prime and damage events to the plugin and
 * checks either cancellation or the Result fields of an interaction for each source, rule and
 * world. use right-clicks the top face of a block holding a tool and returns the event, where DENY
 * means the plugin stopped that part of the click and DEFAULT means it was left untouched. charge
 * makes a small fireball with a block as its shooter, which the tests treat as a fire charge, so
 * its hits and primes fall under fire-charge rather than fireball.
 */
package dev.rendador;

import static org.bukkit.event.Event.Result.DEFAULT;
import static org.bukkit.event.Event.Result.DENY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Lightable;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Projectile;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockIgniteEvent.IgniteCause;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.block.TNTPrimeEvent;
import org.bukkit.event.block.TNTPrimeEvent.PrimeCause;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.PortalCreateEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.BlockProjectileSource;
import org.junit.jupiter.api.Test;

// Job 12: fire rules
class FireTest extends PluginTest {
    private PlayerInteractEvent use(Material tool, Block clicked) {
        // The tool is a fresh ItemStack in the event alone, so the player's real hand does not
        // matter here.
        return fire(new PlayerInteractEvent(admin, Action.RIGHT_CLICK_BLOCK, new ItemStack(tool), clicked, BlockFace.UP));
    }

    /** A small fireball shot by a dispenser, which counts as a fire charge. */
    private Projectile charge() {
        Projectile charge = (Projectile) world.spawn(EntityType.SMALL_FIREBALL, 0, 70, 0);
        charge.setShooter(new BlockProjectileSource(world.getBlockAt(0, 71, 0)));
        return charge;
    }

    @Test
    void toolsLightFireOnlyWhereTheirFireRuleAllows() {
        // With flint-and-steel fire off, both the tool use and the ignite it causes are stopped in
        // the world, but not on nether stone.
        save("set world flint-and-steel fire off");
        Block stone = block(world, 0, 64, 0, Material.STONE);
        assertEquals(DENY, use(Material.FLINT_AND_STEEL, stone).useItemInHand());
        assertTrue(fire(new BlockIgniteEvent(stone.getRelative(BlockFace.UP), IgniteCause.FLINT_AND_STEEL, admin)).isCancelled());
        assertEquals(DEFAULT, use(Material.FLINT_AND_STEEL, block(nether, 0, 64, 0, Material.STONE)).useItemInHand());
        save("set world fireball fire off");
        // A player's fire charge is not the fireball source, so fireball fire off leaves both its
        // use and its ignite alone; only an ignite caused by a fireball entity is cancelled.
        assertEquals(DEFAULT, use(Material.FIRE_CHARGE, stone).useItemInHand());
        assertFalse(fire(new BlockIgniteEvent(stone.getRelative(BlockFace.UP), IgniteCause.FIREBALL, admin)).isCancelled());
        Entity ghastShot = world.spawn(EntityType.FIREBALL, 0, 70, 0);
        assertTrue(fire(new BlockIgniteEvent(stone.getRelative(BlockFace.UP), IgniteCause.FIREBALL, ghastShot)).isCancelled());
    }

    @Test
    void lightingTntCampfiresCandlesCreepersAndTntMinecartsFollowTheirRules() {
        // Four flint-and-steel rules are turned off at once, one save each.
        for (String rule : List.of("tnt", "campfires", "candles", "creepers")) save("set world flint-and-steel " + rule + " off");
        PlayerInteractEvent tnt = use(Material.FLINT_AND_STEEL, block(world, 0, 64, 0, Material.TNT));
        // On TNT the plugin denies both the block's own use and the tool, so the block cannot be
        // primed through either.
        assertEquals(List.of(DENY, DENY), List.of(tnt.useInteractedBlock(), tnt.useItemInHand()));
        admin.setSneaking(true);
        // A sneaking click on the same TNT leaves the item in hand at DEFAULT.
        assertEquals(DEFAULT, use(Material.FLINT_AND_STEEL, world.getBlockAt(0, 64, 0)).useItemInHand());
        admin.setSneaking(false);
        assertEquals(DENY, use(Material.FLINT_AND_STEEL, block(world, 2, 64, 0, Material.CAMPFIRE)).useItemInHand());
        Block candle = block(world, 4, 64, 0, Material.CANDLE);
        assertEquals(DENY, use(Material.FLINT_AND_STEEL, candle).useItemInHand());
        ((Waterlogged) candle.getBlockData()).setWaterlogged(true);
        assertEquals(DEFAULT, use(Material.FLINT_AND_STEEL, candle).useItemInHand());
        Block burning = block(world, 6, 64, 0, Material.CAMPFIRE);
        ((Lightable) burning.getBlockData()).setLit(true);
        assertEquals(DEFAULT, use(Material.FLINT_AND_STEEL, burning).useItemInHand());
        // The entity checks read the tool from the real hand slot, so flint and steel is placed
        // there before a creeper or TNT minecart is clicked.
        admin.getInventory().setItem(EquipmentSlot.HAND, new ItemStack(Material.FLINT_AND_STEEL));
        Entity creeper = world.spawn(EntityType.CREEPER, 0, 64, 0);
        assertTrue(fire(new PlayerInteractEntityEvent(admin, creeper, EquipmentSlot.HAND)).isCancelled());
        Entity cart = world.spawn(EntityType.TNT_MINECART, 0, 64, 0);
        assertTrue(fire(new PlayerInteractAtEntityEvent(admin, cart, EquipmentSlot.HAND)).isCancelled());
    }

    @Test
    void fireThatOnlyFitsAPortalFrameIsClearedOnTheNextTickUnlessAPortalClaimsIt() {
        // Fire is off for flint and steel, yet fire inside a portal frame is allowed at first and
        // only cleared a tick later if no portal forms.
        save("set world flint-and-steel fire off");
        frame(world, 0, 64, 0, 2);
        Block inside = world.getBlockAt(0, 65, 0);
        assertEquals(DEFAULT, use(Material.FLINT_AND_STEEL, world.getBlockAt(0, 64, 0)).useItemInHand());
        // The ignite passes, then the fire is placed by hand; after one tick the block is air
        // again.
        assertFalse(fire(new BlockIgniteEvent(inside, IgniteCause.FLINT_AND_STEEL, admin)).isCancelled());
        inside.setType(Material.FIRE);
        tick();
        assertEquals(Material.AIR, inside.getType());

        // This time a portal creation from FIRE claims the fire, so the portal block survives the
        // tick.
        fire(new BlockIgniteEvent(inside, IgniteCause.FLINT_AND_STEEL, admin));
        assertFalse(fire(new PortalCreateEvent(List.of(new BlockState(inside, Material.NETHER_PORTAL)),
                PortalCreateEvent.CreateReason.FIRE)).isCancelled());
        inside.setType(Material.NETHER_PORTAL);
        tick();
        assertEquals(Material.NETHER_PORTAL, inside.getType());
    }

    @Test
    void aDispensersFlintAndSteelFollowsTheFireRule() {
        save("set world flint-and-steel fire off");
        Block dispenser = block(world, 0, 64, 0, Material.DISPENSER);
        ((Directional) dispenser.getBlockData()).setFacing(BlockFace.EAST);
        assertTrue(fire(new BlockDispenseEvent(dispenser, new ItemStack(Material.FLINT_AND_STEEL))).isCancelled());
        // With TNT in front, the shot would prime it rather than light fire, and the tnt rule is
        // not off, so the dispense goes ahead.
        block(world, 1, 64, 0, Material.TNT);
        assertFalse(fire(new BlockDispenseEvent(dispenser, new ItemStack(Material.FLINT_AND_STEEL))).isCancelled());
    }

    @Test
    void spreadAndBurnFollowTheirRules() {
        // fire spread off stops spread ignition, spread into a block and burning in the world;
        // burning in the nether goes on.
        save("set world fire spread off");
        Block wood = block(world, 0, 64, 0, Material.OAK_PLANKS);
        assertTrue(fire(new BlockIgniteEvent(wood, IgniteCause.SPREAD, null)).isCancelled());
        assertTrue(fire(new BlockSpreadEvent(wood, new BlockState(wood, Material.FIRE))).isCancelled());
        assertTrue(fire(new BlockBurnEvent(wood)).isCancelled());
        assertFalse(fire(new BlockBurnEvent(block(nether, 0, 64, 0, Material.OAK_PLANKS))).isCancelled());
    }

    @Test
    void fireDamageSparesPlayersAndMobsByTheirRule() {
        save("set world fire players off");
        admin.setFireTicks(100);
        // Cancelled fire damage also resets the player's fire ticks from 100 to 0, and combustion
        // is cancelled too; a zombie still burns, since only players is off.
        assertTrue(fire(new EntityDamageEvent(admin, DamageCause.FIRE_TICK, damage("on_fire", null))).isCancelled());
        assertEquals(0, admin.getFireTicks());
        assertTrue(fire(new EntityCombustEvent(admin)).isCancelled());
        Entity zombie = world.spawn(EntityType.ZOMBIE, 0, 64, 0);
        assertFalse(fire(new EntityDamageEvent(zombie, DamageCause.FIRE_TICK, damage("on_fire", null))).isCancelled());
    }

    @Test
    void fireballAndFireChargeHitsFollowTheirRules() {
        save("set world fireball players off");
        save("set world fire-charge mobs off");
        Entity fireball = world.spawn(EntityType.FIREBALL, 0, 70, 0);
        Entity zombie = world.spawn(EntityType.ZOMBIE, 0, 64, 0);
        // A ghast-style fireball spares the player under fireball players off but still hurts the
        // zombie.
        assertTrue(fire(new EntityDamageByEntityEvent(fireball, admin, DamageCause.PROJECTILE, damage("fireball", fireball))).isCancelled());
        assertFalse(fire(new EntityDamageByEntityEvent(fireball, zombie, DamageCause.PROJECTILE, damage("fireball", fireball))).isCancelled());
        Projectile charge = charge();
        // The block-shot charge counts as fire-charge, so it spares the zombie under mobs off and
        // still hurts the player.
        assertTrue(fire(new EntityDamageByEntityEvent(charge, zombie, DamageCause.PROJECTILE, damage("fireball", charge))).isCancelled());
        assertFalse(fire(new EntityDamageByEntityEvent(charge, admin, DamageCause.PROJECTILE, damage("fireball", charge))).isCancelled());
    }

    @Test
    void tntPrimedByAFireChargeOrADispenserFollowsTheTntRule() {
        save("set world fire-charge tnt off");
        save("set world flint-and-steel tnt off");
        Block tnt = block(world, 0, 64, 0, Material.TNT);
        Projectile charge = charge();
        // With fire-charge tnt off, both the charge's hit on TNT and the prime it causes are
        // cancelled.
        assertTrue(fire(new ProjectileHitEvent(charge, null, tnt, BlockFace.UP)).isCancelled());
        assertTrue(fire(new TNTPrimeEvent(tnt, PrimeCause.PROJECTILE, charge)).isCancelled());
        // A dispenser prime is cancelled while a redstone prime goes ahead.
        assertTrue(fire(new TNTPrimeEvent(tnt, PrimeCause.DISPENSER, null)).isCancelled());
        assertFalse(fire(new TNTPrimeEvent(tnt, PrimeCause.REDSTONE, null)).isCancelled());
    }
}
