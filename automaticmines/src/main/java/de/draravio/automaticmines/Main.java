/*
 * Sets up the plugin when the server enables it. It stores a static instance, makes sure the data
 * folder exists, writes any missing default settings, and registers the `/automaticmines` executor
 * and the block-break listener. It then starts the rebuild task. Last, it turns hologram use off
 * if HolographicDisplays is not enabled and caches the final setting in a static flag. Settings
 * are written before they are read, so the cached flag always sees either a default or a saved
 * value.
 */
package de.draravio.automaticmines;

import de.draravio.automaticmines.command.CommandAM;
import de.draravio.automaticmines.event.BreakEvent;
import de.draravio.automaticmines.task.TaskRebuild;
import de.draravio.automaticmines.util.ConfigManager;

import java.io.File;
import java.util.Arrays;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	/**
	 * Assigned first in onEnable so other classes can reach the plugin through a static field.
	 */
	public static Main instance;
	/**
	 * Cached copy of the "usehologram" setting; CommandAM checks it before counting blocks and
	 * building a hologram for a new mine.
	 */
	public static boolean useHolograms;
	
	private boolean useHolographicDisplays;
	private Logger log = Bukkit.getLogger();

	@Override public void onEnable() {
		instance = this;
		
		createDirectory(); // creating dir
		createSettings(); // creating settings
		
		// Checked after createSettings, because the result may overwrite the "usehologram" default
		// that createSettings just wrote.
		useHolographicDisplays = Bukkit.getPluginManager().isPluginEnabled("HolographicDisplays");
		getCommand("automaticmines").setExecutor(new CommandAM());
		getServer().getPluginManager().registerEvents(new BreakEvent(), this);
		
		TaskRebuild.startRebuildTask();
		
		log.info("[AM] AutomaticMines by plugindev has been enabled!");
		log.info("[AM] Currently running v" + getDescription().getVersion());
		
		if (!useHolographicDisplays) {
			// The false value is saved to the file, so it stays off on later starts even after
			// HolographicDisplays is installed, until someone edits it back.
			ConfigManager.getConfig("settings").set("usehologram", false);
			ConfigManager.saveConfig("settings");
			
			log.info("[AM] HolographicDisplays has not been detected. Some functions may not work.");
		}
		
		// Read last, so it reflects both the defaults and the forced false above.
		useHolograms = ConfigManager.getConfig("settings").getBoolean("usehologram");
	}

	@Override public void onDisable() {
		log.info("[AM] AutomaticMines has been disabled!");
	}
	
	private void createDirectory() {
		File folder = new File(getDataFolder() + "/");
		
		if (!folder.exists()) folder.mkdir();
	}
	
	/**
	 * Each key is set only when absent, so values edited by hand survive restarts. All defaults
	 * are then saved in one write. "reset" is the number of minutes shown as %minutes% on new
	 * holograms.
	 */
	private void createSettings() {
		if (!ConfigManager.getConfig("settings").contains("wallblock"))
			ConfigManager.getConfig("settings").set("wallblock", "bedrock");
		
		if (!ConfigManager.getConfig("settings").contains("reset"))
			ConfigManager.getConfig("settings").set("reset", 30);
		
		if (!ConfigManager.getConfig("settings").contains("resetmessage"))
			ConfigManager.getConfig("settings").set("resetmessage", "§a§lAll Mines have been resetted!");
		
		if (!ConfigManager.getConfig("settings").contains("usehologram"))
			ConfigManager.getConfig("settings").set("usehologram", true);
		
		if (!ConfigManager.getConfig("settings").contains("hologram"))
			ConfigManager.getConfig("settings").set("hologram", Arrays.asList("§2§l%name%", "§d§oNext Reset in %minutes%m", "§d§o%percent_mined%% left"));
		
		if (!ConfigManager.getConfig("settings").contains("hologram_update_seconds"))
			ConfigManager.getConfig("settings").set("hologram_update_seconds", 5);
		
		ConfigManager.saveConfig("settings");
	}
}
