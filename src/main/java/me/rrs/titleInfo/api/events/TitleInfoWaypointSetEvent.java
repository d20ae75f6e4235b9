/*
 * Announces that a player's waypoint is about to be created or replaced under a name at a
 * location. Cancelling it leaves the waypoint list unchanged.
 */
package me.rrs.titleInfo.api.events;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class TitleInfoWaypointSetEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    private final UUID playerId;
    private final String waypointName;
    private final Location waypointLocation;
    /**
     * True when a waypoint with the same name, ignoring letter case, already exists and will be
     * replaced.
     */
    private final boolean overwrite;

    private boolean cancelled;

    public TitleInfoWaypointSetEvent(UUID playerId, String waypointName, Location waypointLocation, boolean overwrite) {
        this.playerId = playerId;
        this.waypointName = waypointName;
        // Cloned on the way in and again on each get, so listeners cannot move the location that
        // will be saved and the caller's later edits do not reach the event.
        this.waypointLocation = waypointLocation == null ? null : waypointLocation.clone();
        this.overwrite = overwrite;
    }

    public UUID getPlayerId() {
        return playerId;
    }

    public Player getPlayer() {
        return Bukkit.getPlayer(playerId);
    }

    public String getWaypointName() {
        return waypointName;
    }

    public Location getWaypointLocation() {
        return waypointLocation == null ? null : waypointLocation.clone();
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
