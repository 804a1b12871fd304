// Stand-in for Bukkit's ServicesManager: one provider per service class, registered by plug-ins.
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServicesManager {
    private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new ConcurrentHashMap<>();

    /** Registers (or replaces) the provider of the service. */
    public <T> void register(Class<T> service, T provider, Plugin plugin) {
        providers.put(service, new RegisteredServiceProvider<>(provider, plugin));
    }

    /** The registration for the service, or null when none is registered. */
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) providers.get(service);
    }

    /** Host side: drops the registrations of a plug-in being disabled. */
    public void unregisterAll(Plugin plugin) {
        providers.values().removeIf(registration -> registration.plugin == plugin);
    }
}
