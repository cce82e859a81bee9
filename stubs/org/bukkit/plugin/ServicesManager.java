// Stand-in for Bukkit's ServicesManager: keeps registered providers and hands out the highest-priority one.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ServicesManager {

    private final List<RegisteredServiceProvider<?>> registrations = new ArrayList<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // The plugin argument is dropped, while Bukkit keeps it with each registration.
        registrations.add(new RegisteredServiceProvider<>(service, provider, priority));
    }

    public void unregister(Class<?> service, Object provider) {
        registrations.removeIf(r -> r.service == service && r.provider == provider);
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) registrations.stream()
                .filter(r -> r.service == service)
                .max(Comparator.comparing(r -> r.priority))
                .orElse(null);
    }
}
