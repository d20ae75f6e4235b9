/*
 * Gives each test a new Server in a JUnit temporary folder, with a NORMAL world named world, the
 * plug-in enabled, its API and a Hook listener. restart() stops and starts again on the same
 * folder, so config.yml and data.db carry over and persistence can be checked. editConfig changes
 * config.yml on disk, and the plug-in reads that file only on its next start.
 */
package me.rrs.titleInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import me.rrs.titleInfo.api.TitleInfoApi;
import me.rrs.titleInfo.api.TitleInfoApiProvider;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

// Runs the plug-in in the stand-in server the way it loads it: plugin.yml, then TitleInfoApiProvider.get().
abstract class PluginTestBase {

    // Sees every event the plug-in fires, and may act on it.
    static class Hook implements Listener {
        final List<Event> seen = new ArrayList<>();
        /**
         * Does nothing until a test replaces it, e.g. with a lambda that cancels each event.
         */
        Consumer<Event> action = e -> { };

        @EventHandler
        public void on(Event event) {
            seen.add(event);
            action.accept(event);
        }
    }

    @TempDir
    File root;
    Server server;
    World world;
    JavaPlugin plugin;
    TitleInfoApi api;
    Hook hook;

    @BeforeEach
    void start() throws Exception {
        server = new Server(root);
        world = server.createWorld("world", World.Environment.NORMAL);
        // plugin.yml is found through the test's class loader, so the plug-in comes from the
        // compiled classes.
        plugin = server.loadPlugin(getClass().getClassLoader());
        server.enablePlugin(plugin);
        api = TitleInfoApiProvider.get();
        hook = new Hook();
        // The hook is registered after enabling, so events fired during onEnable never reach seen.
        server.getPluginManager().registerEvents(hook, plugin);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    void restart() throws Exception {
        stop();
        start();
    }

    void editConfig(String from, String to) throws IOException {
        Path config = root.toPath().resolve("plugins/TitleInfo/config.yml");
        // A plain text replace: every match changes, and a from that is absent leaves the file as
        // it was.
        Files.writeString(config, Files.readString(config).replace(from, to));
    }

    // Steve at 10 70 -4 facing east, at 07:30 PM in a dark forest, with his active waypoint Home there.
    Player joinAtHome() {
        Player steve = server.join("Steve");
        // 10.7 and -3.2 floor to blocks 10 and -4, and yaw -90 faces east.
        steve.teleport(new Location(world, 10.7, 70, -3.2, -90, 0));
        world.setTime(13500);
        world.setBiome(10, 70, -4, Biome.DARK_FOREST);
        api.upsertWaypoint(steve.getUniqueId(), "Home", steve.getLocation());
        api.setActiveWaypointName(steve.getUniqueId(), "Home");
        return steve;
    }

    static String plain(Component component) {
        // Plain text drops component colours but keeps the § codes written inside text, which the
        // expected strings include.
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
