// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class PlayerInventory extends Inventory {
    private final Player player;

    public PlayerInventory(Player player) {
        super(null, 41);
        this.player = player;
    }

    public ItemStack getItem(EquipmentSlot slot) { return player.getEquipment().getItem(slot); }
    public void setItem(EquipmentSlot slot, ItemStack item) { player.getEquipment().setItem(slot, item); }
}
