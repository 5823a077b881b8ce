/*
 * After the renderer fills an avatar's render state, overwrites its seven skin-layer flags: hat,
 * jacket, both sleeves, both pant legs and cape. The entity whose UUID matches the client's own
 * player gets them from the shared SkinState instance and bumps SkinState's hook counters. Other
 * Player entities get their own model-part settings, and non-player avatars keep the values the
 * renderer already set.
 */
package com.evsabex.skinlayer.mixin;

import com.evsabex.skinlayer.SkinState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AvatarRenderer.class)
public class AvatarRendererMixin {

    /**
     * Injecting at TAIL makes these assignments run after the renderer's own extraction, so they
     * replace its values; require = 0 lets the mixin load even if no injection point is found.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"), require = 0)
    private void evsabex$fixLayers(Avatar entity, AvatarRenderState state, float pt, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        // With no client player, for example outside a world, the flags stay as the renderer set
        // them.
        if (mc == null || mc.player == null) return;

        // Matching by UUID rather than by object identity treats any entity carrying the local
        // player's UUID as the local player.
        boolean isLocal = entity.getUUID().equals(mc.player.getUUID());
        if (isLocal) {
            // The local player's layers come from SkinState rather than the entity.
            SkinState.renderHookHits++;
            SkinState.renderHookEverFired = true;
            SkinState s = SkinState.get();
            state.showHat         = s.isVisible(PlayerModelPart.HAT);
            state.showJacket      = s.isVisible(PlayerModelPart.JACKET);
            state.showLeftSleeve  = s.isVisible(PlayerModelPart.LEFT_SLEEVE);
            state.showRightSleeve = s.isVisible(PlayerModelPart.RIGHT_SLEEVE);
            state.showLeftPants   = s.isVisible(PlayerModelPart.LEFT_PANTS_LEG);
            state.showRightPants  = s.isVisible(PlayerModelPart.RIGHT_PANTS_LEG);
            state.showCape        = s.isVisible(PlayerModelPart.CAPE);
        } else if (entity instanceof Player other) {
            state.showHat         = other.isModelPartShown(PlayerModelPart.HAT);
            state.showJacket      = other.isModelPartShown(PlayerModelPart.JACKET);
            state.showLeftSleeve  = other.isModelPartShown(PlayerModelPart.LEFT_SLEEVE);
            state.showRightSleeve = other.isModelPartShown(PlayerModelPart.RIGHT_SLEEVE);
            state.showLeftPants   = other.isModelPartShown(PlayerModelPart.LEFT_PANTS_LEG);
            state.showRightPants  = other.isModelPartShown(PlayerModelPart.RIGHT_PANTS_LEG);
            state.showCape        = other.isModelPartShown(PlayerModelPart.CAPE);
        }
    }
}
