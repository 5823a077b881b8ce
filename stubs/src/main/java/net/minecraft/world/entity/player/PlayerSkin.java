// Stand-in for the game's PlayerSkin: the skin and cape textures, either of which may be null.
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Texture body, Texture cape) {
    public record Texture(Identifier texturePath) {}
}
