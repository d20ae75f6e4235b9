// Stand-in for the Bukkit server API, not the real thing: a named world with a clock and biomes.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Biome;

/**
 * Holds a world's name, environment, clock and set biomes.
 */
public class World {

    public enum Environment { NORMAL, NETHER, THE_END }

    private final String name;
    private final Environment environment;
    private final Map<List<Integer>, Biome> biomes = new HashMap<>();
    private long time;

    public World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public long getTime() {
        return time;
    }

    // A day is 24000 ticks.
    public void setTime(long time) {
        this.time = Math.floorMod(time, 24000L);
    }

    public Biome getBiome(int x, int y, int z) {
        Biome fallback = switch (environment) {
            case NORMAL -> Biome.PLAINS;
            case NETHER -> Biome.NETHER_WASTES;
            case THE_END -> Biome.THE_END;
        };
        // Unset positions give a fixed per-environment biome, unlike Bukkit's generated one.
        return biomes.getOrDefault(List.of(x, y, z), fallback);
    }

    public void setBiome(int x, int y, int z, Biome biome) {
        biomes.put(List.of(x, y, z), biome);
    }
}
