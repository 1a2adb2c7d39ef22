/*
 * Runs a per-player chest menu for editing explosion rules and keeps items from moving through it.
 * open creates a Session holding an editable draft of the configured rules and the config
 * revision, and renderLater schedules draw for the next tick, which builds a fresh 54-slot Holder
 * inventory and stores one click action per button slot. click runs the action for a left-clicked
 * slot against the Session and then re-renders, so each change replaces the whole inventory. The
 * sessions map, keyed by player UUID, is the shared state: once a player's entry is removed or
 * replaced, pending renders and save callbacks for the old Session stop. The remaining listeners
 * cancel drags, transfers, pickups, drops and hand swaps that involve a menu inventory.
 */
package dev.rendador;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerCommandSendEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

final class Menus implements Listener {

    /**
     * Selects which screen draw fills in; the back button sends RULES and PRESETS to SOURCES and
     * every other screen to HOME.
     */
    private enum View {
        HOME,
        WORLDS,
        SOURCES,
        RULES,
        PRESETS
    }

    /**
     * The 28 inner slots of rows 1 to 4 (columns 1 to 7), which leave a border of filler panes;
     * one page of worlds holds 28 entries.
     */
    private static final int[] LIST_SLOTS = { 10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31,
            32, 33, 34, 37, 38, 39, 40, 41, 42, 43 };
    /**
     * Twelve spaced slots, one for each Rule value, used when more than five rules are shown.
     */
    private static final int[] RULE_SLOTS = { 19, 21, 23, 25, 28, 30, 32, 34, 37, 39, 41, 43 };

    private final RendaDor plugin;
    private final Map<UUID, Session> sessions = new HashMap<>();
    /**
     * Increases on each open; the token is copied into the Session and every Holder it draws, and
     * click checks that the two match.
     */
    private long nextToken;

    Menus(RendaDor plugin) {
        this.plugin = plugin;
    }

    /**
     * A second open for the same player replaces the map entry, so tasks still queued for the
     * earlier Session find it gone and stop.
     */
    void open(Player player) {
        if (!Access.allowed(player)) {
            text().send(player, "denied");
            return;
        }
        Session session = new Session(player.getUniqueId(), ++nextToken, plugin.config().rules(),
                plugin.config().revision());
        sessions.put(session.owner, session);
        renderLater(player, session);
    }

    private Messages text() {
        return plugin.messages();
    }

    /**
     * The queued flag collapses several requests into one task per tick. The inventory on top at
     * request time is captured; if the player has switched to another inventory by the time the
     * task runs, the session is dropped instead of reopening the menu over it.
     */
    private void renderLater(Player player, Session session) {
        if (session.queued || sessions.get(session.owner) != session)
            return;
        Inventory expected = player.getOpenInventory().getTopInventory();
        session.queued = true;
        Bukkit.getScheduler().runTask(plugin, () -> {
            session.queued = false;
            if (sessions.get(session.owner) != session)
                return;
            if (!player.isOnline() || !Access.allowed(player)
                    || player.getOpenInventory().getTopInventory() != expected) {
                sessions.remove(session.owner, session);
                // Also reached when access is lost or the session was replaced while this menu is
                // still open, in which case it is closed.
                if (player.isOnline() && player.getOpenInventory().getTopInventory() == expected && owned(expected))
                    player.closeInventory();
                return;
            }
            Holder holder = draw(session);
            // Set before openInventory because opening fires a close event for the previous menu
            // inventory, and the close handler must see that this new holder is now current so it
            // does not drop the session.
            session.holder = holder;
            player.openInventory(holder.inventory);
            // If the new menu did not become the open top inventory, the session is dropped.
            if (player.getOpenInventory().getTopInventory() != holder.inventory)
                sessions.remove(session.owner, session);
        });
    }

    /**
     * Fills all 54 slots with panes, which have no action so clicks on them do nothing; puts the
     * header in slot 4, then the view's buttons, then the footer buttons along the bottom row.
     */
    private Holder draw(Session session) {
        Holder holder = new Holder(session.owner, session.token, text().text("title"));
        for (int i = 0; i < 54; i++)
            holder.inventory.setItem(i, item(Material.GRAY_STAINED_GLASS_PANE, " ", List.of()));

        String scope = session.scope.world() == null ? text().text("server") : session.scope.name();
        List<String> header = new ArrayList<>();
        header.add(text().text("scope", "scope", scope));
        // No-changes is shown when the draft still equals base, the rules last loaded or saved.
        header.add(text().text(session.base.equals(session.draft) ? "no-changes" : "unsaved"));
        header.add(text().text("allow-help"));
        holder.inventory.setItem(4, item(Material.BOOK, text().text("title"), header));

        switch (session.view) {
            case HOME -> home(holder, session);
            case WORLDS -> worlds(holder, session);
            case SOURCES -> sources(holder, session);
            case RULES -> rules(holder, session);
            case PRESETS -> presets(holder, session);
        }
        footer(holder, session);
        return holder;
    }

    private void home(Holder holder, Session session) {
        button(holder, 20, Material.GRASS_BLOCK, text().text("server"), List.of(), current -> {
            current.scope = Scope.server();
            current.view = View.SOURCES;
            current.page = 0;
        });
        button(holder, 24, Material.COMPASS, text().text("worlds"), List.of(), current -> {
            current.view = View.WORLDS;
            current.page = 0;
        });
    }

    /**
     * Worlds are sorted by lowercased name. The page count is a ceiling division with a minimum of
     * 1: 30 worlds give (30 + 27) / 28 = 2 pages, and page 1 starts at offset 28 and shows 2
     * worlds.
     */
    private void worlds(Holder holder, Session session) {
        List<World> worlds = new ArrayList<>(Bukkit.getWorlds());
        worlds.sort(Comparator.comparing(world -> world.getName().toLowerCase(Locale.ROOT)));
        int pages = Math.max(1, (worlds.size() + LIST_SLOTS.length - 1) / LIST_SLOTS.length);
        // Clamps the page when the world list has shrunk since the last render.
        session.page = Math.min(session.page, pages - 1);
        int offset = session.page * LIST_SLOTS.length;

        for (int i = 0; i < LIST_SLOTS.length && offset + i < worlds.size(); i++) {
            World world = worlds.get(offset + i);
            Scope scope = new Scope(world.getUID(), world.getName());
            button(holder, LIST_SLOTS[i], Material.GRASS_BLOCK, world.getName(), List.of(), current -> {
                // The scope is captured at render time, so the world is checked again at click
                // time in case it has since been unloaded.
                if (Bukkit.getWorld(scope.world()) != null) {
                    current.scope = scope;
                    current.view = View.SOURCES;
                    current.page = 0;
                }
            });
        }
        if (session.page > 0)
            button(holder, 46, Material.ARROW, text().text("previous"), List.of(), current -> current.page--);
        if (session.page + 1 < pages)
            button(holder, 47, Material.ARROW, text().text("next"), List.of(), current -> current.page++);
    }

    /**
     * The first slot picks all blasts (blast null); each available Blast follows in the next list
     * slot. The lore lists the effective state in the current scope for each rule the blast uses.
     */
    private void sources(Holder holder, Session session) {
        button(holder, LIST_SLOTS[0], Material.TNT, text().text("all"), List.of(text().text("all-help")), current -> {
            current.blast = null;
            current.view = View.RULES;
        });
        int slot = 1;
        for (Blast blast : Blast.values()) {
            if (!blast.available())
                continue;

            List<String> lore = new ArrayList<>();
            if (blast == Blast.FIREBALL)
                lore.add(text().text("fireball-help"));
            else if (blast.tool())
                lore.add(text().text("tools-help"));
            else if (blast == Blast.FIRE)
                lore.add(text().text("world-fire-help"));
            if (blast.tool() || blast == Blast.FIREBALL)
                lore.add(text().text("burn-source-help"));
            for (Rule rule : Rule.values()) {
                if (!blast.uses(rule))
                    continue;
                // For blasts whose fire is shared, the FIRE line points to the other-blast entry
                // instead of showing a state.
                if (blast.sharedFire() && rule == Rule.FIRE)
                    lore.add(text().text("other-fire"));
                else
                    lore.add(label(blast, rule) + ": "
                            + text().state(session.draft.allows(session.scope, blast, rule)));
            }
            if (blast == Blast.OTHER)
                lore.add(text().text("other-help"));
            button(holder, LIST_SLOTS[slot++], blast.icon(), text().text("blast-" + blast.key()), lore, current -> {
                current.blast = blast;
                current.view = View.RULES;
            });
        }
    }

    /**
     * Shows one toggle per rule that the selected blast uses, or every rule when blast is null.
     */
    private void rules(Holder holder, Session session) {
        Blast blast = session.blast;
        List<String> help = blast == null || !blast.tool() && blast != Blast.FIREBALL ? List.of()
                : List.of(text().text("burn-source-help"));
        holder.inventory.setItem(13, item(blast == null ? Material.TNT : blast.icon(),
                text().text(blast == null ? "all" : "blast-" + blast.key()), help));

        List<Rule> visible = Arrays.stream(Rule.values()).filter(rule -> blast == null || blast.uses(rule)).toList();
        int index = 0;
        for (Rule rule : visible) {
            // Up to five rules are centred on slot 22: three rules start at 22 - 1 = 21 and fill
            // 21 to 23, and four fill 20 to 23. More than five use RULE_SLOTS in order.
            int slot = visible.size() <= 5 ? 22 - visible.size() / 2 + index : RULE_SLOTS[index];
            index++;
            // This button toggles nothing; it switches the screen to Blast.OTHER, where that fire
            // setting is edited.
            if (blast != null && blast.sharedFire() && rule == Rule.FIRE) {
                button(holder, slot, Material.FIRE_CHARGE, label(blast, rule),
                        List.of(text().text("other-fire")), current -> current.blast = Blast.OTHER);
                continue;
            }

            // Null means this scope's layer sets nothing for the rule; the effective value on the
            // next lore line comes from allows.
            Boolean value = session.draft.layer(session.scope).value(blast, rule);
            List<String> lore = new ArrayList<>();
            lore.add(value == null ? text().text("default") : text().state(value));
            lore.add(text().text("effective", "value", text().state(session.draft.allows(session.scope, blast, rule))));
            lore.add(text().text("click-help"));
            if (rule == Rule.OBJECTS) {
                lore.add(text().text("objects-help"));
                lore.add(text().text("chain-help"));
                if (!plugin.capabilities().vehicles())
                    lore.add(text().text("vehicle-limit"));
            }
            if (rule == Rule.FIRE)
                lore.add(text().text("fire-help"));
            if (rule == Rule.PLAYERS || rule == Rule.MOBS) {
                if (blast == null)
                    lore.add(text().text("all-damage-help"));
                else if (blast == Blast.FIRE)
                    lore.add(text().text("fire-damage-help"));
                else if (blast == Blast.FIREBALL || blast == Blast.FIRE_CHARGE)
                    lore.add(text().text("shot-damage-help"));
            }
            if (rule == Rule.SPREAD)
                lore.add(text().text("spread-help"));
            if (rule == Rule.BURN)
                lore.add(text().text("burn-help"));
            if (rule == Rule.TNT)
                lore.add(text().text("light-tnt-help"));
            if (blast != null && blast.wind())
                lore.add(text().text("wind-help"));
            Material icon = value == null ? Material.LIGHT_GRAY_DYE : value ? Material.LIME_DYE : Material.RED_DYE;
            // Reads the value from the draft and blast at click time, not from the render. Each
            // click cycles unset, then on, then off, then unset again.
            button(holder, slot, icon, label(blast, rule), lore, current -> {
                Boolean old = current.draft.layer(current.scope).value(current.blast, rule);
                Boolean next = old == null ? Boolean.TRUE : old ? Boolean.FALSE : null;
                current.draft = current.draft.set(current.scope, current.blast, rule, next);
            });
        }
    }

    /**
     * Wind blasts use a separate label for the BLOCKS rule.
     */
    private String label(Blast blast, Rule rule) {
        return text().text(blast != null && blast.wind() && rule == Rule.BLOCKS ? "wind-blocks"
                : "rule-" + rule.key());
    }

    /**
     * The three presets land in slots 20, 22 and 24. Each lore lists the preset's value for every
     * rule.
     */
    private void presets(Holder holder, Session session) {
        int slot = 20;
        for (Preset preset : Preset.values()) {
            List<String> lore = new ArrayList<>();
            for (Rule rule : Rule.values())
                lore.add(text().text("rule-" + rule.key()) + ": " + text().state(preset.allows(rule)));
            lore.add(text().text("preset-replace"));
            button(holder, slot, Material.PAPER, text().text("preset-" + preset.key()), lore, current -> {
                // Replaces the current scope's settings in the draft, then shows the all-blasts
                // rules screen so the result is visible.
                current.draft = current.draft.preset(current.scope, preset);
                current.blast = null;
                current.view = View.RULES;
            });
            slot += 2;
        }
    }

    /**
     * Footer buttons are drawn after the view's own buttons, so a footer button would overwrite
     * any view button on the same slot.
     */
    private void footer(Holder holder, Session session) {
        if (session.view != View.HOME) {
            button(holder, 45, Material.ARROW, text().text("back"), List.of(), current -> {
                current.view = switch (current.view) {
                    case RULES, PRESETS -> View.SOURCES;
                    default -> View.HOME;
                };
                current.page = 0;
            });
        }
        button(holder, 48, Material.BARRIER, text().text("cancel"), List.of(), current -> {
            Player player = Bukkit.getPlayer(current.owner);
            if (player != null)
                closeLater(player);
        });
        // The save action runs only while no save is in progress, because click ignores every slot
        // while session.saving is set.
        button(holder, 49, Material.EMERALD, text().text(session.saving ? "saving" : "save"),
                List.of(text().text(session.base.equals(session.draft) ? "no-changes" : "unsaved")), this::save);
        if (session.view == View.SOURCES || session.view == View.RULES)
            button(holder, 51, Material.CHEST, text().text("presets"), List.of(), current -> current.view = View.PRESETS);
        button(holder, 52, Material.CLOCK, text().text("refresh"),
                List.of(text().text("refresh-help")), current -> {
                    // Discards the draft, and base and revision are reset to the current config
                    // along with it.
                    current.draft = plugin.config().rules();
                    current.base = current.draft;
                    current.revision = plugin.config().revision();
                });
    }

    /**
     * Sends the draft together with the revision it was based on; the boolean result marks a save
     * as in progress. The callback clears that flag, does nothing more if the session has since
     * been replaced or removed, reloads draft, base and revision on success, and re-renders either
     * way so the save label updates.
     */
    private void save(Session session) {
        Player player = Bukkit.getPlayer(session.owner);
        if (player == null || session.saving)
            return;
        session.saving = plugin.config().save(player, session.draft, session.revision, success -> {
            session.saving = false;
            if (sessions.get(session.owner) != session)
                return;
            if (success) {
                session.draft = plugin.config().rules();
                session.base = session.draft;
                session.revision = plugin.config().revision();
            }
            renderLater(player, session);
        });
    }

    /**
     * When the stack has no meta, a plain item is returned; otherwise the name is shown in yellow
     * and each lore line in grey.
     */
    private static ItemStack item(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.YELLOW + name);
            meta.setLore(lore.stream().map(line -> ChatColor.GRAY + line).toList());
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * A later call for the same slot overwrites both the item and the action.
     */
    private static void button(Holder holder, int slot, Material material, String name, List<String> lore,
            Consumer<Session> action) {
        holder.inventory.setItem(slot, item(material, name, lore));
        holder.actions.put(slot, action);
    }

    /**
     * Menu inventories are recognised only by their holder type.
     */
    private static boolean owned(Inventory inventory) {
        return inventory.getHolder() instanceof Holder;
    }

    /**
     * Any click while a menu is on top is cancelled, including clicks in the player's own
     * inventory. The earlier cancel state is kept so that a click another listener already
     * cancelled runs no action.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void click(InventoryClickEvent event) {
        if (!(event.getView().getTopInventory().getHolder() instanceof Holder holder))
            return;
        boolean cancelled = event.isCancelled();
        event.setCancelled(true);
        if (!(event.getWhoClicked() instanceof Player player))
            return;
        Session session = sessions.get(player.getUniqueId());
        // The session must exist, be showing this exact holder, belong to the clicker and carry
        // the same token; otherwise the player is told access is denied and the menu is closed.
        if (!Access.allowed(player) || session == null || session.holder != holder
                || !holder.owner.equals(player.getUniqueId()) || holder.token != session.token) {
            if (player.getOpenInventory().getTopInventory() == holder.inventory) {
                text().send(player, "denied");
                closeLater(player);
            }
            return;
        }
        // No action runs while a render is pending (the layout on screen may be stale) or a save
        // is in progress, for creative or non-left clicks, or for raw slots outside the 54 top
        // slots, since those belong to the player inventory or lie outside the window.
        if (cancelled || session.queued || session.saving || event instanceof InventoryCreativeEvent
                || event.getClick() != ClickType.LEFT || event.getRawSlot() < 0
                || event.getRawSlot() >= holder.inventory.getSize())
            return;
        Consumer<Session> action = holder.actions.get(event.getRawSlot());
        if (action != null) {
            action.accept(session);
            renderLater(player, session);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void drag(InventoryDragEvent event) {
        if (owned(event.getView().getTopInventory()))
            event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void move(InventoryMoveItemEvent event) {
        if (owned(event.getSource()) || owned(event.getDestination()))
            event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void pickup(InventoryPickupItemEvent event) {
        if (owned(event.getInventory()))
            event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void drop(PlayerDropItemEvent event) {
        if (owned(event.getPlayer().getOpenInventory().getTopInventory()))
            event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void swap(PlayerSwapHandItemsEvent event) {
        if (owned(event.getPlayer().getOpenInventory().getTopInventory()))
            event.setCancelled(true);
    }

    /**
     * Only closing the session's current holder ends the session; closes of older holders during a
     * re-render are ignored.
     */
    @EventHandler
    public void close(InventoryCloseEvent event) {
        Session session = sessions.get(event.getPlayer().getUniqueId());
        if (session != null && session.holder != null && session.holder.inventory == event.getInventory())
            sessions.remove(session.owner, session);
    }

    @EventHandler
    public void quit(PlayerQuitEvent event) {
        sessions.remove(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void death(PlayerDeathEvent event) {
        closeLater(event.getEntity());
    }

    @EventHandler
    public void changeWorld(PlayerChangedWorldEvent event) {
        closeLater(event.getPlayer());
    }

    /**
     * Runs only for unloads that were not cancelled. The values are copied because closeLater and
     * remove change the map during the loop. Server-scope sessions have a null world, so they
     * never match.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void unload(WorldUnloadEvent event) {
        for (Session session : List.copyOf(sessions.values())) {
            if (!event.getWorld().getUID().equals(session.scope.world()))
                continue;
            Player player = Bukkit.getPlayer(session.owner);
            if (player != null)
                closeLater(player);
            else
                sessions.remove(session.owner, session);
        }
    }

    /**
     * Players without access do not receive this plugin's commands in their command list.
     */
    @EventHandler
    public void commands(PlayerCommandSendEvent event) {
        if (!Access.allowed(event.getPlayer())) {
            event.getCommands().removeIf(name -> {
                PluginCommand command = Bukkit.getPluginCommand(name);
                return command != null && command.getPlugin() == plugin;
            });
        }
    }

    /**
     * Removes the session at once so pending renders and saves stop. The close itself runs in a
     * scheduled task, since Bukkit advises against closing inventories inside inventory event
     * handlers, and only if the same menu is still on top when it runs.
     */
    private void closeLater(Player player) {
        sessions.remove(player.getUniqueId());
        Inventory expected = player.getOpenInventory().getTopInventory();
        if (owned(expected)) {
            Bukkit.getScheduler().runTask(plugin, () -> {
                if (player.isOnline() && player.getOpenInventory().getTopInventory() == expected)
                    player.closeInventory();
            });
        }
    }

    /**
     * Sessions are cleared first, so the close events fired here find no session; menus are closed
     * immediately rather than on a later tick.
     */
    void closeAll() {
        sessions.clear();
        for (Player player : Bukkit.getOnlinePlayers())
            if (owned(player.getOpenInventory().getTopInventory()))
                player.closeInventory();
    }

    /**
     * base and draft are compared to show unsaved changes; blast null means all blasts; queued
     * marks a pending render task and saving a save in progress.
     */
    private static final class Session {
        private final UUID owner;
        private final long token;
        private RuleBook base;
        private RuleBook draft;
        private long revision;
        private Scope scope = Scope.server();
        private Blast blast;
        private View view = View.HOME;
        private int page;
        private Holder holder;
        private boolean queued;
        private boolean saving;

        private Session(UUID owner, long token, RuleBook rules, long revision) {
            this.owner = owner;
            this.token = token;
            this.base = rules;
            this.draft = rules;
            this.revision = revision;
        }
    }

    /**
     * Marks an inventory as a menu and records, for each button slot, the action to run on the
     * owning session.
     */
    private static final class Holder implements InventoryHolder {
        private final UUID owner;
        private final long token;
        private final Inventory inventory;
        private final Map<Integer, Consumer<Session>> actions = new HashMap<>();

        private Holder(UUID owner, long token, String title) {
            this.owner = owner;
            this.token = token;
            this.inventory = Bukkit.createInventory(this, 54, title);
        }

        public Inventory getInventory() {
            return inventory;
        }
    }
}
