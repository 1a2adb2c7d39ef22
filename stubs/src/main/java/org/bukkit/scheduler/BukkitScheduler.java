// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private record Task(JavaPlugin plugin, Runnable runnable, long due) {}

    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    /**
     * Bukkit throws when a disabled plugin schedules; this stub queues the task and skips it at
     * run time.
     */
    public synchronized void runTask(JavaPlugin plugin, Runnable task) { tasks.add(new Task(plugin, task, tick + 1)); }

    public synchronized void cancelTasks(JavaPlugin plugin) { tasks.removeIf(task -> task.plugin() == plugin); }

    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            tick++;
            for (Iterator<Task> it = tasks.iterator(); it.hasNext(); ) {
                Task task = it.next();
                if (task.due() <= tick) {
                    due.add(task);
                    it.remove();
                }
            }
        }
        for (Task task : due) if (task.plugin().isEnabled()) task.runnable().run();
    }
}
