// Stand-in for the Bukkit API's org.bukkit.plugin.PluginManager (stubs/): which plug-ins are enabled, and the
// listeners' @EventHandler methods that events are handed to.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final Set<String> enabled;
    private final List<Entry<Listener, Method>> handlers = new ArrayList<>();

    /** @param enabled the plug-ins that the host counts as enabled from the start */
    public PluginManager(Collection<String> enabled) {
        this.enabled = new HashSet<>(enabled);
    }

    public boolean isPluginEnabled(String name) {
        return enabled.contains(name);
    }

    public void enablePlugin(Plugin plugin) {
        plugin.onEnable();
        enabled.add(plugin.getDescription().getName());
    }

    public void disablePlugin(Plugin plugin) {
        plugin.onDisable();
        enabled.remove(plugin.getDescription().getName());
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods())
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(new SimpleEntry<>(listener, method));
    }

    /** Hands the event to every registered handler whose parameter takes it. */
    public void callEvent(Event event) {
        for (Entry<Listener, Method> handler : handlers) {
            if (!handler.getValue().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.getValue().invoke(handler.getKey(), event);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
