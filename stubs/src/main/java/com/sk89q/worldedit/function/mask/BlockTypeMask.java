// Stand-in for WorldEdit 7's com.sk89q.worldedit.function.mask.BlockTypeMask (stubs/): matches blocks of the given types.
package com.sk89q.worldedit.function.mask;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.world.block.BlockType;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Block;

public class BlockTypeMask {
    private final Set<Material> types = EnumSet.noneOf(Material.class);

    /**
     * Ignores extent; WorldEdit's mask reads blocks through it.
     */
    public BlockTypeMask(EditSession extent, BlockType... blocks) {
        for (BlockType block : blocks) types.add(block.getMaterial());
    }

    public boolean test(Block block) {
        return types.contains(block.getType());
    }
}
