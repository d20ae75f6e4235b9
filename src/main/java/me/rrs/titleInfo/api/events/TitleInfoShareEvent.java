/*
 * Lets listeners inspect, rewrite or cancel a coordinate share before it reaches the recipients.
 * The message is built first and carried here. Whatever message the event holds after dispatch is
 * what gets sent, and cancelling sends nothing.
 */
package me.rrs.titleInfo.api.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class TitleInfoShareEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    private final UUID senderId;
    private final List<UUID> recipientIds;
    private final boolean full;
    private Component message;

    private boolean cancelled;

    public TitleInfoShareEvent(UUID senderId, Collection<UUID> recipientIds, boolean full, Component message) {
        this.senderId = senderId;
        // Copied so that later changes to the caller's collection do not alter the event. The
        // recipients who are actually messaged come from the caller's collection, not from this
        // list.
        this.recipientIds = new ArrayList<>(recipientIds);
        this.full = full;
        this.message = message;
    }

    public UUID getSenderId() {
        return senderId;
    }

    public Player getSender() {
        return Bukkit.getPlayer(senderId);
    }

    public List<UUID> getRecipientIds() {
        return recipientIds;
    }

    public boolean isFull() {
        return full;
    }

    public Component getMessage() {
        return message;
    }

    /**
     * Replacing the message here changes what every online recipient receives.
     */
    public void setMessage(Component message) {
        this.message = message;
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
