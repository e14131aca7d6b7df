// Stand-in for WorldEdit 7's com.sk89q.worldedit.math.BlockVector3 (stubs/): a block position.
package com.sk89q.worldedit.math;

/**
 * Unlike WorldEdit's, equal coordinates do not make equal vectors here: equals and hashCode are
 * not overridden.
 */
public final class BlockVector3 {
    private final int x;
    private final int y;
    private final int z;

    private BlockVector3(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockVector3 at(int x, int y, int z) {
        return new BlockVector3(x, y, z);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockVector3 getMinimum(BlockVector3 other) {
        return at(Math.min(x, other.x), Math.min(y, other.y), Math.min(z, other.z));
    }

    public BlockVector3 getMaximum(BlockVector3 other) {
        return at(Math.max(x, other.x), Math.max(y, other.y), Math.max(z, other.z));
    }
}
