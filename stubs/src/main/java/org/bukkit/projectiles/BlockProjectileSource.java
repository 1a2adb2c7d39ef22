// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.projectiles;

import org.bukkit.block.Block;

public record BlockProjectileSource(Block getBlock) implements ProjectileSource {}
