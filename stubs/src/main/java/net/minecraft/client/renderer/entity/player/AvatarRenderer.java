// Stand-in for the game's AvatarRenderer: fills a render state from the entity, then runs the
// mixins' TAIL handlers, as an applied mixin would.
package net.minecraft.client.renderer.entity.player;

import net.fabricmc.loader.ModLoader;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;

public class AvatarRenderer {
    public void extractRenderState(Avatar entity, AvatarRenderState state, float partialTick) {
        // Only the seven layer flags are filled; the game's renderer fills much more of the state.
        if (entity instanceof Player p) {
            state.showHat = p.isModelPartShown(PlayerModelPart.HAT);
            state.showJacket = p.isModelPartShown(PlayerModelPart.JACKET);
            state.showLeftSleeve = p.isModelPartShown(PlayerModelPart.LEFT_SLEEVE);
            state.showRightSleeve = p.isModelPartShown(PlayerModelPart.RIGHT_SLEEVE);
            state.showLeftPants = p.isModelPartShown(PlayerModelPart.LEFT_PANTS_LEG);
            state.showRightPants = p.isModelPartShown(PlayerModelPart.RIGHT_PANTS_LEG);
            state.showCape = p.isModelPartShown(PlayerModelPart.CAPE);
        }
        ModLoader.tail(this, "extractRenderState", entity, state, partialTick);
    }
}
