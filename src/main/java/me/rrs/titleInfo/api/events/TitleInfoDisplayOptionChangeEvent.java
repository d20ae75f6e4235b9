/*
 * Announces that a player's display option is about to be turned on or off. Cancelling it leaves
 * the player's saved set of enabled options unchanged.
 */
package me.rrs.titleInfo.api.events;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class TitleInfoDisplayOptionChangeEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    private final UUID playerId;
    private final String option;
    /**
     * The requested new state: true adds the option to the player's enabled set, and false removes
     * it.
     */
    private final boolean enabled;

    private boolean cancelled;

    public TitleInfoDisplayOptionChangeEvent(UUID playerId, String option, boolean enabled) {
        this.playerId = playerId;
        this.option = option;
        this.enabled = enabled;
    }

    public UUID getPlayerId() {
        return playerId;
    }

    /**
     * Null when the player is not online, because the lookup happens on each call.
     */
    public Player getPlayer() {
        return Bukkit.getPlayer(playerId);
    }

    public String getOption() {
        return option;
    }

    public boolean isEnabled() {
        return enabled;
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
