// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryCloseEvent extends InventoryEvent {
    public InventoryCloseEvent(InventoryView view) { super(view); }

    public Player getPlayer() { return getView().getPlayer(); }
    public Inventory getInventory() { return getView().getTopInventory(); }
}
