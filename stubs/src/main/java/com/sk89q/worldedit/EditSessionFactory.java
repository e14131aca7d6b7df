// Stand-in for WorldEdit 7's com.sk89q.worldedit.EditSessionFactory (stubs/).
package com.sk89q.worldedit;

import com.sk89q.worldedit.bukkit.BukkitWorld;

public class EditSessionFactory {
    /** maxBlocks -1 is no limit, the only one that the plug-in asks for; the stand-in sets no limit. */
    public EditSession getEditSession(BukkitWorld world, int maxBlocks) {
        return new EditSession(world.getWorld());
    }
}
