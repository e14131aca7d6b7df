/*
 * Event listener that protects mine regions whose names start with "aumi_" in the player's world.
 * It cancels any block placed inside such a region. It also cancels breaking a block there when
 * the block's material name matches the configured wall block.
 */
package de.draravio.automaticmines.event;

import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldedit.math.BlockVector3;

import de.draravio.automaticmines.util.ChatFormat;
import de.draravio.automaticmines.util.ConfigManager;
import de.draravio.automaticmines.util.Util;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class BreakEvent implements Listener {
	
	/**
	 * Read once when the class loads. It is compared case-insensitively with the material name, so
	 * "stone" matches STONE.
	 */
	public static String block = ConfigManager.getConfig("settings").getString("wallblock");
	
	@EventHandler
	public void onBlockBreakEvent(BlockBreakEvent event) {
		
		Player p = event.getPlayer();
		
		// Every region is visited. A block inside several matching regions therefore sends the
		// message once per region.
		Util.container.get(new BukkitWorld(p.getWorld())).getRegions().forEach((name, region) -> {
			
			if (name.startsWith("aumi_")) {
				
				Location ploc = event.getBlock().getLocation();
				
				if (region.contains(BlockVector3.at(ploc.getBlockX(), ploc.getBlockY(), ploc.getBlockZ()))) {
                    
					// Only wall blocks are protected, so the mine's fill can still be mined.
					if (event.getBlock().getType().name().equalsIgnoreCase(block)) {
						
						p.sendMessage(ChatFormat.error("You can't break the Wallblock of a mine!"));
                    	event.setCancelled(true);
						
					}
    				
				}
				
			}
			
		});
		
	}
	
	@EventHandler
	public void onBlockPlaceEvent(BlockPlaceEvent event) {
		
		Player p = event.getPlayer();
		
		Util.container.get(new BukkitWorld(p.getWorld())).getRegions().forEach((name, region) -> {
			
			if (name.startsWith("aumi_")) {
				
				Location ploc = event.getBlock().getLocation();
				
				if (region.contains(BlockVector3.at(ploc.getBlockX(), ploc.getBlockY(), ploc.getBlockZ()))) {
                    
					p.sendMessage(ChatFormat.error("You can't build blocks in a mine!"));
					event.setCancelled(true);
    				
				}
				
			}
		
		});
		
	}

}
