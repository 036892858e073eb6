// Stand-in for Bukkit's BukkitRunnable: a task the server runs later on its own thread
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    private BukkitTask task;

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        // Bukkit throws if already scheduled.
        task = ((CraftServer) Bukkit.getServer()).schedule(this, delay);
        return task;
    }

    public void cancel() {
        task.cancel();
    }
}
