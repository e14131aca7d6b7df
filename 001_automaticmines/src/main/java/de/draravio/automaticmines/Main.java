/*
 * Starts the plugin by storing the running instance in a static field, making sure the data folder
 * exists and filling in default settings. It then registers the command executor and the
 * block-break listener and starts the rebuild task. Settings are saved before those three are set
 * up, so the file already holds every default key by then.
 */
package de.draravio.automaticmines;

import de.draravio.automaticmines.command.CommandAM;
import de.draravio.automaticmines.event.BreakEvent;
import de.draravio.automaticmines.task.TaskRebuild;
import de.draravio.automaticmines.util.ConfigManager;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    public static Main instance;

    private Logger log = Bukkit.getLogger();

    @Override
    public void onEnable() {
        // Assigned first, so the static instance is set before any of the setup steps below run.
        instance = this;
        createDirectory();
        createSettings();
        getCommand("automaticmines").setExecutor(new CommandAM());
        getServer().getPluginManager().registerEvents(new BreakEvent(), this);
        TaskRebuild.startRebuildTask();
        log.info("[AM] AutomaticMines by examplemaker has been enabled!");
        log.info("[AM] Currently running v" + getDescription().getVersion());
    }

    @Override
    public void onDisable() {
        log.info("[AM] AutomaticMines has been disabled!");
    }

    private void createDirectory() {
        File f = new File(getDataFolder() + "/");
        if (!f.exists()) {
            f.mkdir();
        }
    }

    private void createSettings() {
        // Each default is written only when its key is missing, so values an admin has already
        // changed are kept; the file is saved on every start either way.
        if (!ConfigManager.getConfig("settings").contains("wallblock")) {
            ConfigManager.getConfig("settings").set("wallblock", "bedrock");
        }
        if (!ConfigManager.getConfig("settings").contains("reset")) {
            ConfigManager.getConfig("settings").set("reset", 30);
        }
        if (!ConfigManager.getConfig("settings").contains("resetmessage")) {
            ConfigManager.getConfig("settings").set("resetmessage", "§a§lAll Mines have been resetted!");
        }
        ConfigManager.saveConfig("settings");
    }
}
