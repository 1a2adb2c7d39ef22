// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public record InventoryView(Player getPlayer, Inventory getTopInventory) {}
