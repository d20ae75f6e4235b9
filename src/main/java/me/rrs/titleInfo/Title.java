/*
 * Builds a player's action bar line from up to five parts: block coordinates, direction, time,
 * biome and active waypoint. Each part needs shows() to find it both among the player's enabled
 * options from the API and switched on under display_options in config.yml. updatePlayerInfo sends
 * the built line and records it per player in lastSent, which lets it skip a repeat when the API
 * reports send_if_changed. Direction, time and biome text come from static helpers on
 * TitleInfoApiImpl.
 */
package me.rrs.titleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import me.rrs.titleInfo.api.TitleInfoApi;
import me.rrs.titleInfo.api.impl.TitleInfoApiImpl;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.JoinConfiguration;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Builds each player's action bar line from the same parts, words and colours as the full share
 * message, and sends it.
 */
public class Title {

    private final TitleInfo plugin;
    private final TitleInfoApi api;
    /**
     * The last line built for each player UUID; nothing in this class removes an entry.
     */
    private final Map<UUID, Component> lastSent = new HashMap<>();

    public Title(TitleInfo plugin, TitleInfoApi api) {
        this.plugin = plugin;
        this.api = api;
    }

    // Empty when the player has every part switched off.
    public Optional<Component> buildActionBarComponent(Player player) {
        Location loc = player.getLocation();
        Set<String> prefs = api.getEnabledDisplayOptions(player.getUniqueId());
        List<Component> parts = new ArrayList<>();
        if (shows(prefs, "coordinates")) {
            // Colours here are § codes inside the text, and block coordinates are floored, so
            // 10.7, 70, -3.2 gives §eX: 10§7, §eY: 70§7, §eZ: -4.
            parts.add(Component.text("§eX: " + loc.getBlockX() + "§7, §eY: " + loc.getBlockY() + "§7, §eZ: " + loc.getBlockZ()));
        }
        if (shows(prefs, "direction")) {
            parts.add(part("Dir: ", TitleInfoApiImpl.getDirection(loc), NamedTextColor.GOLD));
        }
        // Time is left out in worlds whose environment is not NORMAL, such as the nether.
        if (shows(prefs, "time") && player.getWorld().getEnvironment() == World.Environment.NORMAL) {
            parts.add(part("Time: ", TitleInfoApiImpl.formatTime(player.getWorld().getTime()), NamedTextColor.WHITE));
        }
        if (shows(prefs, "biome")) {
            parts.add(part("Biome: ", TitleInfoApiImpl.formatBiomeName(loc.getBlock().getBiome()), NamedTextColor.GREEN));
        }
        if (shows(prefs, "waypoint")) {
            String activeWaypoint = api.getActiveWaypointName(player.getUniqueId());
            // With no active waypoint this option adds nothing.
            if (activeWaypoint != null) {
                parts.add(part("WP: ", activeWaypoint, NamedTextColor.AQUA));
            }
        }
        if (parts.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(Component.join(JoinConfiguration.separator(Component.text(" | ", NamedTextColor.GOLD)), parts));
    }

    public void updatePlayerInfo(Player player) {
        Optional<Component> line = buildActionBarComponent(player);
        // Returning here leaves lastSent holding the older line, so if that same line is built
        // again later with send_if_changed on, it is not resent.
        if (line.isEmpty()) {
            return;
        }
        // With send_if_changed on, a line equal to the last one sent is not sent again.
        Component previous = lastSent.put(player.getUniqueId(), line.get());
        // previous is null for a player's first line, so that line is always sent; lastSent is
        // updated even when the send is skipped.
        if (!api.isActionBarSendIfChanged() || !line.get().equals(previous)) {
            player.sendActionBar(line.get());
        }
    }

    // Both the player's choice and config.yml must switch a part on.
    private boolean shows(Set<String> prefs, String option) {
        // A key missing from config.yml reads as false, so that part never shows.
        return prefs.contains(option) && plugin.getConfiguration().getBoolean("display_options." + option, false);
    }

    private static Component part(String label, String value, NamedTextColor color) {
        return Component.text(label, NamedTextColor.GOLD).append(Component.text(value, color));
    }
}
