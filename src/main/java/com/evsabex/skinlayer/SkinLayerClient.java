/*
 * Registers the client key bindings under one category and polls them at the end of each client
 * tick. One key opens SkinLayerScreen with the current screen passed in, and one key per model
 * part toggles that part through SkinState. The same tick handler also drives SkinState's timed
 * toggles.
 */
package com.evsabex.skinlayer;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelPart;
import org.lwjgl.glfw.GLFW;

public class SkinLayerClient implements ClientModInitializer {

    public static KeyMapping openKey;
    public static final Map<PlayerModelPart, KeyMapping> partKeys = new LinkedHashMap<>();

    private static final KeyMapping.Category CAT =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("dougieskin", "main"));

    @Override
    public void onInitializeClient() {
        openKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.dougieskin.open", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_K, CAT));

        // Only pre-bind Jacket; you can bind/change the others in Controls.
        register(PlayerModelPart.JACKET, GLFW.GLFW_KEY_V);
        // -1 leaves these parts without a default key, so they only act once bound in Controls.
        register(PlayerModelPart.HAT, -1);
        register(PlayerModelPart.CAPE, -1);
        register(PlayerModelPart.LEFT_SLEEVE, -1);
        register(PlayerModelPart.RIGHT_SLEEVE, -1);
        register(PlayerModelPart.LEFT_PANTS_LEG, -1);
        register(PlayerModelPart.RIGHT_PANTS_LEG, -1);

        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            if (mc.options == null) return;
            while (openKey.consumeClick()) {
                mc.setScreen(new SkinLayerScreen(mc.screen));
            }
            // Each key is drained with a while loop, so two presses within one tick toggle a part
            // twice and leave it as it was.
            for (var e : partKeys.entrySet()) {
                while (e.getValue().consumeClick()) SkinState.get().toggle(e.getKey());
            }
            // Runs every tick, even with no key pressed, since it is what fires the per-part
            // toggle timers.
            SkinState.get().tick();
        });
    }

    private void register(PlayerModelPart part, int key) {
        // The translation key comes from the enum name, e.g. LEFT_SLEEVE gives
        // "key.dougieskin.left_sleeve".
        KeyMapping k = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.dougieskin." + part.name().toLowerCase(),
                InputConstants.Type.KEYSYM, key, CAT));
        partKeys.put(part, k);
    }
}
