/*
 * Periodically refills each configured mine with its block through WorldEdit, rebuilds its outer
 * walls, then broadcasts a reset message to all players. The mine names and the interval are read
 * once, when the class loads, from the "mines" and "settings" configs. startRebuildTask schedules
 * one synchronous repeating task that starts at once. Each mine's pos1 and pos2 are stored as
 * "world;x;y;z" strings. Only pos1 supplies the world.
 */
package de.draravio.automaticmines.task;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldedit.function.pattern.BlockPattern;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.world.block.BlockTypes;

import de.draravio.automaticmines.Main;
import de.draravio.automaticmines.util.ChatFormat;
import de.draravio.automaticmines.util.ConfigManager;

import java.util.ArrayList;

import org.bukkit.Bukkit;

public class TaskRebuild {
	
	/**
	 * The interval in minutes becomes the task period in ticks (20 per second), so 5 gives 20 * 60
	 * * 5 = 6000 ticks.
	 */
	public static int minutes = ConfigManager.getConfig("settings").getInt("reset");
	
	public static ArrayList<String> mines = loadMines();
	
	public static void startRebuildTask() {
		
		Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.instance, new Runnable() {

			@Override
			public void run() {
				
				if (mines.size() > 0) {
					
					for (String mine : mines) {
						
						// Splitting on ';' yields [world, x, y, z], the layout that loadLocation
						// reads from index 1.
						String[] pos1 = ConfigManager.getConfig("mines").getString(mine+".pos1").split(";");
						String[] pos2 = ConfigManager.getConfig("mines").getString(mine+".pos2").split(";");
						String block = ConfigManager.getConfig("mines").getString(mine+".block");
						
						// A limit of -1 places no block cap on the edit. Try-with-resources closes
						// the session after both edits.
						try (EditSession editSession = WorldEdit.getInstance().getEditSessionFactory()
					            .getEditSession(new BukkitWorld(Bukkit.getWorld(pos1[0])), -1)) {
							
							CuboidRegion reg = new CuboidRegion(ConfigManager.loadLocation(pos1), ConfigManager.loadLocation(pos2));
							
							// The whole cuboid is filled first. makeWalls then overwrites its side
							// faces with the wall block, so this order decides which block ends up
							// on the walls.
							editSession.setBlocks(reg, new BlockPattern(BlockTypes.get(block).getDefaultState()));
							editSession.makeWalls(reg, new BlockPattern(BlockTypes.get(ConfigManager.getConfig("settings").getString("wallblock")).getDefaultState()));
							
						} catch (Exception e) {
							// The failure is caught per mine, so a bad world name or block id does
							// not stop the other mines from resetting.
							e.printStackTrace();
						}
						
					}
					
				// The message is sent once per run, after all mines, and only when at least one
				// mine exists.
				Bukkit.broadcastMessage(ChatFormat.PREFIX+ConfigManager.getConfig("settings").getString("resetmessage"));
					
				}
				
			}
			
		}, 0L, 20L * 60 * minutes);
		
	}
	
	private static ArrayList<String> loadMines() {
		
		ArrayList<String> list = new ArrayList<String>();
		
		for (String s : ConfigManager.getConfig("mines").getConfigurationSection("").getKeys(true)) {
			
			// With deep keys, "a.pos1" is skipped and "a" is kept, so only top-level names count
			// as mines. A mine whose positions are not set is left out, so it cannot stop the
			// loops over the mines.
			if (!s.contains(".") && ConfigManager.getConfig("mines").getString(s+".pos1") != null && ConfigManager.getConfig("mines").getString(s+".pos2") != null) {
				list.add(s);
				System.out.println(s);
			}
			
		}
		
		return list;
		
	}

}
