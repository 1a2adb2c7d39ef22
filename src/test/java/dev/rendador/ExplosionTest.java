/*
 * Sends hand-built explosion and damage events to ExplosionListener and checks that each one is
 * trimmed or cancelled by the rule for its source, its target and its world. broken counts how
 * many of two stone blocks a source's blast still breaks, and hurt reports whether explosion
 * damage from a source to a victim stays uncancelled.
 */
package dev.rendador;

import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.BLOCK_EXPLOSION;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.ENTITY_EXPLOSION;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingBreakEvent.RemoveCause;
import org.bukkit.event.vehicle.VehicleDamageEvent;
import org.bukkit.event.vehicle.VehicleDestroyEvent;
import org.junit.jupiter.api.Test;

// Job 11: explosion rules
class ExplosionTest extends PluginTest {
    /** How many blocks the source's explosion still breaks, of two. */
    private int broken(Entity source) {
        World in = source.getWorld();
        // The list is copied into an ArrayList because the listener clears it in place when BLOCKS
        // is off; the result is 0 or 2.
        List<Block> blocks = new ArrayList<>(List.of(block(in, 1, 64, 1, Material.STONE), block(in, 2, 64, 1, Material.STONE)));
        return fire(new EntityExplodeEvent(source, blocks)).blockList().size();
    }

    private Entity spawn(World in, EntityType type) {
        return in.spawn(type, 0, 64, 0);
    }

    private boolean hurt(Entity source, Entity victim) {
        // The listener judges ENTITY_EXPLOSION damage by the damage source's direct entity, so the
        // source goes into the damage as well as the event.
        return !fire(new EntityDamageByEntityEvent(source, victim, ENTITY_EXPLOSION, damage("explosion", source))).isCancelled();
    }

    @Test
    void blocksAreKeptWhereTheSourcesBlocksRuleIsOffAndBrokenElsewhere() {
        // The creeper's blocks are kept in the world but broken in the nether, and TNT still
        // breaks them in the world, so rules hold per world and per source.
        save("set world creeper blocks off");
        assertEquals(0, broken(spawn(world, EntityType.CREEPER)));
        assertEquals(2, broken(spawn(nether, EntityType.CREEPER)));
        assertEquals(2, broken(spawn(world, EntityType.TNT)));
    }

    @Test
    void oneBlastSparesAPlayerAndHurtsAMobByPlayersAndMobs() {
        // One creeper blast spares the player under PLAYERS yet hurts a zombie under MOBS, and a
        // TNT blast is not affected.
        save("set world creeper players off");
        Entity creeper = spawn(world, EntityType.CREEPER);
        assertFalse(hurt(creeper, admin));
        assertTrue(hurt(creeper, spawn(world, EntityType.ZOMBIE)));
        assertTrue(hurt(spawn(world, EntityType.TNT), admin));
    }

    @Test
    void objectsKeepsItemFramesVehiclesAndChainingCrystals() {
        save("set world tnt objects off");
        Entity tnt = spawn(world, EntityType.TNT);
        // The item frame break is judged under OBJECTS by the damage source's direct entity, here
        // the TNT.
        assertTrue(fire(new HangingBreakByEntityEvent(spawn(world, EntityType.ITEM_FRAME), tnt, RemoveCause.EXPLOSION,
                damage("explosion", tnt))).isCancelled());
        Entity cart = spawn(world, EntityType.MINECART);
        assertTrue(fire(new VehicleDamageEvent(cart, damage("explosion", tnt))).isCancelled());
        assertTrue(fire(new VehicleDestroyEvent(cart, damage("explosion", tnt))).isCancelled());
        // player_attack is not among the explosion damage types, so the cart is left alone.
        assertFalse(fire(new VehicleDamageEvent(cart, damage("player_attack", admin))).isCancelled());
        // End crystals and armor stands both fall under OBJECTS, so a TNT blast spares them while
        // a creeper's blast still hits a crystal.
        assertFalse(hurt(tnt, spawn(world, EntityType.END_CRYSTAL)));
        assertFalse(hurt(tnt, spawn(world, EntityType.ARMOR_STAND)));
        assertTrue(hurt(spawn(world, EntityType.CREEPER), spawn(world, EntityType.END_CRYSTAL)));
    }

    @Test
    void aBedsExplosionIsJudgedAsBed() {
        save("set world bed blocks off");
        save("set world bed players off");
        Block gone = world.getBlockAt(0, 64, 0);
        // The bed block is already gone, so only the RED_BED state marks the source as BED, both
        // for the block list and for the BLOCK_EXPLOSION damage.
        BlockState bed = new BlockState(gone, Material.RED_BED);
        assertEquals(0, fire(new BlockExplodeEvent(gone, bed, new ArrayList<>(List.of(world.getBlockAt(1, 64, 0)))))
                .blockList().size());
        assertTrue(fire(new EntityDamageByBlockEvent(bed, admin, BLOCK_EXPLOSION, damage("bad_respawn_point", null)))
                .isCancelled());
        // A respawn anchor is a different source with nothing set, so its one block still breaks.
        BlockState anchor = new BlockState(gone, Material.RESPAWN_ANCHOR);
        assertEquals(1, fire(new BlockExplodeEvent(gone, anchor, new ArrayList<>(List.of(world.getBlockAt(1, 64, 0)))))
                .blockList().size());
    }

    @Test
    void aWindChargeWithBlocksOffMovesNoBlock() {
        save("set world wind-charge blocks off");
        // A player's wind charge and a breeze's are separate sources; only the first has blocks
        // off, so 0 blocks move against 2.
        assertEquals(0, broken(spawn(world, EntityType.WIND_CHARGE)));
        assertEquals(2, broken(spawn(world, EntityType.BREEZE_WIND_CHARGE)));
    }
}
