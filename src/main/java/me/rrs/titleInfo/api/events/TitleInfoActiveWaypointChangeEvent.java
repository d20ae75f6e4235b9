/*
 * Carries a proposed change of a player's active waypoint from an old name to a new one and is
 * fired before the change is stored. A listener that cancels it keeps the previous active
 * waypoint.
 */
package me.rrs.titleInfo.api.events;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class TitleInfoActiveWaypointChangeEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    private final UUID playerId;
    /**
     * Null when no active waypoint was cached for the player.
     */
    private final String oldActiveWaypointName;
    /**
     * Null means the active waypoint is being cleared, as happens when the active waypoint is
     * removed.
     */
    private final String newActiveWaypointName;

    private boolean cancelled;

    public TitleInfoActiveWaypointChangeEvent(UUID playerId, String oldActiveWaypointName,
                                              String newActiveWaypointName) {
        this.playerId = playerId;
        this.oldActiveWaypointName = oldActiveWaypointName;
        this.newActiveWaypointName = newActiveWaypointName;
    }

    public UUID getPlayerId() {
        return playerId;
    }

    /**
     * Resolves the player by id on each call, so this returns null when the player is not online.
     */
    public Player getPlayer() {
        return Bukkit.getPlayer(playerId);
    }

    public String getOldActiveWaypointName() {
        return oldActiveWaypointName;
    }

    public String getNewActiveWaypointName() {
        return newActiveWaypointName;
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

    /**
     * Bukkit finds this static method by reflection when it registers listeners for this event
     * type.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
