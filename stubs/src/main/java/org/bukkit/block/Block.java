// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/**
 * Holds only a material; setType ignores the physics flag, which in Bukkit decides whether
 * neighbours get physics updates.
 */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private BlockData data = BlockData.of(Material.AIR);

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Material getType() { return data.getMaterial(); }
    public BlockData getBlockData() { return data; }
    public void setType(Material type) { data = BlockData.of(type); }
    public void setType(Material type, boolean physics) { setType(type); }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }
}
