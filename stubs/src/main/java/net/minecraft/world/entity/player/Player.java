// Stand-in for the game's Player: the model parts it shows, as the server set them, and its skin.
package net.minecraft.world.entity.player;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.Avatar;

public class Player extends Avatar {
    public final String name;
    public final Set<PlayerModelPart> modelParts = EnumSet.allOf(PlayerModelPart.class);
    private final PlayerSkin skin;

    public Player(String name, PlayerSkin skin) {
        super(UUID.nameUUIDFromBytes(name.getBytes()));
        this.name = name;
        this.skin = skin;
    }

    public boolean isModelPartShown(PlayerModelPart part) { return modelParts.contains(part); }

    public PlayerSkin getSkin() { return skin; }
}
