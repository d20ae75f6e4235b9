// Stand-in for the Bukkit server API, not the real thing: one block position of a world.
package org.bukkit.block;

import org.bukkit.World;

public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Biome getBiome() {
        return world.getBiome(x, y, z);
    }
}
