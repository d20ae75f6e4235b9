/*
 * Checks that display options, waypoints and the active waypoint persist across restarts. It also
 * checks that invalid input, unknown options and cancelled events make the API return false and
 * leave state as it was.
 */
package me.rrs.titleInfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.event.Cancellable;
import org.junit.jupiter.api.Test;

class StorageTest extends PluginTestBase {

    /**
     * A random id for a player who never joins, so storage is used without an online player.
     */
    private final UUID id = UUID.randomUUID();

    private List<String> names() {
        return api.getWaypoints(id).stream().map(Waypoint::getName).toList();
    }

    @Test
    void displayOptionsPersistAndOnlyConfiguredOnesChange() throws Exception {
        // Before any change, all five options are enabled.
        assertEquals(Set.of("coordinates", "direction", "time", "biome", "waypoint"), api.getEnabledDisplayOptions(id));
        assertTrue(api.setDisplayOptionEnabled(id, "time", false));
        restart();
        assertFalse(api.getEnabledDisplayOptions(id).contains("time"));
        assertTrue(api.setDisplayOptionEnabled(id, "time", true));
        restart();
        assertTrue(api.getEnabledDisplayOptions(id).contains("time"));

        assertFalse(api.setDisplayOptionEnabled(id, "compass", true));
        // The unknown option fired no event at all.
        assertTrue(hook.seen.isEmpty());
        // From here every event is cancelled; the cast expects each fired event to be Cancellable.
        hook.action = e -> ((Cancellable) e).setCancelled(true);
        assertFalse(api.setDisplayOptionEnabled(id, "biome", false));
        assertTrue(api.getEnabledDisplayOptions(id).contains("biome"));
    }

    @Test
    void waypointsKeepTheirOrderAndLocationsAcrossARestart() throws Exception {
        api.upsertWaypoint(id, "Home", new Location(world, 1, 2, 3));
        api.upsertWaypoint(id, "Mine", new Location(world, 4, 5, 6));
        // HOME matches Home regardless of case, replaces it and moves to the end, giving Mine,
        // HOME.
        assertTrue(api.upsertWaypoint(id, "HOME", new Location(world, 1.5, 64, -2.5, 90, 10)));
        assertEquals(List.of("Mine", "HOME"), names());
        assertFalse(api.upsertWaypoint(id, " ", new Location(world, 0, 0, 0)));
        // A blank name and a null location are both refused.
        assertFalse(api.upsertWaypoint(id, "Nowhere", null));
        hook.action = e -> ((Cancellable) e).setCancelled(true);
        assertFalse(api.upsertWaypoint(id, "Farm", new Location(world, 0, 0, 0)));
        assertFalse(api.removeWaypoint(id, "Mine"));
        assertEquals(List.of("Mine", "HOME"), names());

        restart();
        assertEquals(List.of("Mine", "HOME"), names());
        Location home = api.getWaypoints(id).get(1).getLocation();
        // Yaw and pitch are floats widened to double; 90 and 10 are exact in both types.
        assertEquals(List.of(1.5, 64.0, -2.5, 90.0, 10.0), List.of(home.getX(), home.getY(), home.getZ(), (double) home.getYaw(), (double) home.getPitch()));
        assertEquals(world, home.getWorld());
        // Removal also ignores case: mine removes Mine.
        assertTrue(api.removeWaypoint(id, "mine"));
        restart();
        assertEquals(List.of("HOME"), names());
    }

    @Test
    void activeWaypointPersistsAndGoesWithItsWaypoint() throws Exception {
        api.upsertWaypoint(id, "Home", new Location(world, 1, 2, 3));
        api.upsertWaypoint(id, "Mine", new Location(world, 4, 5, 6));
        assertFalse(api.setActiveWaypointName(id, "Nope"));
        assertTrue(api.setActiveWaypointName(id, "home"));
        restart();
        // The active name is kept as given, home, not in the waypoint's stored case.
        assertEquals("home", api.getActiveWaypointName(id));
        assertTrue(api.setActiveWaypointName(id, null));
        restart();
        assertNull(api.getActiveWaypointName(id));

        api.setActiveWaypointName(id, "Mine");
        restart();
        assertTrue(api.removeWaypoint(id, "mine"));
        // Removing the active waypoint clears the active name too, and the cleared state is saved.
        assertNull(api.getActiveWaypointName(id));
        restart();
        assertNull(api.getActiveWaypointName(id));
    }
}
