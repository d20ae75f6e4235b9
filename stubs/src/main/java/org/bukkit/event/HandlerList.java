// Stand-in for the Bukkit server API, not the real thing: each event type's handle. The stand-in's
// PluginManager finds handlers itself, so this holds nothing.
package org.bukkit.event;

public class HandlerList {
}
