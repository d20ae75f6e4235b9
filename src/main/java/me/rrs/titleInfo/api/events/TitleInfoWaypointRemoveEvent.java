/*
 * Announces that a player's existing waypoint is about to be deleted. It is fired only for names
 * that match a stored waypoint, and cancelling it keeps the waypoint and the active selection as
 * they were.
 */
package me.rrs.titleInfo.api.events;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class TitleInfoWaypointRemoveEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    private final UUID playerId;
    /**
     * The name as the caller passed it, which may differ in letter case from the stored waypoint
     * it matched.
     */
    private final String waypointName;

    private boolean cancelled;

    public TitleInfoWaypointRemoveEvent(UUID playerId, String waypointName) {
        this.playerId = playerId;
        this.waypointName = waypointName;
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
