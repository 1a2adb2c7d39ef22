// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.inventory.meta;

import java.util.List;

public class ItemMeta {
    private String name;
    private List<String> lore = List.of();

    public String getDisplayName() { return name; }
    public void setDisplayName(String name) { this.name = name; }
    public List<String> getLore() { return lore; }
    public void setLore(List<String> lore) { this.lore = List.copyOf(lore); }
}
