// Stand-in for Bukkit's BukkitScheduler: sync tasks run at server ticks (20 a second), async ones on a thread pool.
package org.bukkit.scheduler;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Logger logger;
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, BukkitTask> tasks = new ConcurrentHashMap<>();
    private final AtomicInteger asyncRunning = new AtomicInteger();
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Scheduler async worker");
        thread.setDaemon(true);
        return thread;
    });
    private volatile long currentTick;

    public BukkitScheduler(Logger logger) {
        this.logger = logger;
    }

    /** Runs on the next tick. */
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(plugin, task, true, 1, 0);
    }

    /** First run after delay ticks (at least the next tick), then every period ticks. */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, true, delay, Math.max(1, period));
    }

    /** Runs now on another thread. */
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        checkEnabled(plugin);
        BukkitTask scheduled = new BukkitTask(this, ids.incrementAndGet(), plugin, task, false, currentTick, 0);
        submit(scheduled);
        return scheduled;
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period).getTaskId();
    }

    /** Timed in ticks like a sync task, but each run goes to another thread. */
    public int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, false, delay, Math.max(1, period)).getTaskId();
    }

    public void cancelTask(int taskId) {
        BukkitTask task = tasks.remove(taskId);
        if (task != null) {
            task.markCancelled();
        }
    }

    /** Host side: cancels every pending task of the plug-in. */
    public void cancelTasks(Plugin plugin) {
        for (BukkitTask task : tasks.values()) {
            if (task.owner == plugin) {
                cancelTask(task.id);
            }
        }
    }

    /** Host side: advances one tick and runs the sync tasks due by then, in order; async ones due are handed off. */
    public void tick() {
        long now = ++currentTick;
        List<BukkitTask> due = tasks.values().stream().filter(task -> task.nextTick <= now)
                .sorted(Comparator.comparingLong((BukkitTask task) -> task.nextTick).thenComparingInt(task -> task.id)).toList();
        for (BukkitTask task : due) {
            if (task.isCancelled()) {
                continue;
            }
            if (task.period > 0) {
                task.nextTick = now + task.period;
            } else {
                tasks.remove(task.id);
            }
            if (task.sync) {
                run(task);
            } else {
                submit(task);
            }
        }
    }

    /** Host side: waits until no async task is running; false on timeout. */
    public boolean awaitAsync(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (asyncRunning.get() > 0) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            Thread.sleep(2);
        }
        return true;
    }

    /** Host side: drops all tasks and stops the async threads. */
    public void shutdown() {
        for (Integer id : tasks.keySet()) {
            cancelTask(id);
        }
        executor.shutdown();
        try {
            if (!executor.awaitTermination(2, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException ex) {
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    private BukkitTask add(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
        checkEnabled(plugin);
        BukkitTask task = new BukkitTask(this, ids.incrementAndGet(), plugin, runnable, sync, currentTick + Math.max(1, delay), period);
        tasks.put(task.id, task);
        return task;
    }

    private void checkEnabled(Plugin plugin) {
        if (plugin == null || !plugin.isEnabled()) {
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        }
    }

    private void submit(BukkitTask task) {
        asyncRunning.incrementAndGet();
        try {
            executor.execute(() -> {
                try {
                    run(task);
                } finally {
                    asyncRunning.decrementAndGet();
                }
            });
        } catch (RuntimeException ex) {
            asyncRunning.decrementAndGet();
            throw ex;
        }
    }

    private void run(BukkitTask task) {
        try {
            task.runnable.run();
        } catch (Throwable ex) {
            logger.log(Level.WARNING, "Task #" + task.id + " for " + task.owner.getName() + " generated an exception", ex);
        }
    }
}
