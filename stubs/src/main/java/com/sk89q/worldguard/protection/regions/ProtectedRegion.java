// Stand-in for WorldGuard 7's com.sk89q.worldguard.protection.regions.ProtectedRegion (stubs/).
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector3;

public abstract class ProtectedRegion {
    private final String id;
    protected BlockVector3 min;
    protected BlockVector3 max;

    /**
     * Takes any id, null included, whereas WorldGuard rejects null and invalid ids.
     */
    protected ProtectedRegion(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public BlockVector3 getMinimumPoint() {
        return min;
    }

    public BlockVector3 getMaximumPoint() {
        return max;
    }

    public abstract boolean contains(BlockVector3 pt);
}
