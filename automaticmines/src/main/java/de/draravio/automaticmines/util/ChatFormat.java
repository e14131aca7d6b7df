/*
 * Builds chat strings that share a prefix and use section-sign colour codes: red for errors and
 * green for successes. Locations print as block coordinates, or as an italic "Not Set" when null.
 */
package de.draravio.automaticmines.util;

import org.bukkit.Location;

public class ChatFormat {
	
	public static final String PREFIX = "§2§l(AM) » §f";
	public static final String NO_PERMS = error("You don't have permissions to execute this command!");
	
	public static String error(final String msg) {
	    return PREFIX + "§c" + msg;
	}
	
	public static String success(final String msg) {
	    return PREFIX + "§a" + msg;
	}
	
	public static String location(Location loc) {
		
		if (loc != null) {
			
			return loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ();
			
		} else {
			
			return "§oNot Set";
			
		}
		
	}

}
