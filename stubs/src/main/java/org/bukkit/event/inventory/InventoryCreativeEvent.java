// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

public class InventoryCreativeEvent extends InventoryClickEvent {
    public InventoryCreativeEvent(InventoryView view, int rawSlot) { super(view, ClickType.CREATIVE, rawSlot); }
}
