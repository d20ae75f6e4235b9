// Stand-in for the Bukkit server API, not the real thing: a holder of @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
