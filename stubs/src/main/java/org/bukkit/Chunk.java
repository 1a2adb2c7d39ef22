// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit;

public record Chunk(World getWorld, int getX, int getZ) {}
