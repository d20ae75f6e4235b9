/*
 * Defines the contract other plugins use to read this plugin's settings, manage each player's
 * display options, waypoints and active waypoint, and build, send or share action bar and
 * coordinate messages. Each state-changing method has a blocking form that returns a boolean and
 * an Async form that returns a future of the same result. Callers obtain an instance through the
 * Bukkit services manager rather than constructing one.
 */
package me.rrs.titleInfo.api;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.rrs.titleInfo.Waypoint;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public interface TitleInfoApi {

    int getActionBarRefreshIntervalTicks();

    boolean isActionBarSendIfChanged();

    boolean isCrossWorldWaypointDistanceEnabled();

    boolean isWaypointListShowDistanceEnabled();

    int getWaypointTeleportCooldownSeconds();

    Set<String> getEnabledDisplayOptions(UUID playerId);

    boolean setDisplayOptionEnabled(UUID playerId, String option, boolean enabled);

    CompletableFuture<Boolean> setDisplayOptionEnabledAsync(UUID playerId, String option, boolean enabled);

    List<Waypoint> getWaypoints(UUID playerId);

    boolean upsertWaypoint(UUID playerId, String waypointName, Location location);

    CompletableFuture<Boolean> upsertWaypointAsync(UUID playerId, String waypointName, Location location);

    boolean removeWaypoint(UUID playerId, String waypointName);

    CompletableFuture<Boolean> removeWaypointAsync(UUID playerId, String waypointName);

    String getActiveWaypointName(UUID playerId);

    boolean setActiveWaypointName(UUID playerId, String waypointName);

    CompletableFuture<Boolean> setActiveWaypointNameAsync(UUID playerId, String waypointName);

    Component buildActionBar(Player player);

    void sendActionBar(Player player);

    Component buildShareMessage(Player sender, boolean full);

    void shareCoordinates(Player sender, Collection<Player> recipients, boolean full);

    /**
     * Stores the sender's current location as a named waypoint for the recipient and can also make
     * it the recipient's active one. False means the waypoint or the activation was not applied.
     */
    boolean shareCoordinatesAsWaypoint(Player sender, Player recipient, String waypointName, boolean setRecipientActive);

    CompletableFuture<Boolean> shareCoordinatesAsWaypointAsync(Player sender, Player recipient, String waypointName, boolean setRecipientActive);
}
