// Stand-in for the Bukkit API (not the real Bukkit): tasks by ticks, on the main thread (the one that
// calls tick) or on worker threads.
package org.bukkit.scheduler;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private static final class Task {
        final Runnable job;
        final long period;
        final boolean async;
        final long order;
        long due;

        Task(Runnable job, long due, long period, boolean async, long order) {
            this.job = job;
            this.due = due;
            this.period = period;
            this.async = async;
            this.order = order;
        }
    }

    private final PriorityQueue<Task> tasks =
            new PriorityQueue<>(Comparator.comparingLong((Task t) -> t.due).thenComparingLong(t -> t.order));
    private final ExecutorService workers = Executors.newCachedThreadPool(job -> {
        Thread thread = new Thread(job, "Scheduler worker");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicInteger working = new AtomicInteger();
    private long now;
    private long order;

    public void runTask(Plugin plugin, Runnable task) {
        // The plugin is ignored, so null passes, and no BukkitTask comes back to cancel; Bukkit
        // rejects a null or disabled plugin.
        schedule(task, 1, 0, false);
    }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        // Starts at once on a worker, not at the next tick as in Bukkit.
        runAsync(task);
    }

    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        schedule(task, delay, period, false);
    }

    public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        schedule(task, delay, period, true);
    }

    private synchronized void schedule(Runnable job, long delay, long period, boolean async) {
        tasks.add(new Task(job, now + Math.max(1, delay), period, async, order++));
    }

    private void runAsync(Runnable job) {
        working.incrementAndGet();
        workers.execute(() -> {
            try {
                run(job);
            } finally {
                working.decrementAndGet();
            }
        });
    }

    private static void run(Runnable job) {
        try {
            job.run();
        } catch (RuntimeException | Error e) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Task threw an exception", e);
        }
    }

    /** Moves time on by that many ticks, running each task that falls due on the calling thread. */
    public void tick(long ticks) {
        long end;
        synchronized (this) {
            end = now + ticks;
        }
        while (true) {
            Task task;
            synchronized (this) {
                task = tasks.peek();
                if (task == null || task.due > end) {
                    now = end;
                    return;
                }
                tasks.poll();
                now = task.due;
                // A period of 0 or less runs once, whereas Bukkit turns a timer period of 0 into 1
                // tick.
                if (task.period > 0) {
                    task.due += task.period;
                    tasks.add(task);
                }
            }
            if (task.async) {
                runAsync(task.job);
            } else {
                run(task.job);
            }
        }
    }

    /** Ticks until no worker runs and no one-off task waits, for at most ten seconds. */
    public void settle() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            if (working.get() > 0) {
                Thread.sleep(10);
                continue;
            }
            synchronized (this) {
                if (tasks.stream().allMatch(task -> task.period > 0)) {
                    return;
                }
            }
            tick(1);
        }
    }

    public void shutdown() {
        workers.shutdownNow();
    }
}
