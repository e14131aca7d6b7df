/*
 * Refills every configured mine region with its block through WorldEdit on a repeating schedule,
 * then broadcasts the configured reset message. When holograms are enabled, each rebuild also
 * restarts a second repeating task that redraws every mine's hologram with mined and remaining
 * counts and the minutes left. Both tasks read each mine's pos1, pos2 and block from the "mines"
 * config on every run. They share timer_in_seconds: each rebuild resets it and the hologram task
 * advances it.
 */
package de.draravio.automaticmines.task;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldedit.function.mask.BlockTypeMask;
import com.sk89q.worldedit.function.pattern.BlockPattern;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.world.block.BlockTypes;

import de.draravio.automaticmines.Main;
import de.draravio.automaticmines.command.CommandAM;
import de.draravio.automaticmines.util.ChatFormat;
import de.draravio.automaticmines.util.ConfigManager;
import de.draravio.automaticmines.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;

public class TaskRebuild {
	
	/**
	 * Read once when the class is initialised; the rebuild period is minutes*20*60 ticks, so a
	 * reset of 5 gives 6000 ticks.
	 */
	public static int minutes = ConfigManager.getConfig("settings").getInt("reset");
	
	/**
	 * Built once when the class is initialised, so the tasks only see mines present in the config
	 * at that moment.
	 */
	public static ArrayList<String> mines = loadMines();
	
	/**
	 * Holds the id of the running hologram task so that the next rebuild can cancel it, which
	 * keeps at most one of these tasks scheduled at a time.
	 */
	static Integer timerTask = null;
	
	
	/** Starts Task to rebuild the mines in specific time intervals 
	 * 
	 */
	public static void startRebuildTask() {
		Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.instance, new Runnable() {
			@Override
			public void run() {
				if(mines.size() <= 0) return;
				for(String mine : mines) {
					// Element 0 of each split position is the world name, which is also used to
					// look up the world for the edit session.
					String[] pos1string = ConfigManager.getConfig("mines").getString(mine+".pos1").split(";");
					String[] pos2string = ConfigManager.getConfig("mines").getString(mine+".pos2").split(";");
					String blockstr = ConfigManager.getConfig("mines").getString(mine+".block");
					// A limit of -1 lets the session change any number of blocks, and
					// try-with-resources closes the session after each mine.
					try(EditSession editSession = WorldEdit.getInstance().getEditSessionFactory().getEditSession(new BukkitWorld(Bukkit.getWorld(pos1string[0])), -1);) {
						CuboidRegion reg = new CuboidRegion(ConfigManager.loadLocation(pos1string), ConfigManager.loadLocation(pos2string));
						editSession.setBlocks(reg, new BlockPattern(BlockTypes.get(blockstr).getDefaultState()));
						// Runs after the fill, so the side faces of the region end up as the wall
						// block.
						editSession.makeWalls(reg, new BlockPattern(BlockTypes.get(ConfigManager.getConfig("settings").getString("wallblock")).getDefaultState()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(Main.useHolograms) {
					// Restarts the countdown that the holograms show.
					timer_in_seconds = 0;
					if(timerTask != null) {
						Bukkit.getScheduler().cancelTask(timerTask);
					}
					timerTask = Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.instance, new Runnable() {
						
						@Override
						public void run() {
							// Advanced before the first update, so with 10-second updates the
							// first hologram already counts 10 seconds.
							timer_in_seconds+= ConfigManager.getConfig("settings").getInt("hologram_update_seconds");
							for(String mine : mines) {
								String[] pos1string = ConfigManager.getConfig("mines").getString(mine+".pos1").split(";");
								String[] pos2string = ConfigManager.getConfig("mines").getString(mine+".pos2").split(";");
								String blockstr = ConfigManager.getConfig("mines").getString(mine+".block");
								try(EditSession editSession = WorldEdit.getInstance().getEditSessionFactory().getEditSession(new BukkitWorld(Bukkit.getWorld(pos1string[0])), -1);) {
									CuboidRegion reg = new CuboidRegion(ConfigManager.loadLocation(pos1string), ConfigManager.loadLocation(pos2string));
									HashMap<String, String> rules = new HashMap<String, String>();
									int cblock = editSession.countBlocks(reg, new BlockTypeMask(editSession.getSurvivalExtent(), BlockTypes.get(blockstr)));
									int cair = editSession.countBlocks(reg, new BlockTypeMask(editSession.getSurvivalExtent(), BlockTypes.AIR));
									// Only the mine block and air enter the total; for example,
									// 300 solid and 100 air give 25 percent mined and 75 percent
									// left.
									int perc_air = (int) Math.round(100*((double)cair/(cblock+cair)));
									int perc_sol = (int) Math.round(100*((double)cblock/(cblock+cair)));
									rules.put("%blocks_mined%", cair+"");
									rules.put("%blocks_left%", cblock+"");
									rules.put("%percent_mined%", perc_air+"");
									rules.put("%percent_left%", perc_sol+"");
									// Uses integer division, so with 5 minutes and 130 seconds
									// elapsed the hologram shows 3.
									rules.put("%minutes%", (minutes - (timer_in_seconds/60))+"");
									rules.put("%name%", ConfigManager.getConfig("mines").getString(mine+".name"));
									// Deletes the previous hologram first so that each mine keeps
									// only one.
									if(CommandAM.holos.get(mine) != null) {
										CommandAM.holos.get(mine).delete();
									}
									Util.createHologram(mine, Bukkit.getWorld(pos1string[0]), ConfigManager.loadLocation(pos1string), ConfigManager.loadLocation(pos2string), rules);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}, 0, 20L*ConfigManager.getConfig("settings").getInt("hologram_update_seconds"));
				}
				// Also runs on the first rebuild, which has no delay.
				Bukkit.broadcastMessage(ChatFormat.PREFIX+ConfigManager.getConfig("settings").getString("resetmessage"));
			}
		}, 0, minutes*20L*60);
	}
	
	public static int timer_in_seconds = 0;
	
	
	/** Load all mines from config into arraylist
	 * @return this list
	 */
	private static ArrayList<String> loadMines() {
		ArrayList<String> list = new ArrayList<String>();
		// Deep keys are filtered down to those without a dot, which are the top-level mine names. A
		// mine whose positions are not set is left out, so it cannot stop the loops over the mines.
		for(String key : ConfigManager.getConfig("mines").getConfigurationSection("").getKeys(true)) {
			if(!key.contains(".") && ConfigManager.getConfig("mines").getString(key+".pos1") != null && ConfigManager.getConfig("mines").getString(key+".pos2") != null) {
				list.add(key);
			}
		}
		return list;
	}

}
