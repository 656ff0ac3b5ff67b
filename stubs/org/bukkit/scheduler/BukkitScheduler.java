/* Stand-in for the Bukkit API's scheduler: server time moves only when the stand-in server advances it, tick by tick. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;

	private static class Task {
		final Runnable runnable;
		final long period;
		long due;

		Task(Runnable runnable, long due, long period) {
			this.runnable = runnable;
			this.due = due;
			this.period = period;
		}
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return scheduleSyncRepeatingTask(plugin, task, delay, -1);
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(task, currentTick + delay, period));
		return tasks.size();
	}

	/** Runs the tasks as they fall due; one that throws is printed, and time goes on. */
	public void advance(long ticks) {
		for (long end = currentTick + ticks; currentTick < end;) {
			currentTick++;
			for (Task task : new ArrayList<>(tasks)) {
				if (task.due <= currentTick) {
					try {
						task.runnable.run();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					if (task.period < 0) {
						tasks.remove(task);
					}
					task.due += Math.max(task.period, 1);
				}
			}
		}
	}
}
