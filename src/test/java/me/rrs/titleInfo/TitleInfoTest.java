/*
 * Runs the plug-in through its API. It covers enabling and service registration, settings from
 * config.yml, the share message, and the time, direction and biome formatters. It also covers
 * sharing with listeners, sharing as a waypoint, and async calls that finish on a later tick.
 */
package me.rrs.titleInfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.rrs.titleInfo.api.TitleInfoApiProvider;
import me.rrs.titleInfo.api.events.TitleInfoShareEvent;
import me.rrs.titleInfo.api.impl.TitleInfoApiImpl;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class TitleInfoTest extends PluginTestBase {

    /**
     * The share text with no extra parts: name, block coordinates and world, with the § codes that
     * plain() keeps.
     */
    private static final String SHORT = "§6[Steve§6] §7is at §eX: 10§7, §eY: 70§7, §eZ: -4 §7in §fworld";

    @Test
    void enablesThroughPluginYmlAndRegistersTheService() {
        assertTrue(api instanceof TitleInfoApiImpl);
        // The first enable writes config.yml from the bundled defaults.
        assertTrue(new File(root, "plugins/TitleInfo/config.yml").isFile());
        server.stop();
        // Stopping disables the plug-in, and the server then unregisters its services, so the
        // provider returns null.
        assertNull(TitleInfoApiProvider.get());
    }

    @Test
    void settingsReadConfigYml() throws Exception {
        // Defaults: a refresh every tick, no teleport cooldown, and the three switches on.
        assertEquals(List.of(1, 0), List.of(api.getActionBarRefreshIntervalTicks(), api.getWaypointTeleportCooldownSeconds()));
        assertTrue(api.isActionBarSendIfChanged() && api.isCrossWorldWaypointDistanceEnabled() && api.isWaypointListShowDistanceEnabled());
        editConfig("refresh_interval_ticks: 1", "refresh_interval_ticks: 0");
        editConfig("send_if_changed: true", "send_if_changed: false");
        editConfig("tp_cooldown_seconds: 0", "tp_cooldown_seconds: 5");
        restart();
        // A refresh interval of 0 comes back as 1, while the cooldown of 5 is taken as written.
        assertEquals(List.of(1, 5), List.of(api.getActionBarRefreshIntervalTicks(), api.getWaypointTeleportCooldownSeconds()));
        assertFalse(api.isActionBarSendIfChanged());
    }

    @Test
    void shareMessageShowsEachPartThePlayerAndConfigAllow() throws Exception {
        Player steve = joinAtHome();
        UUID id = steve.getUniqueId();
        assertEquals(SHORT, plain(api.buildShareMessage(steve, false)));
        // true appends direction, time, biome and waypoint after SHORT, joined by " | ".
        assertEquals(SHORT + " | Dir: E | Time: 07:30 PM | Biome: Dark Forest | WP: Home", plain(api.buildShareMessage(steve, true)));

        api.setDisplayOptionEnabled(id, "direction", false);
        editConfig("biome: true", "biome: false");
        restart();
        steve = server.join("Steve");
        // The name-based id brings back Steve's saved options and active waypoint after the
        // restart.
        steve.teleport(new Location(server.createWorld("world_nether", World.Environment.NETHER), 1, 2, 3));
        // Only WP is left: direction is off for Steve, biome is off in config.yml, and the nether
        // has no time part.
        assertEquals("§6[Steve§6] §7is at §eX: 1§7, §eY: 2§7, §eZ: 3 §7in §fworld_nether | WP: Home", plain(api.buildShareMessage(steve, true)));
    }

    @Test
    void clockCompassAndBiomeNames() {
        // Tick 0 is 06:00 AM and each 1000 ticks add an hour, so 6000 is noon, 13500 is 07:30 PM
        // and 18000 is midnight.
        assertEquals(List.of("06:00 AM", "12:00 PM", "07:30 PM", "12:00 AM"),
                List.of(0L, 6000L, 13500L, 18000L).stream().map(TitleInfoApiImpl::formatTime).toList());
        // Yaw 0 faces south and -90 faces east; 135 lies between west and north, and 350 is close
        // enough to 0 to read as south.
        assertEquals(List.of("S", "E", "NW", "S"), List.of(0f, -90f, 135f, 350f).stream()
                .map(yaw -> TitleInfoApiImpl.getDirection(new Location(world, 0, 0, 0, yaw, 0))).toList());
        assertEquals("Dark Forest", TitleInfoApiImpl.formatBiomeName(Biome.DARK_FOREST));
    }

    @Test
    void shareReachesOnlineRecipientsUnlessAListenerStopsIt() {
        Player steve = server.join("Steve");
        Player alex = server.join("Alex");
        Player bob = server.join("Bob");
        server.quit(bob);
        api.shareCoordinates(steve, List.of(alex, bob), false);
        assertEquals(List.of(api.buildShareMessage(steve, false)), alex.getMessages());
        // Bob has quit, so he is skipped and gets nothing.
        assertTrue(bob.getMessages().isEmpty());

        hook.action = e -> ((TitleInfoShareEvent) e).setMessage(Component.text("somewhere"));
        api.shareCoordinates(steve, List.of(alex), true);
        // The listener's replacement text is what arrives, as Alex's second message.
        assertEquals("somewhere", plain(alex.getMessages().get(1)));

        hook.action = e -> ((TitleInfoShareEvent) e).setCancelled(true);
        api.shareCoordinates(steve, List.of(alex), true);
        // A cancelled share sends nothing, so Alex still has two messages.
        assertEquals(2, alex.getMessages().size());
    }

    @Test
    void shareAsWaypointGivesTheRecipientTheSendersLocation() {
        Player steve = server.join("Steve");
        Player alex = server.join("Alex");
        steve.teleport(new Location(world, 7, 65, 8, 45, 0));
        assertTrue(api.shareCoordinatesAsWaypoint(steve, alex, "Meet", true));
        Waypoint meet = api.getWaypoints(alex.getUniqueId()).get(0);
        assertEquals(List.of("Meet", 7.0, 65.0, 8.0), List.of(meet.getName(), meet.getLocation().getX(), meet.getLocation().getY(), meet.getLocation().getZ()));
        // The new waypoint also becomes the recipient's active one.
        assertEquals("Meet", api.getActiveWaypointName(alex.getUniqueId()));
    }

    @Test
    void asyncCallsCompleteOnlyOnceTheMainThreadRunsThem() {
        Player steve = server.join("Steve");
        Player alex = server.join("Alex");
        UUID id = steve.getUniqueId();
        List<CompletableFuture<Boolean>> futures = List.of(
                api.upsertWaypointAsync(id, "Home", steve.getLocation()),
                api.setActiveWaypointNameAsync(id, "home"),
                api.setDisplayOptionEnabledAsync(id, "time", false),
                api.removeWaypointAsync(id, "missing"),
                api.shareCoordinatesAsWaypointAsync(steve, alex, " ", false));
        // None has run yet; the work waits for the main thread's next tick.
        assertTrue(futures.stream().noneMatch(CompletableFuture::isDone));
        server.tick();
        // home matches Home regardless of case; removing a missing name and sharing with a blank
        // name both give false.
        assertEquals(List.of(true, true, true, false, false), futures.stream().map(CompletableFuture::join).toList());
        assertEquals("home", api.getActiveWaypointName(id));
        assertFalse(api.getEnabledDisplayOptions(id).contains("time"));
    }
}
