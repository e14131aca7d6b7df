// Stand-in for HolographicDisplays 2's com.gmail.filoghost.holographicdisplays.api.HologramsAPI (stubs/): the holograms
// that each plug-in has made and not deleted.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public final class HologramsAPI {
    private static final Map<Plugin, List<Hologram>> HOLOGRAMS = new WeakHashMap<>();

    private HologramsAPI() {
    }

    /**
     * Unlike HolographicDisplays, this checks no nulls or thread and spawns nothing; it only
     * records the hologram.
     */
    public static Hologram createHologram(Plugin plugin, Location source) {
        List<Hologram> holograms = HOLOGRAMS.computeIfAbsent(plugin, p -> new ArrayList<>());
        Hologram hologram = new Hologram(source, holograms);
        holograms.add(hologram);
        return hologram;
    }

    public static Collection<Hologram> getHolograms(Plugin plugin) {
        return new ArrayList<>(HOLOGRAMS.getOrDefault(plugin, new ArrayList<>()));
    }
}
