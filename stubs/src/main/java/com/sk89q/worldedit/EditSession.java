// Stand-in for WorldEdit 7's com.sk89q.worldedit.EditSession (stubs/): edits and counts the blocks of the stand-in
// server's world at once.
package com.sk89q.worldedit;

import com.sk89q.worldedit.function.mask.BlockTypeMask;
import com.sk89q.worldedit.function.pattern.BlockPattern;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.block.Block;

public class EditSession implements AutoCloseable {
    private final World world;

    public EditSession(World world) {
        this.world = world;
    }

    public int setBlocks(CuboidRegion region, BlockPattern pattern) {
        return fill(blocks(region, false), pattern);
    }

    /** The four sides of the cuboid, its whole height; not its top and bottom. */
    public int makeWalls(CuboidRegion region, BlockPattern pattern) {
        return fill(blocks(region, true), pattern);
    }

    public int countBlocks(CuboidRegion region, BlockTypeMask mask) {
        int count = 0;
        for (Block block : blocks(region, false)) if (mask.test(block)) count++;
        return count;
    }

    /**
     * Returns this session; WorldEdit returns a separate survival-mode extent.
     */
    public EditSession getSurvivalExtent() {
        return this;
    }

    /**
     * Empty, as edits apply at once; WorldEdit's close flushes queued changes.
     */
    @Override
    public void close() {
    }

    private static int fill(List<Block> blocks, BlockPattern pattern) {
        for (Block block : blocks) block.setType(pattern.getBlock().getMaterial());
        return blocks.size();
    }

    private List<Block> blocks(CuboidRegion region, boolean wallsOnly) {
        BlockVector3 min = region.getMinimumPoint();
        BlockVector3 max = region.getMaximumPoint();
        List<Block> blocks = new ArrayList<>();
        for (int x = min.getX(); x <= max.getX(); x++)
            for (int y = min.getY(); y <= max.getY(); y++)
                for (int z = min.getZ(); z <= max.getZ(); z++)
                    if (!wallsOnly || x == min.getX() || x == max.getX() || z == min.getZ() || z == max.getZ())
                        blocks.add(world.getBlockAt(x, y, z));
        return blocks;
    }
}
