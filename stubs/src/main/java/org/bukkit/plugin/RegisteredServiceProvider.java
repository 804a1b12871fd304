// Stand-in for Bukkit's RegisteredServiceProvider: a provider registered for a service class by a plug-in.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {
    private final T provider;
    final Plugin plugin;

    public RegisteredServiceProvider(T provider, Plugin plugin) {
        this.provider = provider;
        this.plugin = plugin;
    }

    public T getProvider() {
        return provider;
    }
}
