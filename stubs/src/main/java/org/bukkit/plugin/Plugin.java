// Stand-in for the Bukkit server API, not the real thing: a loaded plug-in.
package org.bukkit.plugin;

public interface Plugin {

    String getName();
}
