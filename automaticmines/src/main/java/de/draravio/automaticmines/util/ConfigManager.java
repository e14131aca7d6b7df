package de.draravio.automaticmines.util;

import com.sk89q.worldedit.math.BlockVector3;

import de.draravio.automaticmines.Main;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {
	
	private static HashMap<String, FileConfiguration> cfgs = new HashMap<>();
	
	/**
	 * Get a config
	 * @param configName
	 * <br>Enter a String of the config name you want to get (don't add .yml at the end!).
	 * <br>
	 * @return the FileConfiguration of the config
	 * <br>
	 */
	public static FileConfiguration getConfig(String configName) {
		
		if(cfgs.containsKey(configName)) {
			
			return cfgs.get(configName);
			
		}
			
		File file = new File(Main.instance.getDataFolder(), configName+".yml");
		
		if(!file.exists()) {
			
			try {
				
				file.createNewFile();
				
			} catch (IOException e) {
				
				System.err.println("Could not create config "+configName + ": " + e.getCause());		
				
			}
			
		}
		
		FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(file); 
		cfgs.put(configName, fileConfiguration);
		return fileConfiguration;
		
	}
	
	/**
	 * Saves the config
	 * @param configName
	 * <br>Enter a String of the config name you want to save (don't add .yml at the end!).
	 * <br>
	 * @return Successful save of config
	 * <br>
	 */
	public static boolean saveConfig(String configName) {
		
		if(cfgs.containsKey(configName)) {
			
			FileConfiguration fileConfiguration = cfgs.get(configName);
			File file = new File(Main.instance.getDataFolder(), configName+".yml");
			
			try {
				
				file.createNewFile();
				fileConfiguration.save(file);
				return true;
				
			} catch (IOException e) {
				
				System.err.println("Could not create config "+configName + ": " + e.getCause());
				return false;
			}
			
		}
		
		return false;
		
	}
	
	/**
	 * Format is "world;x;y;z", for example "world;10;64;-3".
	 */
	public static String storeLocation(Location loc) {
		
		return loc.getWorld().getName()+";"+loc.getBlockX()+";"+loc.getBlockY()+";"+loc.getBlockZ();
		
	}
	
	/**
	 * Index 0 holds the world and is not read. Indices 1 to 3 give (10, 64, -3). A non-numeric
	 * part throws NumberFormatException.
	 */
	public static BlockVector3 loadLocation(String[] loc) {
		
		return BlockVector3.at(Integer.valueOf(loc[1]), Integer.valueOf(loc[2]), Integer.valueOf(loc[3]));
		
	}

}
