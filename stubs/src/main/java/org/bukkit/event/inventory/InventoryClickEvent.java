// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.Entity;
import org.bukkit.inventory.InventoryView;

/**
 * Keeps only click type and raw slot; Bukkit's event also exposes items.
 */
public class InventoryClickEvent extends InventoryEvent {
    private final ClickType click;
    private final int rawSlot;

    public InventoryClickEvent(InventoryView view, ClickType click, int rawSlot) {
        super(view);
        this.click = click;
        this.rawSlot = rawSlot;
    }

    public Entity getWhoClicked() { return getView().getPlayer(); }
    public ClickType getClick() { return click; }
    public int getRawSlot() { return rawSlot; }
}
