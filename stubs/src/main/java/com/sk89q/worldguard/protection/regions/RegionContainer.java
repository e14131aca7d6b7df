// Stand-in for WorldGuard 7's com.sk89q.worldguard.protection.regions.RegionContainer (stubs/): one region manager a
// world, kept in plugins/WorldGuard/worlds/<world>/regions.yml of the server's folder.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldguard.protection.managers.RegionManager;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.World;

public class RegionContainer {
    private final Map<World, RegionManager> managers = new WeakHashMap<>();

    public RegionManager get(BukkitWorld world) {
        return managers.computeIfAbsent(world.getWorld(), w -> new RegionManager(
            new File(Bukkit.getServer().getWorldContainer(), "plugins/WorldGuard/worlds/" + w.getName() + "/regions.yml")));
    }
}
