// Stand-in for the Bukkit server API, not the real thing: something that happened, for listeners to handle.
package org.bukkit.event;

public abstract class Event {

    public abstract HandlerList getHandlers();
}
