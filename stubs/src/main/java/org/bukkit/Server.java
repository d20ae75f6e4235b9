// Stand-in for the Bukkit/Paper server, not the real thing: worlds, players, plug-ins loaded through
// plugin.yml, and a main thread that runs scheduled tasks as it ticks. Run it with plug-in jars as
// arguments: it enables them, lets a player join, ticks for a few seconds, then stops.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();

    public Server(File root) {
        this.pluginsFolder = new File(root, "plugins");
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.createWorld("world", World.Environment.NORMAL);
        for (String jar : args) {
            server.enablePlugin(server.loadPlugin(new File(jar)));
        }
        server.join("Steve");
        for (int tick = 0; tick < 60; tick++) {
            server.tick();
            Thread.sleep(50);
        }
        server.stop();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public World createWorld(String name, World.Environment environment) {
        return worlds.computeIfAbsent(name, n -> new World(n, environment));
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    // Online players only.
    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    // The same name always gets the same id, so a player who comes back keeps their data.
    public Player join(String name) {
        World world = worlds.values().iterator().next();
        Player player = new Player(name, UUID.nameUUIDFromBytes(name.getBytes()), new Location(world, 0.5, 64, 0.5));
        players.put(player.getUniqueId(), player);
        System.out.println(name + " joined the game");
        return player;
    }

    public void quit(Player player) {
        player.setOnline(false);
        players.remove(player.getUniqueId());
    }

    // A plug-in's own loader, which takes the libraries its plugin.yml names once that is read.
    private static final class PluginClassLoader extends URLClassLoader {
        PluginClassLoader(URL jar) {
            super(new URL[] {jar}, Server.class.getClassLoader());
        }

        @Override
        protected void addURL(URL url) {
            super.addURL(url);
        }
    }

    // Loads a plug-in jar with the libraries its plugin.yml names, taken from the local Maven repository.
    public JavaPlugin loadPlugin(File jar) throws IOException, ReflectiveOperationException {
        PluginClassLoader loader = new PluginClassLoader(jar.toURI().toURL());
        Map<String, Object> yml = readDescriptor(loader);
        File repository = new File(System.getProperty("maven.repo.local", System.getProperty("user.home") + "/.m2/repository"));
        for (Object library : (List<?>) yml.getOrDefault("libraries", List.of())) {
            String[] gav = library.toString().split(":");
            String path = gav[0].replace('.', '/') + "/" + gav[1] + "/" + gav[2] + "/" + gav[1] + "-" + gav[2] + ".jar";
            loader.addURL(new File(repository, path).toURI().toURL());
        }
        return create(loader, yml);
    }

    // Reads plugin.yml through the loader and creates its main class.
    public JavaPlugin loadPlugin(ClassLoader loader) throws IOException, ReflectiveOperationException {
        return create(loader, readDescriptor(loader));
    }

    private JavaPlugin create(ClassLoader loader, Map<String, Object> yml) throws ReflectiveOperationException {
        String name = yml.get("name").toString();
        JavaPlugin plugin = (JavaPlugin) Class.forName(yml.get("main").toString(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        return plugin;
    }

    private static Map<String, Object> readDescriptor(ClassLoader loader) throws IOException {
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IOException("No plugin.yml");
            }
            return new Yaml().load(in);
        }
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugin.getLogger().info("Enabling " + plugin.getName());
        plugin.onEnable();
        plugins.add(plugin);
    }

    public void disablePlugin(JavaPlugin plugin) {
        plugin.getLogger().info("Disabling " + plugin.getName());
        plugin.onDisable();
        scheduler.cancelTasks(plugin);
        servicesManager.unregisterAll(plugin);
        plugins.remove(plugin);
    }

    // One tick of the main thread: the worlds' clocks move on and due tasks run.
    public void tick() {
        worlds.values().forEach(w -> w.setTime(w.getTime() + 1));
        scheduler.tick();
    }

    public void stop() {
        new ArrayList<>(players.values()).forEach(this::quit);
        new ArrayList<>(plugins).forEach(this::disablePlugin);
    }
}
