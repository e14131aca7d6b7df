// Stand-in for WorldGuard 7's com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion (stubs/): a region between
// two corners, given in any order.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector3;

public class ProtectedCuboidRegion extends ProtectedRegion {
    public ProtectedCuboidRegion(String id, BlockVector3 pt1, BlockVector3 pt2) {
        super(id);
        min = pt1.getMinimum(pt2);
        max = pt1.getMaximum(pt2);
    }

    @Override
    public boolean contains(BlockVector3 pt) {
        return pt.getX() >= min.getX() && pt.getX() <= max.getX() && pt.getY() >= min.getY() && pt.getY() <= max.getY()
            && pt.getZ() >= min.getZ() && pt.getZ() <= max.getZ();
    }
}
