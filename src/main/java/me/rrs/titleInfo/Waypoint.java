/*
 * A name and a location kept together; both are set once in the constructor and only read
 * afterwards.
 */
package me.rrs.titleInfo;

import org.bukkit.Location;

public class Waypoint {

    private final String name;
    private final Location location;

    public Waypoint(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }
}
