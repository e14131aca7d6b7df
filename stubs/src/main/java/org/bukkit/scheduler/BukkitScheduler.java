// Stand-in for the Bukkit API's org.bukkit.scheduler.BukkitScheduler (stubs/): repeating tasks run on the server's
// ticks (20 a second).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int lastId;
    private long currentTick;

    /** The task first runs after delay ticks (at the next tick at the earliest), then every period ticks. */
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        tasks.put(++lastId, new Task(task, currentTick + Math.max(delay, 1), Math.max(period, 1)));
        return lastId;
    }

    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    /** The host's tick: runs each task that is due, in the order they were scheduled; a task that throws is logged. */
    public void tick() {
        currentTick++;
        for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
            Task task = entry.getValue();
            if (tasks.get(entry.getKey()) != task || task.next > currentTick) continue;
            task.next = currentTick + task.period;
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                Bukkit.getLogger().warning("Task #" + entry.getKey() + " generated an exception: " + e);
            }
        }
    }

    private static final class Task {
        final Runnable runnable;
        final long period;
        long next;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }
}
