/*
 * Handles the automaticmines command for players. A sender needs at least one of the admin, list
 * or tp permissions to get in. Then list and tp run for their own permission or admin, and only
 * admins reach help, wallblock, remove, create, pos1 and pos2. The two corners of a mine are
 * collected per player in a selection map held by this executor, and pos1 must be set before pos2
 * or create. A mine ties together a random key in the "mines" config (block, pos1, pos2, name), an
 * entry in TaskRebuild.mines and a WorldGuard region named "aumi_" plus that key.
 */
package de.draravio.automaticmines.command;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldedit.function.pattern.BlockPattern;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.world.block.BlockTypes;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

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
     * Keyed by the player object and kept for the lifetime of this executor, which Main creates
     * once. Create removes an entry only when it succeeds.
     */
    private HashMap<Player, Selection> selections = new HashMap<>();

    @SuppressWarnings("deprecation")
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Rejects senders holding none of the three nodes; each subcommand below checks its own
        // node again.
        if (!sender.hasPermission("automaticmines.admin") && !sender.hasPermission("automaticmines.list") && !sender.hasPermission("automaticmines.tp")) {
            sender.sendMessage(ChatFormat.NO_PERMS);
            return true;
        }

        // Everything after this casts to Player, so console and other senders stop here.
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command is only available for players!");
            return true;
        }
        Player p = (Player) sender;

        if (args.length > 0) {
            if ((sender.hasPermission("automaticmines.list") || sender.hasPermission("automaticmines.admin")) && args[0].equalsIgnoreCase("list")) {
                if (TaskRebuild.mines.size() > 0) {
                    StringBuilder output = new StringBuilder();
                    FileConfiguration config = ConfigManager.getConfig("mines");

                    for (String mine : TaskRebuild.mines) {
                        // Positions are stored as "world;x;y;z", so a pos1 of "world;10;64;-5" is
                        // shown as "(world,10,64,-5)" after the mine's capitalised name.
                        output.append("§7" + Util.ucFirst(config.getString(mine + ".name")) + " §8§o(" + config.getString(mine + ".pos1").replaceAll(";",",") + ")§7, ");
                    }
                    // Each entry ends in ", ", so deleting the character two from the end drops
                    // the last comma and leaves only the trailing space.
                    output.deleteCharAt(output.length() - 2);
                    p.sendMessage(output.toString());
                    return true;
                } else {
                    p.sendMessage(ChatFormat.error("There are no mines on the server!"));
                    return true;
                }
            }
            if ((sender.hasPermission("automaticmines.tp") || sender.hasPermission("automaticmines.admin")) && args[0].equalsIgnoreCase("tp")) {
                if (args.length > 1) {
                    for (String s : TaskRebuild.mines) {
                        // Names match case-insensitively, and the first mine in TaskRebuild.mines
                        // order with that name wins.
                        if (ConfigManager.getConfig("mines").getString(s + ".name").equalsIgnoreCase(args[1])) {
                            String[] pos = ConfigManager.getConfig("mines").getString(s + ".pos1").split(";");
                            // Only pos1's world, x and z matter here: the player is placed one
                            // block above the highest block in that column, so stored y has no
                            // effect.
                            p.teleport(Bukkit.getWorld(pos[0]).getHighestBlockAt(new Location(Bukkit.getWorld(pos[0]), Integer.valueOf(pos[1]), Integer.valueOf(pos[2]), Integer.valueOf(pos[3]))).getLocation().add(0D, 1D, 0D));
                            p.sendMessage(ChatFormat.success("You have been teleported to " + args[1]) + "!");
                            return true;
                        }
                    }
                    p.sendMessage(ChatFormat.error("There is no Mine matching that name!"));
                    return true;
                } else {
                    p.sendMessage(ChatFormat.error("/am tp <name>"));
                }
            }
        }
        // Only admins get past this point, and list and tp calls that returned above never reach
        // it.
        if (sender.hasPermission("automaticmines.admin")) {
            if (args.length == 0) {
                p.sendMessage("§2§l(AM) » §f§7To create a automatic mine, define two points.");
                p.sendMessage("§2§l(AM) » §f§7These points have to create a square");
                p.sendMessage("§2§l(AM) » §f§7Type §e/am pos1 §7and §e/am pos2 §7to define those.");
                p.sendMessage("§2§l(AM) » §f§7Now type §e/am create <BLOCK> <NAME> §7creating an");
                p.sendMessage("§2§l(AM) » §f§7AM with the given BLOCK Paramter.");
                if (TaskRebuild.mines.size() > 0) {
                    p.sendMessage("\n§2§l(AM) » §f§b§lWant to list all Mines? -> §b§o/am list");
                }
            }
            if (args.length > 1) {
                if (args[0].equalsIgnoreCase("wallblock")) {
                    String block = args[1].toLowerCase();
                    // Block names are lowercased and looked up in WorldEdit's BlockTypes, so plain
                    // numbers are turned away before the lookup.
                    if (NumberUtils.isDigits(block)) {
                        p.sendMessage(ChatFormat.error("The block type cannot be numeric!"));
                    } else if (BlockTypes.get(block) != null) {
                        ConfigManager.getConfig("settings").set("wallblock", block);
                        ConfigManager.saveConfig("settings");
                        p.sendMessage(ChatFormat.success("You successfully changed the wallblock!"));
                        // The static field is updated as well as the file, so the new wall block
                        // takes effect without reloading the config.
                        BreakEvent.block = block;
                    } else {
                        p.sendMessage(ChatFormat.error("Unknown Material \"§o" + block + "§c\"!"));
                    }
                    return true;
                } else if (args[0].equalsIgnoreCase("remove")) {
                    String name = args[1];

                    if (TaskRebuild.mines.size() > 0) {
                        for (String s : TaskRebuild.mines) {
                            if (ConfigManager.getConfig("mines").getString(s + ".name").equalsIgnoreCase(name)) {
                                // The world name is the first ";"-separated part of pos1; the same
                                // world is used for the region removal and the edit session.
                                String world = ConfigManager.getConfig("mines").getString(s + ".pos1").split(";")[0];

                                // Removes the WorldGuard region that create registered under the
                                // "aumi_" prefix for this key.
                                Util.container.get(new BukkitWorld(Bukkit.getWorld(world))).removeRegion("aumi_" + s);
                                // An edit session with a block limit of -1 has no change limit; if
                                // it fails, the stack trace is printed and the config entry is
                                // still deleted below.
                                try (EditSession editSession =
                                             WorldEdit.getInstance().getEditSessionFactory().getEditSession(new BukkitWorld(Bukkit.getWorld(world)), -1)) {
                                    CuboidRegion reg = new CuboidRegion(
                                            ConfigManager.loadLocation(ConfigManager.getConfig("mines").getString(s + ".pos1").split(";")),
                                            ConfigManager.loadLocation(ConfigManager.getConfig("mines").getString(s + ".pos2").split(";")));

                                    // Clears the whole cuboid between the stored corners, walls
                                    // included, by filling it with air.
                                    editSession.setBlocks(reg, new BlockPattern(BlockTypes.AIR.getDefaultState()));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // Setting the key to null drops the whole mine section, and the
                                // file is saved at once. Removing from TaskRebuild.mines happens
                                // inside the loop, which is safe only because the method returns
                                // straight after.
                                ConfigManager.getConfig("mines").set(s, null);
                                ConfigManager.saveConfig("mines");
                                TaskRebuild.mines.remove(s);
                                p.sendMessage(ChatFormat.success("The mine §7" + name + " §ahas been deleted!"));
                                return true;
                            }
                        }
                        p.sendMessage(ChatFormat.error("There is no Mine matching that name!"));
                        return true;
                    } else {
                        p.sendMessage(ChatFormat.error("This server has no mines!"));
                        return true;
                    }
                }

                // Create needs three arguments: create, the block name and the mine name.
                if (args.length > 2) {
                    if (args[0].equalsIgnoreCase("create")) {
                        if (selections.containsKey(p)) {
                            Selection sel = selections.get(p);

                            // An incomplete selection is reported with both corners, so the player
                            // can see which one is missing.
                            if (sel.isSetup()) {
                                String block = args[1];
                                if (NumberUtils.isDigits(block)) {
                                    p.sendMessage(ChatFormat.error("Number-IDs are currently not supported, sorry :/"));
                                    p.sendMessage(ChatFormat.error("Please enter the block name like e.g. §oCOBBLESTONE"));
                                    return true;
                                } else {
                                    block = block.toLowerCase();
                                }

                                if (BlockTypes.get(block) != null) {
                                    // The random key, not the player-given name, identifies the
                                    // mine in config, in the region name and in TaskRebuild.mines,
                                    // so two mines may share a name.
                                    String key = Util.randomName();
                                    ConfigManager.getConfig("mines").set(key + ".block", block);
                                    ConfigManager.getConfig("mines").set(key + ".pos1", ConfigManager.storeLocation(sel.getPos1()));
                                    ConfigManager.getConfig("mines").set(key + ".pos2", ConfigManager.storeLocation(sel.getPos2()));
                                    ConfigManager.getConfig("mines").set(key + ".name", args[2]);
                                    ConfigManager.saveConfig("mines");

                                    // pos1 and pos2 are passed as min and max as they were set,
                                    // without sorting the coordinates; both come from the
                                    // selection's block coordinates.
                                    BlockVector3 min = BlockVector3.at(sel.getPos1().getBlockX(), sel.getPos1().getBlockY(), sel.getPos1().getBlockZ());
                                    BlockVector3 max = BlockVector3.at(sel.getPos2().getBlockX(), sel.getPos2().getBlockY(), sel.getPos2().getBlockZ());

                                    // The region id uses the same "aumi_" prefix that remove looks
                                    // up.
                                    ProtectedRegion region = new ProtectedCuboidRegion("aumi_" + key, min, max);
                                    Util.createRegion(sel.getPos1().getWorld(), region);

                                    try (EditSession editSession =
                                                 WorldEdit.getInstance().getEditSessionFactory().getEditSession(new BukkitWorld(sel.getPos1().getWorld()), -1)) {
                                        CuboidRegion reg = new CuboidRegion(min, max);
                                        // The cuboid is filled with the mine block first and the
                                        // walls are drawn over it afterwards, so the sides end up
                                        // as the wall block from settings and only the inside
                                        // keeps the mine block.
                                        editSession.setBlocks(reg, new BlockPattern(BlockTypes.get(block).getDefaultState()));
                                        editSession.makeWalls(reg, new BlockPattern(BlockTypes.get(ConfigManager.getConfig("settings").getString("wallblock")).getDefaultState()));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // Adding the key to TaskRebuild.mines is what makes list, tp
                                    // and remove find the new mine.
                                    TaskRebuild.mines.add(key);
                                    p.sendMessage(ChatFormat.success("An Automatic Mine has been created!"));
                                    // The selection is dropped only after a successful create, so
                                    // a failed create can be retried with the same corners.
                                    selections.remove(p);
                                } else {
                                    p.sendMessage(ChatFormat.error("Unknown Material \"§o" + block + "§c\"!"));
                                }


                            } else {
                                p.sendMessage(ChatFormat.error("Your selection isn't complete!"));
                                p.sendMessage(ChatFormat.error("§lPosition 1: §c" + ChatFormat.location(sel.getPos1())));
                                p.sendMessage(ChatFormat.error("§lPosition 2: §c" + ChatFormat.location(sel.getPos2())));
                            }
                        } else {
                            p.sendMessage(ChatFormat.error("You haven't made a selection!"));
                            p.sendMessage(ChatFormat.error("Please make a selection first using §e/am pos1/pos2§c!"));
                        }
                        return true;
                    }
                }
            }

            // pos1 and pos2 are checked for any argument count, so extra arguments after them are
            // ignored.
            if (args.length > 0) {
                if (args[0].equalsIgnoreCase("pos1")) {
                    if (!selections.containsKey(p)) {
                        // The stored corner is one block below the player's location, the block
                        // under their feet. A first pos1 creates the selection, and later ones
                        // only replace its first corner.
                        selections.put(p, new Selection(p.getLocation().add(0D, -1D, 0D)));
                    } else {
                        selections.get(p).setPos1(p.getLocation().add(0D, -1D, 0D));
                    }
                    p.sendMessage(ChatFormat.success("Possition 1 has been set to §7" + ChatFormat.location(p.getLocation()) + "§a."));
                }
                // pos2 needs an existing selection, which only pos1 creates.
                if (args[0].equalsIgnoreCase("pos2")) {
                    if (!selections.containsKey(p)) {
                        p.sendMessage(ChatFormat.error("You have to set the first possition first!"));
                    } else {
                        selections.get(p).setPos2(p.getLocation().add(0D, -1D, 0D));
                        p.sendMessage(ChatFormat.success("Possition 2 has been set to §7" + ChatFormat.location(p.getLocation()) + "§a."));
                    }
                }
                // A create with three or more arguments has already returned above, so this usage
                // hint only shows when a block or name is missing.
                if (args[0].equalsIgnoreCase("create")) {
                    p.sendMessage(ChatFormat.error("§o/am create <BLOCK> <NAME> §e§o- (Block can be ID or NAME)"));
                }
            }
        }
        return true;
    }
}
