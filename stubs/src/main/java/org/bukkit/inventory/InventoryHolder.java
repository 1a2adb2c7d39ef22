// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
