// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.block.data;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

/**
 * Picks a subclass by material name: CAMPFIRE or CANDLE names get lit and waterlogged flags,
 * DISPENSER a facing, and all others no state, unlike Bukkit's full block-state interfaces.
 */
public class BlockData {
    private final Material material;

    BlockData(Material material) { this.material = material; }

    public Material getMaterial() { return material; }

    public static BlockData of(Material material) {
        String name = material.name();
        if (name.contains("CAMPFIRE") || name.contains("CANDLE")) return new Lit(material);
        return material == Material.DISPENSER ? new Facing(material) : new BlockData(material);
    }

    public static class Lit extends BlockData implements Lightable, Waterlogged {
        private boolean lit;
        private boolean waterlogged;

        Lit(Material material) { super(material); }

        public boolean isLit() { return lit; }
        public void setLit(boolean lit) { this.lit = lit; }
        public boolean isWaterlogged() { return waterlogged; }
        public void setWaterlogged(boolean waterlogged) { this.waterlogged = waterlogged; }
    }

    public static class Facing extends BlockData implements Directional {
        private BlockFace facing = BlockFace.NORTH;

        Facing(Material material) { super(material); }

        public BlockFace getFacing() { return facing; }
        public void setFacing(BlockFace facing) { this.facing = facing; }
    }
}
