// Stand-in for Bukkit's RegisteredServiceProvider: one provider of a service with its priority.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {

    final Class<T> service;
    final T provider;
    final ServicePriority priority;

    RegisteredServiceProvider(Class<T> service, T provider, ServicePriority priority) {
        this.service = service;
        this.provider = provider;
        this.priority = priority;
    }

    public T getProvider() {
        return provider;
    }
}
