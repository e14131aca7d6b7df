// Stand-in for the Bukkit API's org.bukkit.plugin.Plugin (stubs/).
package org.bukkit.plugin;

public interface Plugin {
    PluginDescriptionFile getDescription();

    void onEnable();

    void onDisable();
}
