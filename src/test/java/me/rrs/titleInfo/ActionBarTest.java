/*
 * Checks the action bar through the API: the text built for a player, that repeated lines are
 * skipped, and that the scheduled task sends at the configured interval.
 */
package me.rrs.titleInfo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ActionBarTest extends PluginTestBase {

    @Test
    void actionBarShowsTheEnabledPartsOfThePlayersPlace() {
        Player steve = joinAtHome();
        UUID id = steve.getUniqueId();
        assertEquals("§eX: 10§7, §eY: 70§7, §eZ: -4 | Dir: E | Time: 07:30 PM | Biome: Dark Forest | WP: Home", plain(api.buildActionBar(steve)));

        for (String option : api.getEnabledDisplayOptions(id)) {
            api.setDisplayOptionEnabled(id, option, false);
        }
        // With every option off, the API gives Component.empty() instead of a line.
        assertEquals(Component.empty(), api.buildActionBar(steve));
        api.setDisplayOptionEnabled(id, "biome", true);
        server.quit(steve);
        // A player who has quit gets an empty line even with biome switched back on.
        assertEquals(Component.empty(), api.buildActionBar(steve));
    }

    @Test
    void unchangedLineIsSentOnce() {
        Player steve = server.join("Steve");
        api.sendActionBar(steve);
        api.sendActionBar(steve);
        // The second call builds the same line, so send_if_changed skips it.
        assertEquals(1, steve.getActionBars().size());
        steve.teleport(new Location(world, 5, 64, 5));
        api.sendActionBar(steve);
        assertEquals(2, steve.getActionBars().size());
        assertEquals(api.buildActionBar(steve), steve.getActionBars().get(1));
    }

    @Test
    void serverTicksRefreshTheActionBarAtTheConfiguredInterval() throws Exception {
        editConfig("refresh_interval_ticks: 1", "refresh_interval_ticks: 10");
        editConfig("send_if_changed: true", "send_if_changed: false");
        restart();
        Player steve = server.join("Steve");
        for (int tick = 0; tick < 20; tick++) {
            server.tick();
        }
        // With a period of 10 and repeats sent, twenty ticks give two runs and so two action bars.
        assertEquals(2, steve.getActionBars().size());
    }
}
