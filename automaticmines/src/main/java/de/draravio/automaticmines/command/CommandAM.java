/*
 * Handles every `/automaticmines` subcommand for players. A sender needs at least one of the
 * admin, list or tp permissions. "list" and "tp" read mine entries through the shared
 * TaskRebuild.mines id list and the "mines" config. Admin subcommands build a per-player two-point
 * selection with pos1/pos2, which "create" turns into a config entry, a WorldGuard region, filled
 * and walled blocks and an optional hologram. "remove" undoes those same pieces, matching the mine
 * by name. Mines are keyed by a random id, and the region is named "aumi_" plus that id, so create
 * and remove must agree on that prefix.
 */
package de.draravio.automaticmines.command;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldedit.function.mask.BlockTypeMask;
import com.sk89q.worldedit.function.pattern.BlockPattern;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.world.block.BlockTypes;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import de.draravio.automaticmines.Main;
import de.draravio.automaticmines.event.BreakEvent;
import de.draravio.automaticmines.task.TaskRebuild;
import de.draravio.automaticmines.type.Selection;
import de.draravio.automaticmines.util.ChatFormat;
import de.draravio.automaticmines.util.ConfigManager;
import de.draravio.automaticmines.util.Util;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.libs.org.apache.commons.lang3.math.NumberUtils;
import org.bukkit.entity.Player;

public class CommandAM implements CommandExecutor {
    /**
     * Selections are keyed by Player and live as long as this executor. pos1 creates the entry,
     * pos2 needs one to exist already, and a successful create removes it.
     */
    private HashMap<Player, Selection> selections = new HashMap<>();

    /**
     * Static map from mine id to hologram; remove takes the mine's entry out and deletes it.
     */
    public static HashMap<String, Hologram> holos = new HashMap<>();

    /**
     * Every path returns true, so Bukkit never prints the command's usage text; errors are
     * reported by message instead.
     */
    @Override public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Check for Permissions here for a little
		// in case the player tries to access commands
		// without a permission to them
		if (!sender.hasPermission("automaticmines.admin") &&
		  !sender.hasPermission("automaticmines.list") &&
		  !sender.hasPermission("automaticmines.tp")) {
		  sender.sendMessage(ChatFormat.NO_PERMS);
		  return true;
		}
		
		if (!(sender instanceof Player)) {
		  sender.sendMessage("This command is only available for players!");
		  return true;
		}
		
		final Player player = (Player) sender;
        // A holder of only the tp permission skips this and reaches no branch that matches "list".
        if (args.length > 0 && (sender.hasPermission("automaticmines.list") || sender.hasPermission("automaticmines.admin")) && args[0].equalsIgnoreCase("list")) {
            if (TaskRebuild.mines.size() > 0) {
                final StringBuilder output = new StringBuilder();
                final FileConfiguration config = ConfigManager.getConfig("mines");
                
                // Stored pos1 has the form world;x;y;z, so "world;10;64;-5" is shown as
                // "(world,10,64,-5)". Each entry ends with ", ".
                for (final String mine : TaskRebuild.mines)
                    output.append("§7" + Util.ucFirst(config.getString(mine + ".name")) + " §8§o(" + config.getString(mine + ".pos1").replaceAll(";", ",") + ")§7, ");
                
                // Deletes the comma of the final ", " separator; the trailing space stays.
                output.deleteCharAt(output.length() - 2);
                player.sendMessage(output.toString());
                return true;
            } else {
                player.sendMessage(ChatFormat.error("There are no mines on the server!"));
                return true;
            }
        }
        
		if (args.length > 0 && (sender.hasPermission("automaticmines.tp") || sender.hasPermission("automaticmines.admin")) && args[0].equalsIgnoreCase("tp")) {
		    if (args.length > 1) {
            for (final String mineId : TaskRebuild.mines) {
                // The name match ignores case, and the first matching mine in list order wins.
                if (ConfigManager.getConfig("mines").getString(mineId + ".name").equalsIgnoreCase(args[1])) {
                    final String[] pos = ConfigManager.getConfig("mines").getString(mineId + ".pos1").split(";");
                    
                    // pos[0] is the world name and pos[1..3] are the coordinates. Only x and z
                    // matter to getHighestBlockAt, and the player lands one block above the top
                    // block of that column.
                    player.teleport(Bukkit.getWorld(pos[0]).getHighestBlockAt(new Location(Bukkit.getWorld(pos[0]), Integer.valueOf(pos[1]), Integer.valueOf(pos[2]), Integer.valueOf(pos[3]))).getLocation().add(0, 1, 0));
                    
                    player.sendMessage(ChatFormat.success("You have been teleported to " + args[1]) + "!");
                    return true;
                }
            }
            
            player.sendMessage(ChatFormat.error("There is no Mine matching that name!"));
            return true;
		    } else player.sendMessage(ChatFormat.error("/am tp <name>"));
		}
		
		// A "tp" without a name falls through to here; no admin branch matches "tp", so it ends at
		// the final return.
		if (sender.hasPermission("automaticmines.admin")) {
    		// The help text is shown only for a bare `/am`.
    		if (args.length == 0) {
    			// Ingame Procedure Help
    			player.sendMessage("§2§l(AM) » §f§7To create a automatic mine, define two points.");
    			player.sendMessage("§2§l(AM) » §f§7These points have to create a square");
    			player.sendMessage("§2§l(AM) » §f§7Type §e/am pos1 §7and §e/am pos2 §7to define those.");
    			player.sendMessage("§2§l(AM) » §f§7Now type §e/am create <BLOCK> <NAME> §7creating an");
    			player.sendMessage("§2§l(AM) » §f§7AM with the given BLOCK Paramter.");
    			
    			if (TaskRebuild.mines.size() > 0) player.sendMessage("\n§2§l(AM) » §f§b§lWant to list all Mines? -> §b§o/am list");
    		}
			/*
			 * Command /am wallblock <block>
			 */
			if (args.length > 1 && args[0].equalsIgnoreCase("wallblock")) {
				// Lowercased before both the lookup and the save, so the stored value is the same
				// string that was checked.
				String block = args[1].toLowerCase();
				
				/*
				 * Checking for numbers
				 */
				if (NumberUtils.isDigits(block)) {
					player.sendMessage(ChatFormat.error("The block type cannot be numeric!"));
					return true;
				}
				
				/*
				 * Checking if the WB is valid
				 */
				if (BlockTypes.get(block) != null) {
					ConfigManager.getConfig("settings").set("wallblock", block);
					ConfigManager.saveConfig("settings");
					
					player.sendMessage(ChatFormat.success("You successfully changed the wallblock!"));
					
					// The static copy in BreakEvent is updated together with the saved setting, so
					// the listener uses the new block without a restart.
					BreakEvent.block = block;
					return true;
				} else {
					player.sendMessage(ChatFormat.error("Unknown Material \"§o" + block + "§c\"!"));
					return true;
				}
			}
			
			/*
			 * Command /am remove <name>
			 */
			if (args.length > 1 && args[0].equalsIgnoreCase("remove")) {
				final String name = args[1];
				
				if (TaskRebuild.mines.size() > 0) {
					for (String mineId : TaskRebuild.mines) {
						// Lookup is by display name, ignoring case; the first match is removed.
						if (ConfigManager.getConfig("mines").getString(mineId + ".name").equalsIgnoreCase(name)) {
							// The world name is the first field of the stored pos1 string.
							final String world = ConfigManager.getConfig("mines").getString(mineId + ".pos1").split(";")[0];
							
							// first, we delete the Region from WorldGuard
							Util.container.get(new BukkitWorld(Bukkit.getWorld(world))).removeRegion("aumi_" + mineId);
							
							// second, we "delete" the blocks from the map
							try (EditSession editSession = WorldEdit.getInstance().getEditSessionFactory().getEditSession(new BukkitWorld(Bukkit.getWorld(world)), -1)) {
							    // The cuboid is rebuilt from the stored corners and filled with
							    // air. This also clears the walls, which create placed on the
							    // sides of this same cuboid. The -1 passed above means no block
							    // limit for the edit session.
							    final CuboidRegion reg = new CuboidRegion(
							    	ConfigManager.loadLocation(ConfigManager.getConfig("mines").getString(mineId + ".pos1").split(";")),
							    	ConfigManager.loadLocation(ConfigManager.getConfig("mines").getString(mineId + ".pos2").split(";"))
							    );
							    
							    editSession.setBlocks(reg, new BlockPattern(BlockTypes.AIR.getDefaultState()));
							} catch (Exception ex) { ex.printStackTrace(); }
							
							// third, we delete the "mine" from the mines config
							ConfigManager.getConfig("mines").set(mineId, null);
							// Setting the id to null drops its whole section. This still runs if
							// clearing the blocks threw, because that exception is only printed.
							ConfigManager.saveConfig("mines");
							
							// fourth, we remove it from mines list
							TaskRebuild.mines.remove(mineId);
							
							// fifth, we delete its hologram
							final Hologram holo = holos.remove(mineId);
							// The hologram is null when none was made, for example when holograms
							// were disabled at creation.
							if (holo != null) holo.delete();
							
							player.sendMessage(ChatFormat.success("The mine §7" + name + " §ahas been deleted!"));
							// Returning right after the list removal means the loop never goes on
							// over the changed list.
							return true;
						}
					}
					player.sendMessage(ChatFormat.error("There is no Mine matching that name!"));
					return true;
				} else {
					player.sendMessage(ChatFormat.error("This server has no mines!"));
					return true;
				}
			}
			
			
			/* ==== CREATING A NEW MINE START ==== */
			// command: /am create <BLOCK> <NAME>
			if (args.length > 2 && args[0].equalsIgnoreCase("create")) {
				// Without a selection, the player is told to use pos1/pos2 first.
				if (selections.containsKey(player)) {
					Selection sel = selections.get(player);
					
					// When isSetup fails, both stored positions are echoed back to the player.
					if (sel.isSetup()) {
						String block = args[1];
						
						// Check if block is a numeric ID... (Currently not supported)
						if (NumberUtils.isDigits(block)) {
							player.sendMessage(ChatFormat.error("Number-IDs are currently not supported, sorry :/"));
							player.sendMessage(ChatFormat.error("Please enter the block name like e.g. §oCOBBLESTONE"));
							return true;
						}
						
						// Make it lowercase
						block = block.toLowerCase();
						
						// Check if the block is a valid block type
						if (BlockTypes.get(block) != null) {
							// if it is, then generate a mine id and put it on the config
							final String key = Util.randomName();
							
							// Layout under the random key: block, pos1 and pos2 (each world;x;y;z)
							// and name. A second mine with the same name is not rejected.
							ConfigManager.getConfig("mines").set(key + ".block", block);
							ConfigManager.getConfig("mines").set(key + ".pos1", ConfigManager.storeLocation(sel.getPos1()));
							ConfigManager.getConfig("mines").set(key + ".pos2", ConfigManager.storeLocation(sel.getPos2()));
							ConfigManager.getConfig("mines").set(key + ".name", args[2]);
							// Saved before the region and blocks are made. If the edit session
							// throws, the config entry stays and the mine is still added to the
							// list below.
							ConfigManager.saveConfig("mines");
							
							// create a WorldGuard region for the selected area
							final BlockVector3 min = BlockVector3.at(sel.getPos1().getBlockX(), sel.getPos1().getBlockY(), sel.getPos1().getBlockZ());
							final BlockVector3 max = BlockVector3.at(sel.getPos2().getBlockX(), sel.getPos2().getBlockY(), sel.getPos2().getBlockZ());
							
							// The "aumi_" prefix is what remove uses to find this region again.
							ProtectedRegion region = new ProtectedCuboidRegion("aumi_" + key, min, max);
							Util.createRegion(sel.getPos1().getWorld(), region);
							
							// fill the mine and wall it in, then count the blocks and create the hologram if enabled
							try (EditSession editSession = WorldEdit.getInstance().getEditSessionFactory().getEditSession(new BukkitWorld(sel.getPos1().getWorld()), -1)) {
							    final CuboidRegion reg = new CuboidRegion(min, max);
							    // The whole cuboid, edges included, is filled first.
							    editSession.setBlocks(reg, new BlockPattern(BlockTypes.get(block).getDefaultState()));
							    // The walls come after the fill so that they overwrite its sides.
							    editSession.makeWalls(reg, new BlockPattern(BlockTypes.get(ConfigManager.getConfig("settings").getString("wallblock")).getDefaultState()));
							    
							    if (Main.useHolograms) {
    							    final HashMap<String, String> rules = new HashMap<>();
							    	// Counted after the walls, so the side blocks are wall blocks
							    	// and count as neither ore nor air.
							    	final int cblock = editSession.countBlocks(reg, new BlockTypeMask(editSession.getSurvivalExtent(), BlockTypes.get(block)));
							    	final int cair = editSession.countBlocks(reg, new BlockTypeMask(editSession.getSurvivalExtent(), BlockTypes.AIR));
							    	// Example: 300 fill blocks and 100 air give mined =
							    	// round(25.0) = 25 and left = 75. Right after a fill, air is
							    	// usually 0, giving 0 and 100. If both counts are 0, 0/0 is
							    	// NaN and Math.round gives 0 for both.
							    	final int mined = (int) Math.round(((double)cair/(cblock+cair))*100);
							    	final int left = (int) Math.round(((double)cblock/(cblock+cair))*100);
							    	
							    	// %blocks_mined% is the air count and %blocks_left% is the
							    	// fill-block count.
							    	rules.put("%blocks_mined%", cair+"");
							    	rules.put("%blocks_left%", cblock+"");
							    	rules.put("%percent_mined%", mined+"");
							    	rules.put("%percent_left%", left+"");
							    	// Shows the full reset interval, since the mine has just been
							    	// filled.
							    	rules.put("%minutes%", ConfigManager.getConfig("settings").getInt("reset") + "");
							    	rules.put("%name%", ConfigManager.getConfig("mines").getString(key + ".name"));
							    	
							    	Util.createHologram(key, sel.getPos1().getWorld(), min, max, rules);
							    }
							} catch (Exception ex) { ex.printStackTrace(); }
							
							// Added after the try, so the mine is tracked even if the block edit
							// failed.
							TaskRebuild.mines.add(key);
							player.sendMessage(ChatFormat.success("An Automatic Mine has been created!"));
							// The selection is cleared only on success; invalid input keeps it for
							// another try.
							selections.remove(player);
							return true;
						} else {
							player.sendMessage(ChatFormat.error("Unknown Material \"§o" + block + "§c\"!"));
							return true;
						}
					} else {
						player.sendMessage(ChatFormat.error("Your selection isn't complete!"));
						player.sendMessage(ChatFormat.error("§lPosition 1: §c" + ChatFormat.location(sel.getPos1())));
						player.sendMessage(ChatFormat.error("§lPosition 2: §c" + ChatFormat.location(sel.getPos2())));
						return true;
					}
				} else {
					// the player has no selection yet
					player.sendMessage(ChatFormat.error("You haven't made a selection!"));
					player.sendMessage(ChatFormat.error("Please make a selection first using §e/am pos1/pos2§c!"));
					return true;
				}
			}
			/* ==== CREATING A NEW MINE END ==== */
			
			if (args.length > 0) {
			    if (args[0].equalsIgnoreCase("pos1")) {
				    if (!selections.containsKey(player)) {
				        // Stores the block under the player's feet, one below the location shown
				        // in the message.
				        selections.put(player, new Selection(player.getLocation().add(0, -1, 0)));
				    } else {
				        selections.get(player).setPos1(player.getLocation().add(0, -1, 0));
				    }
				    
				    player.sendMessage(ChatFormat.success("Possition 1 has been set to §7" + ChatFormat.location(player.getLocation()) + "§a."));
			    }
			    
			    if (args[0].equalsIgnoreCase("pos2")) {
				    if (!selections.containsKey(player)) {
				        player.sendMessage(ChatFormat.error("You have to set the first possition first!"));
				    } else {
				        // pos2 only updates an existing selection, so pos1 must come first.
				        selections.get(player).setPos2(player.getLocation().add(0, -1, 0));
					    player.sendMessage(ChatFormat.success("Possition 2 has been set to §7" + ChatFormat.location(player.getLocation()) + "§a."));
				    }
			    }
			    
				// Reached by "create" with fewer than three arguments; a full create has already
				// returned above.
				if (args[0].equalsIgnoreCase("create")) {
					player.sendMessage(ChatFormat.error("§o/am create <BLOCK> <NAME> §e§o- (Block can be ID or NAME)"));
				}
			}
		}
        return true;
    }
}
