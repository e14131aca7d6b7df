// Stand-in for HolographicDisplays 2's com.gmail.filoghost.holographicdisplays.api.Hologram (stubs/): lines of text at
// a location.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class Hologram {
    private final Location location;
    private final List<Hologram> owner;
    private final List<String> lines = new ArrayList<>();

    Hologram(Location location, List<Hologram> owner) {
        this.location = location.clone();
        this.owner = owner;
    }

    /**
     * Returns nothing here; HolographicDisplays returns the added TextLine.
     */
    public void appendTextLine(String text) {
        lines.add(text);
    }

    public void delete() {
        owner.remove(this);
    }

    @Override
    public String toString() {
        return "Hologram at " + location.getWorld().getName() + " " + location.getBlockX() + ", " + location.getBlockY() + ", "
            + location.getBlockZ() + ": " + lines;
    }
}
