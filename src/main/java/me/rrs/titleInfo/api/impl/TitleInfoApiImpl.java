/*
 * Implements the plugin API on three per-player caches owned by the plugin (display options,
 * waypoint lists and active waypoint names), each backed by the database manager. Reads return the
 * cached value, or load it from the database and cache it. Writes first fire a cancellable Bukkit
 * event, then update the cache and persist to the database only if no listener cancelled. The
 * Async variants pass the blocking method to callSync, which runs it on the main server thread and
 * completes a future. Settings come from the YAML configuration, with fixed defaults when a key is
 * absent.
 */
package me.rrs.titleInfo.api.impl;

import dev.dejvokep.boostedyaml.YamlDocument;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

import me.rrs.titleInfo.DatabaseManager;
import me.rrs.titleInfo.TitleInfo;
import me.rrs.titleInfo.Waypoint;
import me.rrs.titleInfo.api.TitleInfoApi;
import me.rrs.titleInfo.api.events.TitleInfoActiveWaypointChangeEvent;
import me.rrs.titleInfo.api.events.TitleInfoDisplayOptionChangeEvent;
import me.rrs.titleInfo.api.events.TitleInfoShareEvent;
import me.rrs.titleInfo.api.events.TitleInfoWaypointRemoveEvent;
import me.rrs.titleInfo.api.events.TitleInfoWaypointSetEvent;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;

public class TitleInfoApiImpl implements TitleInfoApi {

    private final TitleInfo plugin;
    private final DatabaseManager db;

    public TitleInfoApiImpl(TitleInfo plugin, DatabaseManager db) {
        this.plugin = plugin;
        this.db = db;
    }

    @Override
    public int getActionBarRefreshIntervalTicks() {
        // Clamped to at least one tick: a missing key gives 1, and a configured 0 or -5 also
        // becomes 1.
        return Math.max(1, plugin.getConfiguration().getOptionalInt("actionbar.refresh_interval_ticks").orElse(1));
    }

    @Override
    public boolean isActionBarSendIfChanged() {
        return plugin.getConfiguration().getBoolean("actionbar.send_if_changed", true);
    }

    @Override
    public boolean isCrossWorldWaypointDistanceEnabled() {
        return plugin.getConfiguration().getBoolean("waypoint.cross_world_distance", true);
    }

    @Override
    public boolean isWaypointListShowDistanceEnabled() {
        return plugin.getConfiguration().getBoolean("waypoint.list_show_distance", true);
    }

    @Override
    public int getWaypointTeleportCooldownSeconds() {
        // Defaults to 0 seconds when the key is absent.
        return plugin.getConfiguration().getInt("waypoint.tp_cooldown_seconds", 0);
    }

    @Override
    public Set<String> getEnabledDisplayOptions(UUID playerId) {
        // A cache hit returns a copy, so callers can change the result without touching the cached
        // set.
        Set<String> existing = plugin.getPlayerDisplayPrefs().get(playerId);
        if (existing != null) {
            return new HashSet<>(existing);
        }
        Set<String> loaded = db.getPlayerDisplayPrefs(playerId);
        // An empty database result is treated as no saved choice, so every key under
        // display_options whose value is true gets enabled. A player who saved an empty set
        // therefore gets these defaults again.
        if (loaded.isEmpty() && plugin.getConfiguration() != null) {
            for (Object keyObj : plugin.getConfiguration().getSection("display_options").getKeys()) {
                String option = keyObj.toString();
                if (plugin.getConfiguration().getBoolean("display_options." + option, false)) {
                    loaded.add(option);
                }
            }
        }
        plugin.getPlayerDisplayPrefs().put(playerId, new HashSet<>(loaded));
        return new HashSet<>(loaded);
    }

    @Override
    public boolean setDisplayOptionEnabled(UUID playerId, String option, boolean enabled) {
        if (plugin.getConfiguration() == null) {
            return false;
        }
        // Only options set to true in the config can be toggled. For example,
        // display_options.biome: false makes every change to biome return false without firing an
        // event.
        boolean optionAvailable = plugin.getConfiguration().getBoolean("display_options." + option, false);
        if (!optionAvailable) {
            return false;
        }
        // Loading the current set here also fills the cache if the player had none.
        Set<String> prefs = new HashSet<>(getEnabledDisplayOptions(playerId));

        // The event fires before any change, so a cancelled event leaves both the cache and the
        // database as they were.
        TitleInfoDisplayOptionChangeEvent evt = new TitleInfoDisplayOptionChangeEvent(playerId, option, enabled);
        plugin.getServer().getPluginManager().callEvent(evt);
        if (evt.isCancelled()) {
            return false;
        }

        if (enabled) {
            prefs.add(option);
        } else {
            prefs.remove(option);
        }
        plugin.getPlayerDisplayPrefs().put(playerId, prefs);
        db.savePlayerDisplayPrefs(playerId, prefs);
        return true;
    }

    @Override
    public CompletableFuture<Boolean> setDisplayOptionEnabledAsync(UUID playerId, String option, boolean enabled) {
        return callSync(() -> setDisplayOptionEnabled(playerId, option, enabled));
    }

    @Override
    public List<Waypoint> getWaypoints(UUID playerId) {
        List<Waypoint> existing = plugin.getPlayerWaypoints().get(playerId);
        if (existing != null) {
            return new ArrayList<>(existing);
        }
        List<Waypoint> loaded = db.getPlayerWaypoints(playerId);
        plugin.getPlayerWaypoints().put(playerId, new ArrayList<>(loaded));
        return new ArrayList<>(loaded);
    }

    @Override
    public boolean upsertWaypoint(UUID playerId, String waypointName, Location location) {
        // A null location or a blank name is rejected before any event fires.
        if (location == null || waypointName == null || waypointName.isBlank()) {
            return false;
        }
        List<Waypoint> list = new ArrayList<>(getWaypoints(playerId));
        // Names match ignoring case: when Home already exists, saving home counts as an overwrite.
        boolean overwrite = list.stream().anyMatch(wp -> wp.getName().equalsIgnoreCase(waypointName));

        TitleInfoWaypointSetEvent evt = new TitleInfoWaypointSetEvent(playerId, waypointName, location, overwrite);
        plugin.getServer().getPluginManager().callEvent(evt);
        if (evt.isCancelled()) {
            return false;
        }

        // The old entry is dropped and the new one appended, so a replaced waypoint moves to the
        // end of the list and takes the new name's casing.
        list.removeIf(wp -> wp.getName().equalsIgnoreCase(waypointName));
        list.add(new Waypoint(waypointName, location));
        plugin.getPlayerWaypoints().put(playerId, list);
        db.savePlayerWaypoints(playerId, list);
        return true;
    }

    @Override
    public CompletableFuture<Boolean> upsertWaypointAsync(UUID playerId, String waypointName, Location location) {
        return callSync(() -> upsertWaypoint(playerId, waypointName, location));
    }

    @Override
    public boolean removeWaypoint(UUID playerId, String waypointName) {
        if (waypointName == null || waypointName.isBlank()) {
            return false;
        }
        List<Waypoint> list = new ArrayList<>(getWaypoints(playerId));
        // An unknown name returns false without firing the remove event.
        boolean existed = list.stream().anyMatch(wp -> wp.getName().equalsIgnoreCase(waypointName));
        if (!existed) {
            return false;
        }

        TitleInfoWaypointRemoveEvent evt = new TitleInfoWaypointRemoveEvent(playerId, waypointName);
        plugin.getServer().getPluginManager().callEvent(evt);
        if (evt.isCancelled()) {
            return false;
        }

        list.removeIf(wp -> wp.getName().equalsIgnoreCase(waypointName));
        plugin.getPlayerWaypoints().put(playerId, list);
        db.savePlayerWaypoints(playerId, list);

        // If the removed waypoint was active, it is cleared through setActiveWaypointName, which
        // fires its own cancellable event. Cancelling that event keeps the active name, but this
        // method still returns true.
        String active = getActiveWaypointName(playerId);
        if (active != null && active.equalsIgnoreCase(waypointName)) {
            setActiveWaypointName(playerId, null);
        }
        return true;
    }

    @Override
    public CompletableFuture<Boolean> removeWaypointAsync(UUID playerId, String waypointName) {
        return callSync(() -> removeWaypoint(playerId, waypointName));
    }

    @Override
    public String getActiveWaypointName(UUID playerId) {
        String existing = plugin.getActiveWaypointNames().get(playerId);
        if (existing != null) {
            return existing;
        }
        String loaded = db.getActiveWaypointName(playerId);
        // Only non-null names are cached, so a player with no active waypoint is looked up in the
        // database on every call.
        if (loaded != null) {
            plugin.getActiveWaypointNames().put(playerId, loaded);
        }
        return loaded;
    }

    @Override
    public boolean setActiveWaypointName(UUID playerId, String waypointName) {
        // The old name comes straight from the cache, so the event sees null when nothing is
        // cached, even if the database holds a name.
        String old = plugin.getActiveWaypointNames().get(playerId);
        // A null name means clear and skips the existence check; removeWaypoint relies on this
        // after it has already deleted the waypoint. A non-null name must match a stored waypoint
        // ignoring case and is stored with the casing given here.
        if (waypointName != null) {
            boolean exists = getWaypoints(playerId).stream().anyMatch(wp -> wp.getName().equalsIgnoreCase(waypointName));
            if (!exists) {
                return false;
            }
        }

        TitleInfoActiveWaypointChangeEvent evt = new TitleInfoActiveWaypointChangeEvent(playerId, old, waypointName);
        plugin.getServer().getPluginManager().callEvent(evt);
        if (evt.isCancelled()) {
            return false;
        }

        if (waypointName == null) {
            plugin.getActiveWaypointNames().remove(playerId);
        } else {
            plugin.getActiveWaypointNames().put(playerId, waypointName);
        }
        db.saveActiveWaypointName(playerId, waypointName);
        return true;
    }

    @Override
    public CompletableFuture<Boolean> setActiveWaypointNameAsync(UUID playerId, String waypointName) {
        return callSync(() -> setActiveWaypointName(playerId, waypointName));
    }

    @Override
    public Component buildActionBar(Player player) {
        // A null or offline player gets an empty component instead of a built action bar.
        if (player == null) return Component.empty();
        if (!player.isOnline()) return Component.empty();
        return plugin.getTitleHandler().buildActionBarComponent(player).orElse(Component.empty());
    }

    @Override
    public void sendActionBar(Player player) {
        if (player == null) return;
        plugin.getTitleHandler().updatePlayerInfo(player);
    }

    @Override
    public Component buildShareMessage(Player sender, boolean full) {
        Location loc = sender.getLocation();
        Set<String> prefs = getEnabledDisplayOptions(sender.getUniqueId());
        YamlDocument config = plugin.getConfiguration();

        // The base line always has the sender's name, block coordinates and world name, for
        // example X: 10, Y: 64, Z: -3 in world.
        Component message = Component.text("§6[")
                .append(Component.text(sender.getName(), NamedTextColor.YELLOW))
                .append(Component.text("§6] §7is at §eX: " + loc.getBlockX() + "§7, §eY: " + loc.getBlockY() + "§7, §eZ: " + loc.getBlockZ() + " §7in §f" + loc.getWorld().getName()));

        // Short shares, or a missing config, stop at the base line.
        if (!full || config == null) {
            return message;
        }

        // Each extra needs both the sender's enabled preference and the option still set to true
        // in the config.
        if (prefs.contains("direction") && config.getBoolean("display_options.direction", false)) {
            message = message.append(Component.text(" | Dir: ", NamedTextColor.GOLD))
                    .append(Component.text(getDirection(loc), NamedTextColor.GOLD));
        }

        // Time is added only when the sender's world has the NORMAL environment.
        if (prefs.contains("time") && config.getBoolean("display_options.time", false) && sender.getWorld().getEnvironment() == World.Environment.NORMAL) {
            String time = formatTime(sender.getWorld().getTime());
            message = message.append(Component.text(" | Time: ", NamedTextColor.GOLD))
                    .append(Component.text(time, NamedTextColor.WHITE));
        }

        if (prefs.contains("biome") && config.getBoolean("display_options.biome", false)) {
            String biomeName = formatBiomeName(loc.getBlock().getBiome());
            message = message.append(Component.text(" | Biome: ", NamedTextColor.GOLD))
                    .append(Component.text(biomeName, NamedTextColor.GREEN));
        }

        if (prefs.contains("waypoint") && config.getBoolean("display_options.waypoint", false)) {
            String activeWaypoint = getActiveWaypointName(sender.getUniqueId());
            if (activeWaypoint != null) {
                message = message.append(Component.text(" | WP: ", NamedTextColor.GOLD))
                        .append(Component.text(activeWaypoint, NamedTextColor.AQUA));
            }
        }

        return message;
    }

    @Override
    public void shareCoordinates(Player sender, Collection<Player> recipients, boolean full) {
        if (sender == null || recipients == null) {
            return;
        }
        Component message = buildShareMessage(sender, full);
        List<UUID> recipientIds = recipients.stream().map(OfflinePlayer::getUniqueId).toList();

        TitleInfoShareEvent evt = new TitleInfoShareEvent(sender.getUniqueId(), recipientIds, full, message);
        plugin.getServer().getPluginManager().callEvent(evt);
        if (evt.isCancelled()) {
            return;
        }

        Component finalMessage = evt.getMessage();
        for (Player recipient : recipients) {
            // Null and offline recipients are skipped. Delivery uses the recipients passed in, not
            // the event's id list.
            if (recipient != null && recipient.isOnline()) {
                recipient.sendMessage(finalMessage);
            }
        }
    }

    @Override
    public boolean shareCoordinatesAsWaypoint(Player sender, Player recipient, String waypointName, boolean setRecipientActive) {
        if (sender == null || recipient == null) {
            return false;
        }
        Location loc = sender.getLocation();
        // upsertWaypoint checks the name and location and fires the set event; if it fails,
        // nothing is activated.
        boolean ok = upsertWaypoint(recipient.getUniqueId(), waypointName, loc);
        if (!ok) {
            return false;
        }
        if (setRecipientActive) {
            // The overall result is the activation result: if activation fails, the waypoint stays
            // saved but false is returned.
            return setActiveWaypointName(recipient.getUniqueId(), waypointName);
        }
        return true;
    }

    @Override
    public CompletableFuture<Boolean> shareCoordinatesAsWaypointAsync(Player sender, Player recipient, String waypointName, boolean setRecipientActive) {
        return callSync(() -> shareCoordinatesAsWaypoint(sender, recipient, waypointName, setRecipientActive));
    }

    // Shared with the action bar (Title).
    public static String formatTime(long ticks) {
        // Tick 0 is 6 AM, so six hours are added before wrapping at 24. For 13500 ticks, 13 + 6 =
        // 19, which is 7 PM, and the remaining 500 ticks give 500 * 60 / 1000 = 30 minutes, so the
        // result is 07:30 PM.
        int hour = (int) (((ticks / 1000) + 6) % 24);
        int minute = (int) ((ticks % 1000) * 60 / 1000);
        String meridian = hour < 12 ? "AM" : "PM";
        // Hours 0 and 12 both print as 12, giving 12 AM at midnight and 12 PM at noon.
        int hour12 = hour % 12 == 0 ? 12 : hour % 12;
        return String.format("%02d:%02d %s", hour12, minute, meridian);
    }

    public static String getDirection(Location loc) {
        // Yaw is shifted into the 0 to 360 range so negative values work; for example, -90 becomes
        // 270.
        float yaw = (loc.getYaw() + 360) % 360;
        // Adding 22.5 centres each 45-degree sector on its direction, and % 8 wraps 337.5 and
        // above back to S. For 270, (270 + 22.5) / 45 = 6.5, which floors to 6, giving E.
        int index = (int) Math.floor((yaw + 22.5) / 45.0) % 8;
        String[] dirs = {"S", "SW", "W", "NW", "N", "NE", "E", "SE"};
        return dirs[index];
    }

    public static String formatBiomeName(Biome biome) {
        // Splits the biome key's path on underscores and capitalises each word, so dark_forest
        // becomes Dark Forest.
        String[] parts = biome.getKey().getKey().split("_");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!sb.isEmpty()) sb.append(" ");
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1).toLowerCase());
        }
        return sb.toString();
    }

    // Runs the task on the main server thread and exposes its result as a future.
    private CompletableFuture<Boolean> callSync(Callable<Boolean> task) {
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        // runTask schedules the task for a later tick even when called on the main thread. A
        // caller on the main thread must therefore not block waiting on the returned future.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            try {
                future.complete(task.call());
            } catch (Exception e) {
                // If the task throws, the future completes exceptionally and the exception does
                // not reach the scheduler.
                future.completeExceptionally(e);
            }
        });
        return future;
    }
}
