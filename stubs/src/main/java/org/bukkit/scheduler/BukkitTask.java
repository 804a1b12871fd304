// Stand-in for Bukkit's BukkitTask: one scheduled task, sync (run at ticks) or async (run on another thread).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Unlike Bukkit, where BukkitTask is an interface, this stub is a concrete class, and it exposes
 * no isSync or getOwner although it stores both.
 */
public class BukkitTask {
    final BukkitScheduler scheduler;
    final int id;
    final Plugin owner;
    final Runnable runnable;
    final boolean sync;
    final long period;
    long nextTick;
    private volatile boolean cancelled;

    BukkitTask(BukkitScheduler scheduler, int id, Plugin owner, Runnable runnable, boolean sync, long nextTick, long period) {
        this.scheduler = scheduler;
        this.id = id;
        this.owner = owner;
        this.runnable = runnable;
        this.sync = sync;
        this.nextTick = nextTick;
        this.period = period;
    }

    public int getTaskId() {
        return id;
    }

    public void cancel() {
        scheduler.cancelTask(id);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    void markCancelled() {
        cancelled = true;
    }
}
