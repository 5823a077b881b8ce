// Stand-in for the game's Avatar: an entity with a UUID, which the player renderer draws.
package net.minecraft.world.entity;

import java.util.UUID;

public abstract class Avatar {
    private final UUID uuid;

    protected Avatar(UUID uuid) { this.uuid = uuid; }

    public UUID getUUID() { return uuid; }
}
