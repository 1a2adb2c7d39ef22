// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;

public class EntityEquipment {
    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

    public ItemStack getItem(EquipmentSlot slot) { return items.getOrDefault(slot, new ItemStack(Material.AIR)); }
    public void setItem(EquipmentSlot slot, ItemStack item) { items.put(slot, item); }
}
