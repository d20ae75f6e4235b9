// Stand-in for the Bukkit server API, not the real thing: the biomes the stand-in's worlds use.
package org.bukkit.block;

import java.util.Locale;

import org.bukkit.NamespacedKey;

public enum Biome {
    PLAINS, FOREST, DARK_FOREST, DESERT, NETHER_WASTES, THE_END;

    public NamespacedKey getKey() {
        return new NamespacedKey("minecraft", name().toLowerCase(Locale.ROOT));
    }
}
