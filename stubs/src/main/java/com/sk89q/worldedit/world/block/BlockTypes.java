// Stand-in for WorldEdit 7's com.sk89q.worldedit.world.block.BlockTypes (stubs/): block types by id ("stone" or
// "minecraft:stone").
package com.sk89q.worldedit.world.block;

import java.util.Locale;

import org.bukkit.Material;

public final class BlockTypes {
    public static final BlockType AIR = new BlockType(Material.AIR);

    private BlockTypes() {
    }

    /** The type of that id, or null for an unknown one. */
    public static BlockType get(String id) {
        try {
            return new BlockType(Material.valueOf(id.replaceFirst("^minecraft:", "").toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
