/*
 * Drives the plugin's chest menu as the op player Admin by typing the rendador command, firing
 * inventory and player events at the server and ticking its scheduler. The helpers read the
 * admin's open top inventory: slot finds a button by its label, lore reads the button's first lore
 * line, and click fires a click at a slot and then ticks so that queued menu work runs before the
 * asserts. open must run before any of the other helpers, because they all read whatever view the
 * admin has open at that moment.
 */
package dev.rendador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.List;

import org.bukkit.World;
import org.bukkit.event.Event;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MenuTest extends PluginTest {
    /**
     * Ticks once after the command so the menu is on screen before chest() is read.
     */
    private Inventory open() {
        run(admin, "rendador");
        tick();
        return chest();
    }

    private Inventory chest() {
        return admin.getOpenInventory().getTopInventory();
    }

    private int slot(String name) {
        for (int i = 0; i < chest().getSize(); i++) {
            ItemStack item = chest().getItem(i);
            // Button names carry the colour code §e in front of the label, so a label matches only
            // with that prefix added.
            if (item != null && item.getItemMeta().getDisplayName().equals("\u00a7e" + name)) return i;
        }
        // fail throws an AssertionError, so a missing button never returns a slot; chestHas
        // depends on catching that error.
        return fail("No button " + name);
    }

    private String lore(String name) {
        // substring(2) drops the two-character colour code at the start of the first lore line,
        // leaving only the state text.
        return chest().getItem(slot(name)).getItemMeta().getLore().getFirst().substring(2);
    }

    private InventoryClickEvent click(String name) {
        return click(slot(name), ClickType.LEFT);
    }

    private InventoryClickEvent click(int slot, ClickType type) {
        // The click is fired at a raw slot of the admin's open view, and the event is returned so
        // that callers can check whether it was cancelled.
        InventoryClickEvent event = fire(new InventoryClickEvent(admin.getOpenInventory(), type, slot));
        tick();
        return event;
    }

    @Test // Job 10: the menu
    void leftClicksWalkScopesSourcesRulesAndPresetsAndSaveWritesTheDraft() {
        // With no menu open, the top inventory is the player's own, so a different inventory here
        // shows that the menu opened.
        assertNotSame(admin.getInventory(), open());
        click(text("server"));
        click(text("blast-creeper"));
        String blocks = text("rule-blocks");
        // Each left click moves the draft value on by one step: default, then on, then off.
        assertEquals(text("default"), lore(blocks));
        click(blocks);
        assertEquals(text("on"), lore(blocks));
        click(blocks);
        assertEquals(text("off"), lore(blocks));
        assertEquals(text("unsaved"), lore(text("save")));
        // The draft is not live yet: the rule book still allows creeper block damage until save is
        // clicked.
        assertTrue(allows(world, Blast.CREEPER, Rule.BLOCKS));
        click(text("save"));
        // The save completes later, so the test polls with ticks until the live rule turns off.
        until(() -> !allows(world, Blast.CREEPER, Rule.BLOCKS));
        tick();
        assertEquals(text("no-changes"), lore(text("save")));
        // Clicking after the save moves the draft from off back to default, and refresh then
        // throws that draft away and shows the saved off again.
        click(blocks);
        assertEquals(text("default"), lore(blocks));
        click(text("refresh"));
        assertEquals(text("off"), lore(blocks));
        click(text("back"));
        click(text("presets"));
        // The no-damage preset sets players to off in the draft without saving it.
        click(text("preset-no-damage"));
        assertEquals(text("off"), lore(text("rule-players")));
        click(text("back"));
        assertEquals(text("all-help"), lore(text("all")));
        click(text("back"));
        click(text("cancel"));
        tick();
        assertSame(admin.getInventory(), chest());
        // After cancel, the saved creeper rule is still off and the unsaved preset was dropped, so
        // TNT still allows players.
        assertFalse(allows(world, Blast.CREEPER, Rule.BLOCKS));
        assertTrue(allows(world, Blast.TNT, Rule.PLAYERS));
    }

    @Test // Job 10: world pages
    void worldPagesHoldTwentyEightWorldsAndOpenTheirScope() {
        // With these 27 worlds plus world and world_nether there are 29 in all; a page holds 28,
        // so one world must fall to page two, and the test expects world_nether there.
        for (int i = 0; i < 27; i++) server.createWorld(String.format("w%02d", i), World.Environment.NORMAL);
        open();
        click(text("worlds"));
        assertEquals(28, server.getWorlds().stream().filter(w -> chestHas(w.getName())).count());
        click(text("next"));
        assertTrue(chestHas("world_nether"));
        click(text("previous"));
        click("world");
        // Slot 4 shows the scope in its lore, using the default English message.
        assertEquals("Scope: world", chest().getItem(4).getItemMeta().getLore().getFirst().substring(2));
    }

    private boolean chestHas(String name) {
        try {
            slot(name);
            return true;
        } catch (AssertionError missing) {
            return false;
        }
    }

    @Test // Job 10: the chest can't be looted
    void otherClicksAndItemMovesAreCancelledAndChangeNothing() {
        Inventory chest = open();
        // Right clicks, shift clicks and a click at slot 60 must all come back cancelled.
        assertTrue(click(20, ClickType.RIGHT).isCancelled());
        assertTrue(click(20, ClickType.SHIFT_LEFT).isCancelled());
        assertTrue(click(60, ClickType.LEFT).isCancelled());
        InventoryCreativeEvent creative = fire(new InventoryCreativeEvent(admin.getOpenInventory(), 20));
        tick();
        assertTrue(creative.isCancelled());
        assertSame(chest, chest());
        // Each of these item-moving events must be cancelled while the menu is open; the event's
        // class name labels any failure.
        for (Event event : List.of(new InventoryDragEvent(admin.getOpenInventory()),
                new InventoryMoveItemEvent(chest, admin.getInventory()), new InventoryPickupItemEvent(chest),
                new PlayerDropItemEvent(admin), new PlayerSwapHandItemsEvent(admin))) {
            assertTrue(fire(event).isCancelled(), event.getClass().getSimpleName());
        }
        // Slot 24 still holds the worlds button, so none of the clicks moved an item.
        assertEquals(text("worlds"), chest.getItem(24).getItemMeta().getDisplayName().substring(2));
    }

    @Test // Job 10: the session ends
    void theSessionEndsOnQuitDeathWorldChangeAndWorldUnload() {
        // For each ending event, the menu is reopened in a world scope, and the event must close
        // it back to the player's own inventory.
        for (Event end : List.of(new PlayerDeathEvent(admin), new PlayerChangedWorldEvent(admin), new WorldUnloadEvent(world))) {
            open();
            click(text("worlds"));
            click("world");
            fire(end);
            tick();
            assertSame(admin.getInventory(), chest(), end.getClass().getSimpleName());
        }
        open();
        fire(new PlayerQuitEvent(admin));
        // After the quit ends the session, a click on the old view is answered with the denied
        // message.
        click(text("server"));
        assertEquals(text("denied"), admin.getMessages().getLast());
    }
}
