/*
 * Covers the rules' life on disk: files copied at enable, a bad config.yml at start turning the
 * plugin off while the file stays as written, a set landing in config.yml and surviving reload and
 * restart, the busy and stale refusals of ConfigStore.save, and failed reloads that keep the old
 * rules and messages.
 */
package dev.rendador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.ConsoleCommandSender;
import org.junit.jupiter.api.Test;

class ConfigTest extends PluginTest {
    @Test // Job 1: enable and disable
    void enableCopiesFilesAndRegistersAndDisableClosesMenusAndLetsASaveFinish() throws Exception {
        assertTrue(Files.exists(file("config.yml")) && Files.exists(file("messages.yml")));
        assertTrue(logs.contains("INFO Rules loaded."));
        assertEquals(text("help-menu"), console("er help").getFirst());
        run(admin, "rendador");
        tick();
        // A bare rendador from a player opens a 54-slot menu, shown after a tick.
        assertEquals(54, admin.getOpenInventory().getTopInventory().getSize());
        // The console set is not waited on; stop must close the menu and let the writer thread
        // finish, since ConfigStore.close awaits it, so the rule is on disk and still off after
        // start.
        console("rendador set world tnt blocks off");
        stop();
        assertSame(admin.getInventory(), admin.getOpenInventory().getTopInventory());
        // Block-style YAML indents two spaces per level: worlds, the world id, rules, tnt, then
        // blocks at eight spaces.
        assertTrue(Files.readString(file("config.yml")).contains("tnt:\n        blocks: false"));
        start();
        assertFalse(allows(world, Blast.TNT, Rule.BLOCKS));
    }

    @Test // Job 1: a bad file at start
    void aBadConfigAtStartIsKeptLoggedAndTurnsThePluginOff() throws Exception {
        // The unknown source tnx makes parsing throw, readRules prefixes config.yml: to the
        // message, and the SEVERE log line therefore carries tnx.
        String bad = "server:\n  tnx:\n    blocks: false\n";
        Files.writeString(file("config.yml"), bad);
        restart();
        assertFalse(plugin.isEnabled());
        assertTrue(logs.stream().anyMatch(line -> line.startsWith("SEVERE Rules could not load.") && line.contains("tnx")));
        assertEquals(bad, Files.readString(file("config.yml")));
        assertEquals(List.of("Unknown command: rendador"), console("rendador status"));
    }

    @Test // Job 4: a set lands in config.yml
    void aSetIsWrittenUnderTheWorldsIdAndNameAndKeptAcrossReloadAndRestart() throws Exception {
        save("set world tnt blocks off");
        // Under the world id, name and rules sit at four spaces, tnt at six and blocks at eight.
        assertTrue(Files.readString(file("config.yml")).contains(world.getUID()
                + ":\n    name: world\n    rules:\n      tnt:\n        blocks: false\n"));
        assertEquals(List.of(text("reloaded")), console("rendador reload"));
        assertFalse(allows(world, Blast.TNT, Rule.BLOCKS));
        restart();
        assertFalse(allows(world, Blast.TNT, Rule.BLOCKS));
        // The nether has no saved layer, so tnt still breaks blocks there.
        assertTrue(allows(nether, Blast.TNT, Rule.BLOCKS));
    }

    @Test // Jobs 4, 5 and 10: a save
    void aSaveIsRefusedWhileAnotherRunsOrOnAStaleRevision() {
        ConsoleCommandSender console = server.getConsoleSender();
        RuleBook book = plugin.config().rules().set(Scope.server(), Blast.TNT, Rule.BLOCKS, false);
        long revision = plugin.config().revision();
        List<Boolean> results = new ArrayList<>();
        // Trace: the first call sets saving and is accepted; the second, on the same revision, is
        // refused as save-busy because saving is checked first; after the callback the revision
        // has risen by one, so a third call with the old revision is refused as save-stale.
        assertTrue(plugin.config().save(console, book, revision, results::add));
        assertFalse(plugin.config().save(console, book, revision, results::add));
        until(() -> !results.isEmpty());
        assertFalse(plugin.config().save(console, book.set(Scope.server(), Blast.TNT, Rule.MOBS, false), revision, results::add));
        assertEquals(List.of(true), results);
        List<String> told = console.getMessages();
        assertEquals(List.of(text("save-busy"), text("saved"), text("save-stale")), told.subList(told.size() - 3, told.size()));
        // The refused third book set tnt mobs off, and it never became current.
        assertTrue(allows(world, Blast.TNT, Rule.MOBS));
    }

    @Test // Job 6: reload
    void aReloadWithABadFileKeepsTheOldRulesAndSaysWhy() throws Exception {
        save("set server tnt blocks off");
        long revision = plugin.config().revision();
        // blocks: nope is not a boolean, so the message reads Not true or false: blocks in tnt,
        // prefixed by config.yml: and by the reload-failed text.
        Files.writeString(file("config.yml"), "server:\n  tnt:\n    blocks: nope\n");
        assertEquals(List.of("Reload failed; the old files stay: config.yml: Not true or false: blocks in tnt"),
                console("rendador reload"));
        // An unclosed flow sequence fails inside the YAML parser itself; reload catches that
        // RuntimeException too, and the revision stays where it was.
        Files.writeString(file("config.yml"), "server: [");
        assertTrue(console("rendador reload").getFirst().startsWith("Reload failed"));
        assertFalse(allows(world, Blast.TNT, Rule.BLOCKS));
        assertEquals(revision, plugin.config().revision());
    }

    @Test // Job 13: own messages
    void editedMessagesShowAfterReloadOldLinesAreReplacedAndUnknownKeysRefused() throws Exception {
        // The & colour code shows as the section sign, and an all line in the file leaves the All
        // sources label of show unchanged.
        Files.writeString(file("messages.yml"), "help-status: \"&eStatus, in my words\"\nall: \"All blasts\"\n");
        console("rendador reload");
        assertTrue(console("rendador help").contains("\u00a7eStatus, in my words"));
        assertTrue(console("rendador show server").get(1).startsWith("All sources:"));
        Files.writeString(file("messages.yml"), "no-such-line: \"Hello\"\n");
        // An unknown key fails the whole reload, so the help line edited earlier stays in use.
        assertEquals(List.of("Reload failed; the old files stay: messages.yml: Unknown message: no-such-line"),
                console("rendador reload"));
        assertTrue(console("rendador help").contains("\u00a7eStatus, in my words"));
    }
}
