package org.bukkit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Stand-in for the Bukkit server: its online players, event dispatch and tick scheduler. The host
 * (a test or the example) joins and quits players, advances ticks and resets the server.
 */
public final class Bukkit {

    private static final List<Player> PLAYERS = new ArrayList<>();
    private static final List<Handler> HANDLERS = new ArrayList<>();
    private static final List<Task> TASKS = new ArrayList<>();
    private static final Server SERVER = new Server();
    private static long currentTick;

    private Bukkit() {
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        // Returns a snapshot copy, while CraftBukkit returns a live read-only view of the online
        // players.
        return List.copyOf(PLAYERS);
    }

    public static PluginManager getPluginManager() {
        return SERVER;
    }

    public static BukkitScheduler getScheduler() {
        return SERVER;
    }

    public static Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }

    /** Host: the player comes online and PlayerJoinEvent is called. */
    public static void join(Player player) {
        PLAYERS.add(player);
        SERVER.callEvent(new PlayerJoinEvent(player));
    }

    /** Host: PlayerQuitEvent is called and the player goes offline. */
    public static void quit(Player player) {
        SERVER.callEvent(new PlayerQuitEvent(player));
        PLAYERS.remove(player);
    }

    /** Host: runs the given number of server ticks. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : List.copyOf(TASKS)) {
                if (task.due != currentTick) continue;
                // A period of 0 or less runs the task only once here. Bukkit's runTaskTimer
                // instead turns a zero period into one tick and repeats.
                if (task.period > 0)
                    task.due += task.period;
                else
                    TASKS.remove(task);
                task.runnable.run();
            }
        }
    }

    /** Host: a fresh server with no players, listeners or tasks. */
    public static void reset() {
        PLAYERS.clear();
        HANDLERS.clear();
        TASKS.clear();
    }

    private record Handler(Listener listener, Method method, EventHandler annotation) {
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long due;

        private Task(Runnable runnable, long delay, long period) {
            this.runnable = runnable;
            this.period = period;
            this.due = currentTick + Math.max(1, delay);
        }
    }

    private static final class Server implements PluginManager, BukkitScheduler {

        @Override
        public void registerEvents(Listener listener, Plugin plugin) {
            for (Method method : listener.getClass().getMethods()) {
                EventHandler annotation = method.getAnnotation(EventHandler.class);
                if (annotation != null)
                    HANDLERS.add(new Handler(listener, method, annotation));
            }
            HANDLERS.sort(Comparator.comparing(handler -> handler.annotation().priority()));
        }

        @Override
        public void callEvent(Event event) {
            for (Handler handler : List.copyOf(HANDLERS)) {
                if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
                if (handler.annotation().ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) continue;
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // A failing handler stops dispatch with IllegalStateException. Bukkit instead
                    // logs "Could not pass event" at SEVERE and goes on to the next handler.
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e);
                }
            }
        }

        @Override
        public BukkitTask runTask(Plugin plugin, Runnable task) {
            return this.runTaskTimer(plugin, task, 0, 0);
        }

        @Override
        public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
            return this.runTaskTimer(plugin, task, delay, 0);
        }

        @Override
        public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
            Task task = new Task(runnable, delay, period);
            TASKS.add(task);
            return task;
        }
    }
}
