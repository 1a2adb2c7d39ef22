/*
 * Checks the parts that the other jobs rely on: how RuleBook layers world entries over server
 * entries and source entries over all-source ones, how command words are split, how Messages loads
 * and fills its lines, which rules each Blast uses and each Preset allows, and when FireFrame
 * fits. RuleBook, Messages, Blast and Preset are built or queried directly without the plugin. The
 * command test goes through the started server's dispatch and tab completion, and the frame test
 * places blocks in its worlds.
 */
package dev.rendador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.World;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on. */
class RulesTest extends PluginTest {
    @Test
    void ruleBookLayersWorldsOverTheServerAndSourcesOverDefaults() {
        UUID id = UUID.randomUUID();
        Scope scope = new Scope(id, "w");
        // A null source sets the rule for all sources, here in the server layer, so TNT blocks
        // start as not allowed.
        RuleBook book = new RuleBook(RuleBook.Layer.empty(), Map.of()).set(Scope.server(), null, Rule.BLOCKS, false);
        assertFalse(book.allows(id, Blast.TNT, Rule.BLOCKS));
        book = book.set(scope, Blast.TNT, Rule.BLOCKS, true);
        assertTrue(book.allows(id, Blast.TNT, Rule.BLOCKS));
        // Creepers have no world entry and fall back to the server's off, and the server scope
        // itself ignores the world's TNT entry.
        assertFalse(book.allows(id, Blast.CREEPER, Rule.BLOCKS));
        assertFalse(book.allows(Scope.server(), Blast.TNT, Rule.BLOCKS));
        book = book.set(scope, null, Rule.BLOCKS, false);
        // After a world-wide off for all sources, TNT reads false in that world although its own
        // world entry was set on earlier.
        assertFalse(book.allows(id, Blast.TNT, Rule.BLOCKS));
        book = book.set(scope, Blast.FIRE, Rule.SPREAD, false);
        // Turning spread off for fire also makes burn read false in that world, while the server
        // scope keeps allowing it.
        assertFalse(book.allows(id, Blast.FIRE, Rule.BURN));
        assertTrue(book.allows(Scope.server(), Blast.FIRE, Rule.BURN));
        // Setting null removes an entry, and a world left with no entries disappears from
        // worlds().
        book = book.set(scope, null, Rule.BLOCKS, null).set(scope, Blast.FIRE, Rule.SPREAD, null);
        assertFalse(book.worlds().containsKey(id));
    }

    @Test
    void commandWordsHonourQuotesAndEscapesUpToTheLengthCap() {
        World quoted = server.createWorld("my \"big\" world", World.Environment.NORMAL);
        // Backslash-escaped quotes stay in a quoted word, so the word names the world my "big"
        // world.
        assertEquals("Scope: my \"big\" world", console("rendador show \"my \\\"big\\\" world\" tnt").getFirst());
        // The reply is unknown-world even though a world named world exists, so a backslash before
        // an ordinary letter does not give that name.
        assertEquals(text("unknown-world"), console("rendador show wor\\ld").getFirst());
        assertEquals(text("bad-command"), console("rendador show " + "x".repeat(4100)).getFirst());
        // Completing an open quote offers world UIDs and not the world's name.
        List<String> scopes = server.tabComplete(server.getConsoleSender(), "rendador show \"");
        assertTrue(scopes.contains(quoted.getUID().toString()));
        assertFalse(scopes.contains(quoted.getName()));
    }

    @Test
    void messagesFillPlaceholdersReplaceOldLinesAndRefuseUnknownOrInvalidLines() throws Exception {
        // The &e code becomes §e, and {scope} is filled from the key and value pairs that follow
        // the key.
        Messages defaults = Messages.defaults("all: All sources\nscope: \"&eScope: {scope}\"\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("\u00a7eScope: nether", defaults.text("scope", "scope", "nether"));
        // An unknown key gives the key back, and a placeholder without a value throws.
        assertEquals("missing", defaults.text("missing"));
        assertThrows(IllegalArgumentException.class, () -> defaults.text("scope", "scope"));
        Path file = folder.resolve("messages.yml");
        Files.writeString(file, "all: All blasts\nshow-order: x\n");
        // A file that also holds show-order still leaves all with its default text.
        assertEquals("All sources", Messages.load(file, defaults).text("all"));
        // Each of these is rejected: an unknown key, an empty line, a number, the key on (which
        // YAML reads as a boolean) and a list in place of a map.
        for (String bad : List.of("nope: x", "scope: \"\"", "scope: 3", "on: x", "- scope")) {
            Files.writeString(file, bad);
            assertThrows(IllegalArgumentException.class, () -> Messages.load(file, defaults), bad);
        }
        Files.writeString(file, "");
        assertEquals(defaults, Messages.load(file, defaults));
    }

    @Test
    void sourcesUseTheirRulesAndPresetsAllowTheirs() {
        // EnumSet.range follows Rule's declaration order, so TNT uses every rule from PLAYERS
        // through FIRE inclusive.
        assertEquals(EnumSet.range(Rule.PLAYERS, Rule.FIRE), used(Blast.TNT));
        assertEquals(Set.of(Rule.BLOCKS), used(Blast.WIND));
        assertEquals(Set.of(Rule.PLAYERS, Rule.MOBS, Rule.OBJECTS), used(Blast.FIREWORK));
        assertEquals(Set.of(Rule.PLAYERS, Rule.MOBS, Rule.SPREAD, Rule.BURN), used(Blast.FIRE));
        assertEquals(EnumSet.range(Rule.FIRE, Rule.CREEPERS), used(Blast.FLINT_AND_STEEL));
        assertTrue(Blast.FIRE_CHARGE.uses(Rule.PLAYERS) && !Blast.FIRE_CHARGE.uses(Rule.BLOCKS));
        assertEquals(Set.of(Rule.values()), allowed(Preset.NORMAL));
        assertEquals(Set.of(), allowed(Preset.NO_DAMAGE));
        assertEquals(Set.of(Rule.PLAYERS, Rule.MOBS, Rule.PORTALS, Rule.CAMPFIRES, Rule.CANDLES, Rule.TNT, Rule.CREEPERS),
                allowed(Preset.KEEP_BUILDS));
    }

    private static Set<Rule> used(Blast blast) {
        return Arrays.stream(Rule.values()).filter(blast::uses).collect(Collectors.toSet());
    }

    private static Set<Rule> allowed(Preset preset) {
        return Arrays.stream(Rule.values()).filter(preset::allows).collect(Collectors.toSet());
    }

    @Test
    void fireFrameFitsOnlyAClosedFrameLargeEnoughWithItsChunksLoaded() {
        frame(world, 0, 64, 0, 2);
        // (1, 67, 0) lies inside the two-wide frame, while (1, 68, 0) is part of its top row.
        assertTrue(FireFrame.fits(world.getBlockAt(1, 67, 0)));
        assertFalse(FireFrame.fits(world.getBlockAt(1, 68, 0)));
        frame(world, 100, 64, 0, 1);
        // A frame whose inside is one block wide is too narrow, and the same frame in an end world
        // does not fit either.
        assertFalse(FireFrame.fits(world.getBlockAt(100, 65, 0)));
        World end = server.createWorld("world_the_end", World.Environment.THE_END);
        frame(end, 0, 64, 0, 2);
        assertFalse(FireFrame.fits(end.getBlockAt(0, 65, 0)));
        frame(world, 15, 64, 32, 2);
        assertTrue(FireFrame.fits(world.getBlockAt(15, 65, 32)));
        // This frame spans x 14 to 17 at z 32, that is chunks (0, 2) and (1, 2), so unloading
        // chunk (1, 2) leaves part of it unloaded.
        world.unloadChunk(1, 2);
        assertFalse(FireFrame.fits(world.getBlockAt(15, 65, 32)));
    }
}
