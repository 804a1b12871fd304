// Stand-in for Bukkit's PluginManager: the loaded plug-ins, enabling/disabling them, and event dispatch to @EventHandler methods.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, Class<?> type, EventPriority priority,
                           boolean ignoreCancelled) {
    }

    private final Logger logger;
    private final BukkitScheduler scheduler;
    private final ServicesManager services;
    private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
    private final List<JavaPlugin> enabledOrder = new CopyOnWriteArrayList<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public PluginManager(Logger logger, BukkitScheduler scheduler, ServicesManager services) {
        this.logger = logger;
        this.scheduler = scheduler;
        this.services = services;
    }

    /** The loaded plug-in with this name (case-insensitive), enabled or not; null if none. */
    public Plugin getPlugin(String name) {
        for (JavaPlugin plugin : plugins) {
            if (plugin.getName().equalsIgnoreCase(name)) {
                return plugin;
            }
        }
        return null;
    }

    /** Loaded plug-ins in load order. */
    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    /** Host side: adds a loaded (initialised, not yet enabled) plug-in. */
    public void addPlugin(JavaPlugin plugin) {
        if (getPlugin(plugin.getName()) != null) {
            throw new IllegalArgumentException("A plug-in named " + plugin.getName() + " is already loaded");
        }
        plugins.add(plugin);
    }

    /** Runs onEnable; a throw is logged and leaves the plug-in disabled. */
    public void enablePlugin(Plugin plugin) {
        // Unlike Bukkit, no PluginEnableEvent is called once the plug-in is enabled.
        JavaPlugin javaPlugin = (JavaPlugin) plugin;
        if (javaPlugin.isEnabled()) {
            return;
        }
        javaPlugin.getLogger().info("Enabling " + javaPlugin.getName() + " v" + javaPlugin.getDescription().getVersion());
        enabledOrder.add(javaPlugin);
        try {
            javaPlugin.setEnabled(true);
        } catch (Throwable ex) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + javaPlugin.getName(), ex);
            disablePlugin(javaPlugin);
        }
    }

    /** Runs onDisable, marks the plug-in disabled, cancels its tasks and drops its listeners and services. */
    public void disablePlugin(Plugin plugin) {
        JavaPlugin javaPlugin = (JavaPlugin) plugin;
        if (!javaPlugin.isEnabled()) {
            return;
        }
        // No PluginDisableEvent is called here, unlike Bukkit.
        javaPlugin.getLogger().info("Disabling " + javaPlugin.getName() + " v" + javaPlugin.getDescription().getVersion());
        try {
            javaPlugin.setEnabled(false);
        } catch (Throwable ex) {
            logger.log(Level.SEVERE, "Error occurred while disabling " + javaPlugin.getName(), ex);
        }
        scheduler.cancelTasks(javaPlugin);
        handlers.removeIf(handler -> handler.plugin() == javaPlugin);
        services.unregisterAll(javaPlugin);
        enabledOrder.remove(javaPlugin);
    }

    /** Host side: disables every enabled plug-in, last enabled first. */
    public void disablePlugins() {
        // Bukkit disables its plug-in list from last loaded to first, while this stub uses the
        // reverse of enable order.
        List<JavaPlugin> order = new ArrayList<>(enabledOrder);
        Collections.reverse(order);
        order.forEach(this::disablePlugin);
    }

    /** Registers every @EventHandler method (one Event parameter) of the listener. */
    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            // Bukkit throws IllegalPluginAccessException in this case, while this stub throws
            // IllegalStateException.
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods = new LinkedHashSet<>(List.of(listener.getClass().getMethods()));
        methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.isBridge() || method.isSynthetic() || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            method.setAccessible(true);
            handlers.add(new Handler(plugin, listener, method, method.getParameterTypes()[0], annotation.priority(),
                    annotation.ignoreCancelled()));
        }
    }

    /** Runs every handler whose parameter accepts the event, NORMAL to MONITOR; exceptions are logged. */
    public void callEvent(Event event) {
        // Unlike Bukkit, this does not check that asynchronous events come from other threads and
        // synchronous ones from the main thread.
        List<Handler> matching = handlers.stream().filter(handler -> handler.type().isInstance(event))
                .sorted(Comparator.comparing(Handler::priority)).toList();
        for (Handler handler : matching) {
            if (!handler.plugin().isEnabled()) {
                continue;
            }
            if (handler.ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException ex) {
                logger.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to "
                        + handler.plugin().getName(), ex.getCause());
            } catch (IllegalAccessException ex) {
                logger.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to "
                        + handler.plugin().getName(), ex);
            }
        }
    }
}
