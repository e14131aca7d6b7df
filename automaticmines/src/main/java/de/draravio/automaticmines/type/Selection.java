package de.draravio.automaticmines.type;

import org.bukkit.Location;

/**
 * The two corners a player marks with /am pos1 and /am pos2. It is made with position 1, so
 * position 2 stays null until it is set.
 */
public class Selection {
	private Location pos1;
	private Location pos2;
	
	public Selection(Location pos1) {
		this.pos1 = pos1;
	}
	
	public Location getPos1() {
		return pos1;
	}
	
	public Location getPos2() {
		return pos2;
	}
	
	public void setPos1(Location pos1) {
		this.pos1 = pos1;
	}
	
	public void setPos2(Location pos2) {
		this.pos2 = pos2;
	}
	
	public boolean isSetup() {
		return pos1 != null && pos2 != null;
	}
}
