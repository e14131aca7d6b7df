package de.draravio.automaticmines.util;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import de.draravio.automaticmines.Main;
import de.draravio.automaticmines.command.CommandAM;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Util {
	
	public static RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
	
	public static String ucFirst(String s) {
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}
	
	/**
	 * A new key for mines.yml: lower case, as WorldGuard region ids are, and without dots, which
	 * the config would read as nested sections.
	 */
	public static String randomName() {
		return UUID.randomUUID().toString();
	}
	
	public static void createRegion(World world, ProtectedRegion region) {
		container.get(new BukkitWorld(world)).addRegion(region);
	}
	
	/**
	 * Puts a hologram above the middle of the mine's top with the configured lines, each key of
	 * rules replaced by its value, and keeps it in CommandAM.holos under the mine's key.
	 */
	public static void createHologram(String mine, World world, BlockVector3 pos1, BlockVector3 pos2, HashMap<String, String> rules) {
		Location location = new Location(world, (pos1.getX() + pos2.getX()) / 2.0 + 0.5, Math.max(pos1.getY(), pos2.getY()) + 3, (pos1.getZ() + pos2.getZ()) / 2.0 + 0.5);
		Hologram hologram = HologramsAPI.createHologram(Main.instance, location);
		
		for (String line : ConfigManager.getConfig("settings").getStringList("hologram")) {
			for (Map.Entry<String, String> rule : rules.entrySet())
				line = line.replace(rule.getKey(), rule.getValue());
			
			hologram.appendTextLine(line);
		}
		
		CommandAM.holos.put(mine, hologram);
	}
}
