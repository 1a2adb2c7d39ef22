/*
 * Decides whether an air or fire block sits inside a closed rectangle of obsidian in an overworld
 * or nether world, trying a frame along the X axis and then one along the Z axis. The axis check
 * drops to the floor, slides to the near side, measures the interior width, then climbs row by row
 * until it meets an obsidian lid. Every block read goes through type, which yields null outside
 * the height range or in unloaded chunks, so such cells count as neither empty nor obsidian.
 */
package dev.rendador;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/** Checks whether a block lies inside a closed obsidian portal frame. */
@SuppressWarnings("deprecation")
final class FireFrame {
    private FireFrame() {
    }

    static boolean fits(Block block) {
        World world = block.getWorld();
        if (world.getEnvironment() != World.Environment.NORMAL && world.getEnvironment() != World.Environment.NETHER) {
            return false;
        }
        return fits(world, block.getX(), block.getY(), block.getZ(), 1, 0)
                || fits(world, block.getX(), block.getY(), block.getZ(), 0, 1);
    }

    /**
     * axisX and axisZ form a unit step of (1,0) or (0,1), so the same loops walk either horizontal
     * direction.
     */
    private static boolean fits(World world, int x, int y, int z, int axisX, int axisZ) {
        if (!empty(type(world, x, y, z))) return false;

        int bottom = y;
        while (bottom > world.getMinHeight() && y - bottom < 21 && empty(type(world, x, bottom - 1, z))) bottom--;
        if (type(world, x, bottom - 1, z) != Material.OBSIDIAN) return false;

        int steps = 0;
        while (steps < 21 && empty(type(world, x - (steps + 1) * axisX, bottom, z - (steps + 1) * axisZ))) steps++;
        x -= steps * axisX;
        z -= steps * axisZ;
        if (type(world, x - axisX, bottom, z - axisZ) != Material.OBSIDIAN) return false;

        int width = 0;
        // Each interior column must rest on obsidian; the cap of 22 stops a run that is too long
        // so the width check below rejects it.
        while (width < 22 && empty(type(world, x + width * axisX, bottom, z + width * axisZ))) {
            if (type(world, x + width * axisX, bottom - 1, z + width * axisZ) != Material.OBSIDIAN) return false;
            width++;
        }
        if (width < 2 || width > 21 || type(world, x + width * axisX, bottom, z + width * axisZ) != Material.OBSIDIAN) {
            return false;
        }

        // Example: a 2-wide interior with empty rows at heights 0, 1 and 2, each with obsidian on
        // both sides, and a full obsidian row at 3 passes when y < bottom + 3. The four corner
        // blocks are never read.
        for (int height = 0; height <= 21; height++) {
            if (rowFilled(world, x, bottom, z, axisX, axisZ, width, height)) {
                return height >= 3 && y < bottom + height;
            }
            if (height == 21
                    || type(world, x - axisX, bottom + height, z - axisZ) != Material.OBSIDIAN
                    || type(world, x + width * axisX, bottom + height, z + width * axisZ) != Material.OBSIDIAN
                    || !rowEmpty(world, x, bottom + height, z, axisX, axisZ, width)) {
                return false;
            }
        }
        return false;
    }

    private static boolean rowFilled(
            World world, int x, int bottom, int z, int axisX, int axisZ, int width, int height) {
        for (int i = 0; i < width; i++) {
            if (type(world, x + i * axisX, bottom + height, z + i * axisZ) != Material.OBSIDIAN) return false;
        }
        return true;
    }

    private static boolean rowEmpty(
            World world, int x, int y, int z, int axisX, int axisZ, int width) {
        for (int i = 0; i < width; i++) {
            if (!empty(type(world, x + i * axisX, y, z + i * axisZ))) return false;
        }
        return true;
    }

    private static boolean empty(Material type) {
        // A null type from an unreadable cell is never empty.
        return type != null && (type.isAir() || type == Material.FIRE || type == Material.SOUL_FIRE);
    }

    private static Material type(World world, int x, int y, int z) {
        return y < world.getMinHeight() || y >= world.getMaxHeight() || !world.isChunkLoaded(x >> 4, z >> 4)
                ? null
                : world.getBlockAt(x, y, z).getType();
    }
}
