// Stand-in for the Minecraft server (stubs/), the host that loads the plug-in: one player, Steve, is online in an empty
// world called "world", beside a second empty world, "world_nether"; WorldEdit, WorldGuard and (unless left out) HolographicDisplays count as enabled; the scheduler
// runs on ticks; the console is read line by line from standard input. Player messages are printed as "[Steve] ...",
// log lines as "[INFO] ..." and broadcasts as "[Broadcast] ...".
package org.bukkit;

import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    public static final String WITHOUT_HOLOGRAMS = "--without-holographicdisplays";

    private final File folder;
    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final World world = new World("world");
    private final World nether = new World("world_nether");
    private final Player player;
    private final CommandSender console;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Plugin plugin;

    /** A server whose working folder is folder and whose output goes to out. */
    public Server(File folder, PrintStream out, boolean holographicDisplays) {
        this.folder = folder;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        player = new Player("Steve", new Location(world, 0.5, 64, 0.5), out);
        console = new CommandSender() {
            @Override
            public void sendMessage(String message) {
                out.println(message);
            }

            @Override
            public boolean hasPermission(String name) {
                return true;
            }
        };
        List<String> enabled = new ArrayList<>(Arrays.asList("WorldEdit", "WorldGuard"));
        if (holographicDisplays) enabled.add("HolographicDisplays");
        pluginManager = new PluginManager(enabled);
        Bukkit.setServer(this);
    }

    /** Loads the plug-in from its jar (or folder of classes), registers its commands, enables it and runs the first tick. */
    public void start(File pluginFile) throws Exception {
        new File(folder, "plugins").mkdirs();
        plugin = new JavaPluginLoader(this).loadPlugin(pluginFile);
        plugin.getDescription().getCommands().forEach((name, options) -> {
            PluginCommand command = new PluginCommand(name);
            commands.put(name, command);
            Object aliases = options == null ? null : options.get("aliases");
            if (aliases instanceof String) aliases = Collections.singletonList(aliases);
            if (aliases != null) for (Object alias : (List<?>) aliases) commands.put(alias.toString(), command);
        });
        pluginManager.enablePlugin(plugin);
        scheduler.tick();
    }

    public void stop() {
        pluginManager.disablePlugin(plugin);
    }

    /** Runs one console line; see the README for the lines it takes. */
    public void console(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "op":
            case "deop":
                player.setOp(words[0].equals("op"));
                break;
            case "perm":
                player.setPermission(words.length > 1 ? words[1] : null);
                break;
            case "tp":
                player.teleport(new Location(words.length > 4 ? getWorld(words[4]) : world, Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
                break;
            case "break":
                blockAction(new BlockBreakEvent(block(words), player), Material.AIR);
                break;
            case "place":
                blockAction(new BlockPlaceEvent(block(words), player), Material.valueOf(words[4].toUpperCase(Locale.ROOT)));
                break;
            case "block":
                out.println(block(words).getType());
                break;
            case "tick":
                for (int i = Integer.parseInt(words[1]); i > 0; i--) scheduler.tick();
                break;
            case "holograms":
                HologramsAPI.getHolograms(plugin).forEach(out::println);
                break;
            default:
                if (!words[0].isEmpty()) dispatchCommand(words[0].startsWith("/") ? player : console, line.trim().replaceFirst("^/", ""));
        }
    }

    private Block block(String[] words) {
        return world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private void blockAction(BlockEvent event, Material result) {
        pluginManager.callEvent(event);
        if (!event.isCancelled()) event.getBlock().setType(result);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public Logger getLogger() {
        return logger;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : nether.getName().equals(name) ? nether : null;
    }

    public File getWorldContainer() {
        return folder;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public int broadcastMessage(String message) {
        out.println("[Broadcast] " + message);
        // Always 1 here; Bukkit returns how many recipients got the message.
        return 1;
    }

    /** java -jar server.jar PLUGIN_JAR [--without-holographicdisplays], run in the server's working folder. */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        Server server = new Server(new File("."), out, !Arrays.asList(args).contains(WITHOUT_HOLOGRAMS));
        server.start(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.console(line);
            } catch (RuntimeException e) {
                out.println("Error in \"" + line + "\": " + e);
            }
        }
        server.stop();
    }
}
