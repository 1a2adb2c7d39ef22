/*
 * Sends commands from the console and from a joined player, then checks the lines each subcommand
 * answers with, the completions offered for each word, and how access is hidden from a player
 * without permission. Rules are changed by passing command lines to the inherited save helper and
 * read back through allows or a later command, so each assertion covers the whole path from the
 * typed words to the stored rules.
 */
package dev.rendador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandSendEvent;
import org.junit.jupiter.api.Test;

class CommandsTest extends PluginTest {
    /**
     * A line ending in a space completes an empty next word, so "rendador " lists the subcommands
     * themselves.
     */
    private List<String> tab(String line) {
        return server.tabComplete(server.getConsoleSender(), line);
    }

    @Test // Job 2: help
    void helpAnswersHelpAnUnknownWordAndABareCommandFromTheConsole() {
        // Help is seven lines headed by the help-menu text, and a bare rendador or an unknown word
        // under the er alias gets the same seven lines.
        List<String> help = console("rendador help");
        assertEquals(7, help.size());
        assertEquals(text("help-menu"), help.getFirst());
        assertEquals(help, console("rendador"));
        assertEquals(help, console("er nonsense"));
    }

    @Test // Job 3: show
    void showGivesTheScopeThenTheEffectiveStateOfEachRuleASourceUses() {
        // Server scope prints the scope line, an All sources line, then one line per Blast value,
        // hence 2 plus Blast.values().length.
        List<String> all = console("rendador show server");
        assertEquals("Scope: Server", all.getFirst());
        assertTrue(all.get(1).startsWith("All sources: Players: on | Mobs: on"));
        assertEquals(2 + Blast.values().length, all.size());
        // A server-wide all blocks off sits under a world-level creeper blocks on, and show
        // reports Blocks: on for creeper, so the world's own setting wins over the server default.
        save("set server all blocks off");
        save("set world creeper blocks on");
        // The world is named by its UID here, yet the scope line prints its name.
        assertEquals(List.of("Scope: world", "Creeper: Players: on | Mobs: on | Objects: on | Blocks: on | Fire: on"),
                console("rendador show " + world.getUID() + " creeper"));
        // The nether has no layer of its own, so its wind-charge line reads off from the
        // server-wide all blocks off saved above.
        assertEquals("Wind charge: Moves blocks: off", console("rendador show world_nether wind-charge").get(1));
    }

    @Test // Job 4: set
    void setSavesOnOffAndDefaultAndAnswersWhatItRefuses() {
        // The world's all layer turns players off for every source; tnt on then overrides it, and
        // tnt default removes that override so the all value applies again.
        save("set world all players off");
        save("set world tnt players on");
        assertTrue(allows(world, Blast.TNT, Rule.PLAYERS));
        assertFalse(allows(world, Blast.CREEPER, Rule.PLAYERS));
        save("set world tnt players default");
        assertFalse(allows(world, Blast.TNT, Rule.PLAYERS));
        // Each refusal is a single message, while a broken quote or a misspelt source leads with
        // bad-command.
        assertEquals(List.of(text("not-used")), console("rendador set world firework blocks off"));
        assertEquals(List.of(text("other-fire")), console("rendador set server bed fire off"));
        assertEquals(List.of(text("bad-value")), console("rendador set server tnt blocks maybe"));
        assertEquals(List.of(text("unknown-world")), console("rendador set nowhere tnt blocks off"));
        assertEquals(text("bad-command"), console("rendador set \"world tnt blocks off").getFirst());
        assertEquals(text("bad-command"), console("rendador set world tnx blocks off").getFirst());
    }

    @Test // Job 5: preset
    void presetPreviewsWithoutChangingThenApplyReplacesTheLayer() {
        save("set world tnt players off");
        // The preview changes nothing: tnt players stays off and tnt blocks stays allowed until
        // apply, which replaces the whole world layer.
        List<String> preview = console("rendador preset world keep-builds");
        assertEquals(List.of(text("preset-preview"), "Scope: world", text("preset-keep-builds"), "Players: on"),
                preview.subList(0, 4));
        // Three heading lines, one line per Rule, then two closing lines.
        assertEquals(3 + Rule.values().length + 2, preview.size());
        assertTrue(allows(world, Blast.TNT, Rule.BLOCKS));
        save("preset world keep-builds apply");
        assertFalse(allows(world, Blast.TNT, Rule.BLOCKS));
        assertTrue(allows(world, Blast.TNT, Rule.PLAYERS));
    }

    @Test // Job 7: status
    void statusShowsVersionServerRevisionSavedWorldsAndVehicles() {
        // The revision starts at zero and one successful save raises it to 1.
        save("set world tnt blocks off");
        assertEquals(List.of("RendaDor 1.0.0", "Server: Stand-in 1.21-stand-in", "Rules revision: 1",
                "Worlds with saved rules: 1", "Vehicle support: on", text("permission")), console("rendador status"));
    }

    @Test // Job 8: tab completion
    void tabCompletionOffersEachWord() {
        // Completions come back sorted, and "er S" matches set, show and status regardless of
        // case.
        assertEquals(List.of("help", "preset", "reload", "set", "show", "status"), tab("rendador "));
        assertEquals(List.of("set", "show", "status"), tab("er S"));
        assertTrue(tab("rendador show ").containsAll(List.of("server", "world", world.getUID().toString())));
        assertEquals(List.of("tnt", "tnt-minecart"), tab("rendador set world tn"));
        assertEquals(List.of("burn", "mobs", "players", "spread"), tab("rendador set server fire "));
        // Bed is offered no fire rule, in line with the other-fire refusal of set.
        assertFalse(tab("rendador set server bed ").contains("fire"));
        assertEquals(List.of("default", "off", "on"), tab("rendador set server tnt blocks "));
        assertEquals(List.of("keep-builds", "no-damage", "normal"), tab("rendador preset server "));
        assertEquals(List.of("apply"), tab("rendador preset server normal "));
    }

    @Test // Job 9: access
    void aPlayerWithoutAccessIsAnsweredAsIfThereWereNoSuchCommand() {
        // A guest without permission gets the unknown-command text, a log line naming them, no
        // completions, and rendador and er removed from the commands sent to their client;
        // granting rendador.admin opens the command.
        Player guest = server.join("Guest", world);
        assertEquals(List.of(text("unknown-command")), run(guest, "er status"));
        assertTrue(logs.contains("INFO Guest (" + guest.getUniqueId() + ") tried /er without access."));
        assertEquals(List.of(), server.tabComplete(guest, "rendador "));
        List<String> listed = new ArrayList<>(List.of("help", "rendador", "er"));
        fire(new PlayerCommandSendEvent(guest, listed));
        assertEquals(List.of("help"), listed);
        guest.addPermission("rendador.admin");
        assertEquals("RendaDor 1.0.0", run(guest, "rendador status").getFirst());
    }
}
