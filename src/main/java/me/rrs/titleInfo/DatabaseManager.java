/*
 * Keeps each player's display options, ordered waypoints and active waypoint name in three SQLite
 * tables of data.db, over one Connection that the constructor opens and close() ends. Each getter
 * runs a SELECT keyed by the player's UUID string. Each saver first calls deleteAll for its table
 * and player, then inserts the given values one row at a time. The delete and the inserts run as
 * separate statements with no transaction around them.
 */
package me.rrs.titleInfo;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * The plug-in's SQLite database in its data folder. Each save replaces all that is stored for the
 * player; an SQLException is logged and the call goes on with what it has.
 */
public class DatabaseManager {

    private final TitleInfo plugin;
    private Connection connection;

    public DatabaseManager(TitleInfo plugin) {
        this.plugin = plugin;
        try {
            // The JDBC URL is the data folder's data.db path after jdbc:sqlite:, for example
            // ending in plugins/TitleInfo/data.db when the plug-in is named TitleInfo.
            connection = DriverManager.getConnection("jdbc:sqlite:" + new File(plugin.getDataFolder(), "data.db"));
            try (Statement st = connection.createStatement()) {
                // The (uuid, option) key lets a player hold each option once; saves come from a
                // Set, so their inserts never repeat a pair.
                st.executeUpdate("CREATE TABLE IF NOT EXISTS display_prefs (uuid TEXT NOT NULL, option TEXT NOT NULL, PRIMARY KEY (uuid, option))");
                // position keeps the list's order across restarts.
                st.executeUpdate("CREATE TABLE IF NOT EXISTS waypoints (uuid TEXT NOT NULL, position INTEGER NOT NULL, name TEXT NOT NULL,"
                        + " world TEXT, x REAL, y REAL, z REAL, yaw REAL, pitch REAL, PRIMARY KEY (uuid, position))");
                // uuid alone is the key, so a player has at most one active waypoint row.
                st.executeUpdate("CREATE TABLE IF NOT EXISTS active_waypoints (uuid TEXT PRIMARY KEY, name TEXT NOT NULL)");
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not open the database", e);
        }
    }

    /**
     * An empty set comes back both when the player has no rows and when the query fails.
     */
    public Set<String> getPlayerDisplayPrefs(UUID playerId) {
        Set<String> prefs = new HashSet<>();
        try (PreparedStatement ps = connection.prepareStatement("SELECT option FROM display_prefs WHERE uuid = ?")) {
            ps.setString(1, playerId.toString());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    prefs.add(rs.getString(1));
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not load display options of " + playerId, e);
        }
        return prefs;
    }

    /**
     * Replaces the player's options with exactly prefs; an empty set leaves no rows for the
     * player.
     */
    public void savePlayerDisplayPrefs(UUID playerId, Set<String> prefs) {
        try {
            // Deleting first drops the options that are no longer in prefs.
            deleteAll("display_prefs", playerId);
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO display_prefs (uuid, option) VALUES (?, ?)")) {
                for (String option : prefs) {
                    ps.setString(1, playerId.toString());
                    ps.setString(2, option);
                    ps.executeUpdate();
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save display options of " + playerId, e);
        }
    }

    /**
     * Returns the waypoints in saved order; ORDER BY position restores the list index each one was
     * saved at.
     */
    public List<Waypoint> getPlayerWaypoints(UUID playerId) {
        List<Waypoint> waypoints = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT name, world, x, y, z, yaw, pitch FROM waypoints WHERE uuid = ? ORDER BY position")) {
            ps.setString(1, playerId.toString());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // The world is looked up again by its stored name; Bukkit returns null for a
                    // name with no loaded world, and the Location then holds that null.
                    Location location = new Location(Bukkit.getWorld(rs.getString(2)), rs.getDouble(3), rs.getDouble(4),
                            rs.getDouble(5), rs.getFloat(6), rs.getFloat(7));
                    waypoints.add(new Waypoint(rs.getString(1), location));
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not load waypoints of " + playerId, e);
        }
        return waypoints;
    }

    /**
     * Stores the list with each waypoint's index as its position, e.g. [Mine, HOME] gives Mine
     * position 0 and HOME position 1.
     */
    public void savePlayerWaypoints(UUID playerId, List<Waypoint> waypoints) {
        try {
            deleteAll("waypoints", playerId);
            try (PreparedStatement ps = connection.prepareStatement(
                    "INSERT INTO waypoints (uuid, position, name, world, x, y, z, yaw, pitch) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                for (int i = 0; i < waypoints.size(); i++) {
                    Location loc = waypoints.get(i).getLocation();
                    ps.setString(1, playerId.toString());
                    // List indexes are distinct, so the (uuid, position) key is never repeated
                    // within one save.
                    ps.setInt(2, i);
                    ps.setString(3, waypoints.get(i).getName());
                    // Only the world's name is stored; getPlayerWaypoints resolves it back to a
                    // World on load.
                    ps.setString(4, loc.getWorld().getName());
                    ps.setDouble(5, loc.getX());
                    ps.setDouble(6, loc.getY());
                    ps.setDouble(7, loc.getZ());
                    ps.setFloat(8, loc.getYaw());
                    ps.setFloat(9, loc.getPitch());
                    ps.executeUpdate();
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save waypoints of " + playerId, e);
        }
    }

    /**
     * Null both when no name is stored and when the query fails.
     */
    public String getActiveWaypointName(UUID playerId) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT name FROM active_waypoints WHERE uuid = ?")) {
            ps.setString(1, playerId.toString());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not load the active waypoint of " + playerId, e);
            return null;
        }
    }

    // Null clears it.
    public void saveActiveWaypointName(UUID playerId, String waypointName) {
        try {
            // The delete always runs first, so null leaves no row, and a new name replaces the old
            // one instead of clashing on the uuid key.
            deleteAll("active_waypoints", playerId);
            if (waypointName != null) {
                try (PreparedStatement ps = connection.prepareStatement("INSERT INTO active_waypoints (uuid, name) VALUES (?, ?)")) {
                    ps.setString(1, playerId.toString());
                    ps.setString(2, waypointName);
                    ps.executeUpdate();
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save the active waypoint of " + playerId, e);
        }
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not close the database", e);
        }
    }

    // table is one of this class's own names, never a caller's value.
    private void deleteAll(String table, UUID playerId) throws SQLException {
        // A bind parameter can hold only a value, not a table name, so the table is joined into
        // the SQL text while the uuid stays bound.
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM " + table + " WHERE uuid = ?")) {
            ps.setString(1, playerId.toString());
            ps.executeUpdate();
        }
    }
}
