// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.block;

import org.bukkit.Material;

/** A block's type as it was, or as it is about to become. */
public record BlockState(Block getBlock, Material getType) {}
