// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.block;

import org.bukkit.Material;

public record BlockState(Block getBlock, Material getType) {}
