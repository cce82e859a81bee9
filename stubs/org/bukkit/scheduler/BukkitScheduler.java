// Stand-in for Bukkit's scheduler: asynchronous timers on a thread of their own, a tick being 50 ms.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "Scheduler");
        thread.setDaemon(true);
        return thread;
    });

    public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        timers.scheduleAtFixedRate(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, delay * 50, period * 50, TimeUnit.MILLISECONDS);
    }

    public void cancelTasks(Plugin plugin) {
        // This ends the timers of every plug-in and the scheduler itself, so later scheduling is
        // rejected; Bukkit cancels only this plug-in's tasks.
        timers.shutdownNow();
    }
}
