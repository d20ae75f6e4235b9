/*
 * Plug-in entry point. onEnable loads config.yml, opens the database, builds the API and the Title
 * handler on top of them, and registers the API as a service. It then starts a repeating task that
 * updates every online player's action bar. The three maps live here and reach the API through
 * getters that return the maps themselves. onDisable closes the database.
 */
package me.rrs.titleInfo;

import dev.dejvokep.boostedyaml.YamlDocument;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.rrs.titleInfo.api.TitleInfoApi;
import me.rrs.titleInfo.api.impl.TitleInfoApiImpl;

import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class TitleInfo extends JavaPlugin {

    // Caches by player, filled lazily by the API; only the main thread touches them.
    private final Map<UUID, Set<String>> playerDisplayPrefs = new HashMap<>();
    private final Map<UUID, List<Waypoint>> playerWaypoints = new HashMap<>();
    private final Map<UUID, String> activeWaypointNames = new HashMap<>();

    private YamlDocument configuration;
    private DatabaseManager databaseManager;
    private Title titleHandler;

    @Override
    public void onEnable() {
        try {
            // Written from the bundled defaults on first start.
            configuration = YamlDocument.create(new File(getDataFolder(), "config.yml"), getResource("config.yml"));
        } catch (IOException e) {
            // A config that can't be loaded stops enabling here, before the database, the service
            // or the task exist.
            throw new IllegalStateException("Could not load config.yml", e);
        }
        // The API needs the database manager and Title needs the API, so they are built in this
        // order, and the task that calls titleHandler comes last.
        databaseManager = new DatabaseManager(this);
        TitleInfoApi api = new TitleInfoApiImpl(this, databaseManager);
        titleHandler = new Title(this, api);
        getServer().getServicesManager().register(TitleInfoApi.class, api, this, ServicePriority.Normal);
        // The period is read once here, so a new refresh_interval_ticks in config.yml takes effect
        // only after the plug-in is enabled again.
        getServer().getScheduler().runTaskTimer(this,
                () -> getServer().getOnlinePlayers().forEach(titleHandler::updatePlayerInfo),
                0L, api.getActionBarRefreshIntervalTicks());
    }

    @Override
    public void onDisable() {
        databaseManager.close();
    }

    public YamlDocument getConfiguration() {
        return configuration;
    }

    public Map<UUID, Set<String>> getPlayerDisplayPrefs() {
        return playerDisplayPrefs;
    }

    public Map<UUID, List<Waypoint>> getPlayerWaypoints() {
        return playerWaypoints;
    }

    public Map<UUID, String> getActiveWaypointNames() {
        return activeWaypointNames;
    }

    public Title getTitleHandler() {
        return titleHandler;
    }
}
