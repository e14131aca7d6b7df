// Stand-in for WorldGuard 7's com.sk89q.worldguard.protection.managers.RegionManager (stubs/): a world's regions, saved
// to its file on each change and read back from it.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class RegionManager {
    private final File file;
    private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

    /** Each region is saved as its id and the six numbers of its two corners. */
    public RegionManager(File file) {
        this.file = file;
        if (!file.exists()) return;
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Map<String, List<Integer>> saved = new Yaml().load(reader);
            if (saved != null) saved.forEach((id, c) -> regions.put(id,
                new ProtectedCuboidRegion(id, BlockVector3.at(c.get(0), c.get(1), c.get(2)), BlockVector3.at(c.get(3), c.get(4), c.get(5)))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId(), region);
        // Saves at once; WorldGuard saves changes in the background.
        save();
    }

    /**
     * Returns nothing; WorldGuard's returns the set of removed regions.
     */
    public void removeRegion(String id) {
        regions.remove(id);
        save();
    }

    public Map<String, ProtectedRegion> getRegions() {
        return Collections.unmodifiableMap(regions);
    }

    /**
     * Writes only ids and corners; WorldGuard's regions.yml also holds type, flags, members and
     * priority.
     */
    private void save() {
        Map<String, List<Integer>> saved = new LinkedHashMap<>();
        regions.forEach((id, region) -> {
            BlockVector3 min = region.getMinimumPoint();
            BlockVector3 max = region.getMaximumPoint();
            saved.put(id, Arrays.asList(min.getX(), min.getY(), min.getZ(), max.getX(), max.getY(), max.getZ()));
        });
        file.getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            new Yaml().dump(saved, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
