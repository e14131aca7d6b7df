// Stand-in for the Bukkit API's org.bukkit.World (stubs/): an empty world of blocks 0 to 255 high, all air until set.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
    private final String name;
    private final Map<String, Block> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new Block(this, x, y, z));
    }

    /** The highest block in the column that is not air, or the lowest one when the column is all air. */
    public Block getHighestBlockAt(Location location) {
        int y = 255;
        while (y > 0 && getBlockAt(location.getBlockX(), y, location.getBlockZ()).getType() == Material.AIR) y--;
        return getBlockAt(location.getBlockX(), y, location.getBlockZ());
    }
}
