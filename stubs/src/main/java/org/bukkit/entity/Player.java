// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/**
 * Messages go into a list, hasPermission checks only names given to addPermission, so being op
 * grants nothing, unlike Bukkit's op defaults, and with no chest open the view's top inventory is
 * the player's own.
 */
public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = new ArrayList<>();
    private final PlayerInventory inventory = new PlayerInventory(this);
    private boolean op;
    private boolean sneaking;
    private Inventory chest;

    public Player(String name, World world) {
        super(EntityType.PLAYER, world, 0, 0, 0);
        this.name = name;
    }

    public String getName() { return name; }
    public void sendMessage(String message) { messages.add(message); }
    public List<String> getMessages() { return messages; }
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    public boolean hasPermission(String permission) { return permissions.contains(permission); }
    public void addPermission(String permission) { permissions.add(permission); }
    public boolean isOnline() { return Bukkit.getOnlinePlayers().contains(this); }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public PlayerInventory getInventory() { return inventory; }

    public InventoryView getOpenInventory() { return new InventoryView(this, chest == null ? inventory : chest); }

    public void openInventory(Inventory inventory) {
        closeInventory();
        chest = inventory;
    }

    public void closeInventory() {
        if (chest == null) return;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(getOpenInventory()));
        chest = null;
    }
}
