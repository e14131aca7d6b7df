// Stand-in for WorldEdit 7's com.sk89q.worldedit.function.pattern.BlockPattern (stubs/): sets every block to one type.
package com.sk89q.worldedit.function.pattern;

import com.sk89q.worldedit.world.block.BlockType;

public class BlockPattern {
    private final BlockType block;

    public BlockPattern(BlockType block) {
        this.block = block;
    }

    public BlockType getBlock() {
        return block;
    }
}
