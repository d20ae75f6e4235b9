// Stand-in for the Bukkit server API, not the real thing: an online player who keeps and prints what it receives.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;

/**
 * Records each chat and action-bar message and prints it to standard output instead of sending it.
 */
public class Player implements OfflinePlayer {

    private final String name;
    private final UUID uniqueId;
    private final List<Component> messages = new ArrayList<>();
    private final List<Component> actionBars = new ArrayList<>();
    private Location location;
    private boolean online = true;

    public Player(String name, UUID uniqueId, Location location) {
        this.name = name;
        this.uniqueId = uniqueId;
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Always succeeds and fires no teleport event, unlike Bukkit, where a cancelled teleport
     * returns false.
     */
    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    public void sendMessage(Component message) {
        messages.add(message);
        print("chat", message);
    }

    public void sendActionBar(Component message) {
        actionBars.add(message);
        print("action bar", message);
    }

    public List<Component> getMessages() {
        return messages;
    }

    public List<Component> getActionBars() {
        return actionBars;
    }

    private void print(String channel, Component message) {
        System.out.println("[" + name + " " + channel + "] " + PlainTextComponentSerializer.plainText().serialize(message));
    }
}
