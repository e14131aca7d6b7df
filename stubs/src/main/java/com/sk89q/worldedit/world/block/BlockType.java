// Stand-in for WorldEdit 7's com.sk89q.worldedit.world.block.BlockType (stubs/): a block type, backed by the stand-in
// server's Material; its default state is the type itself.
package com.sk89q.worldedit.world.block;

import org.bukkit.Material;

public class BlockType {
    private final Material material;

    BlockType(Material material) {
        this.material = material;
    }

    public BlockType getDefaultState() {
        return this;
    }

    public Material getMaterial() {
        return material;
    }
}
