// Stand-in for the Bukkit server API, not the real thing: services that plug-ins offer each other.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ServicesManager {

    private record Registration(Class<?> service, Object provider, Plugin plugin, ServicePriority priority) {
    }

    private final List<Registration> registrations = new ArrayList<>();

    public synchronized <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        registrations.add(new Registration(service, provider, plugin, priority));
    }

    // The provider of the highest priority, or null when none is registered.
    public synchronized <T> T load(Class<T> service) {
        return registrations.stream()
                .filter(r -> r.service() == service)
                .max(Comparator.comparing(Registration::priority))
                .map(r -> service.cast(r.provider()))
                .orElse(null);
    }

    public synchronized void unregisterAll(Plugin plugin) {
        registrations.removeIf(r -> r.plugin() == plugin);
    }
}
