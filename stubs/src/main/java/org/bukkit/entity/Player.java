// Stand-in for the Bukkit API's org.bukkit.entity.Player (stubs/): the one online player; what it is sent is printed
// with its name.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final PrintStream out;
    private Location location;
    private boolean op;
    private String permission;

    public Player(String name, Location location, PrintStream out) {
        this.name = name;
        this.location = location;
        this.out = out;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    /** An operator has every permission; otherwise only the one permission it was given. */
    @Override
    public boolean hasPermission(String name) {
        return op || name.equals(permission);
    }

    public void setOp(boolean value) {
        op = value;
    }

    /** The host's way to give the player one permission (null takes it away). */
    public void setPermission(String permission) {
        this.permission = permission;
    }
}
