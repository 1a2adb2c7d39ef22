// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.util.BoundingBox;

/**
 * Keeps loaded chunk coordinates, one cached Block per position and a plain entity list; unlike
 * Bukkit, where World is an interface, getNearbyEntities here tests only each entity's position
 * point against the box, not its bounding box.
 */
public class World {
    public enum Environment { NORMAL, NETHER, THE_END }

    private final UUID id;
    private final String name;
    private final Environment environment;
    private final Set<List<Integer>> chunks = new HashSet<>();
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name, Environment environment) {
        this.id = UUID.nameUUIDFromBytes(name.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        this.name = name;
        this.environment = environment;
    }

    public UUID getUID() { return id; }
    public String getName() { return name; }
    public Environment getEnvironment() { return environment; }
    public int getMinHeight() { return environment == Environment.NORMAL ? -64 : 0; }
    public int getMaxHeight() { return environment == Environment.NORMAL ? 320 : 256; }
    public boolean isChunkLoaded(int x, int z) { return chunks.contains(List.of(x, z)); }

    public Chunk getChunkAt(int x, int z) {
        chunks.add(List.of(x, z));
        return new Chunk(this, x, z);
    }

    public void unloadChunk(int x, int z) {
        if (chunks.remove(List.of(x, z))) Bukkit.getPluginManager().callEvent(new ChunkUnloadEvent(new Chunk(this, x, z)));
    }

    public Block getBlockAt(int x, int y, int z) {
        getChunkAt(x >> 4, z >> 4);
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    public Entity spawn(EntityType type, double x, double y, double z) {
        Entity entity = type.isLiving() ? new LivingEntity(type, this, x, y, z)
                : type.isProjectile() ? new Projectile(type, this, x, y, z) : new Entity(type, this, x, y, z);
        entities.add(entity);
        return entity;
    }

    public void add(Entity entity) { entities.add(entity); }
    public void remove(Entity entity) { entities.remove(entity); }

    public Collection<Entity> getNearbyEntities(BoundingBox box) {
        return entities.stream().filter(entity -> box.contains(entity.getX(), entity.getY(), entity.getZ())).toList();
    }
}
