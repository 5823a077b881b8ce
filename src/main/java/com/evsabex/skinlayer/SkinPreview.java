package com.evsabex.skinlayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelPart;

public class SkinPreview {

    /**
     * Returns a cape texture Identifier, or null if the player has none.
     * Written defensively: every reflective step is guarded so it can never
     * throw and crash the screen—at worst it falls back to the placeholder.
     */
    public static Identifier capeTexture() {
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null) return null;
            Object skin = mc.player.getSkin();
            Object capeObj = null;
            // Tries each accessor name in order; the first that exists and returns non-null wins,
            // and any reflective failure moves on to the next name.
            for (String m : new String[]{"cape", "capeTexture"}) {
                try {
                    capeObj = skin.getClass().getMethod(m).invoke(skin);
                    if (capeObj != null) break;
                } catch (Throwable ignored) {}
            }
            if (capeObj == null) return null;
            if (capeObj instanceof Identifier id) return id;
            // Otherwise expects a wrapper exposing texturePath(); anything else counts as no cape.
            try {
                Object tp = capeObj.getClass().getMethod("texturePath").invoke(capeObj);
                if (tp instanceof Identifier id) return id;
            } catch (Throwable ignored) {}
            return null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Player's skin Identifier, or null. Every step is fenced so it can never
     * crash the screen.
     */
    public static Identifier skin() {
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null) return null;
            return mc.player.getSkin().body().texturePath();
        } catch (Throwable t) {
            return null;
        }
    }

    /** UV layout on the 64×64 skin for a part: baseU,baseV, overU,overV, w,h. */
    private static int[] uv(PlayerModelPart p) {
        return switch (p) {
            case HAT           -> new int[]{8, 8,   40, 8,   8, 8};
            case JACKET        -> new int[]{20, 20, 20, 36,  8, 12};
            case RIGHT_SLEEVE  -> new int[]{44, 20, 44, 36,  4, 12};
            case LEFT_SLEEVE   -> new int[]{36, 52, 52, 52,  4, 12};
            case RIGHT_PANTS_LEG -> new int[]{4, 20, 4, 36,  4, 12};
            case LEFT_PANTS_LEG  -> new int[]{20, 52, 4, 52, 4, 12};
            // CAPE returns earlier in drawPart, so this branch only completes the switch.
            default            -> new int[]{8, 8, 40, 8, 8, 8};
        };
    }

    public static void drawPart(GuiGraphicsExtractor g, int x, int y, int size,
                                PlayerModelPart part, boolean enabled) {
        if (part == PlayerModelPart.CAPE) {
            Identifier cape = capeTexture();
            if (cape == null) {
                capePlaceholder(g, x, y, size, enabled);
                return;
            }
            // Cape is 10×16; fit it within the slot.
            int avail = size - 4;
            // The 16-high side limits the fit: size 36 gives avail 32 and ppu 2, so a 20×32 cape
            // at offset 8,2 in the slot.
            float ppu = Math.min(avail / 10f, avail / 16f);
            // Math.max keeps at least 1 pixel when size is 4 or less.
            int dw = Math.max(1, Math.round(10 * ppu)), dh = Math.max(1, Math.round(16 * ppu));
            int dx = x + (size - dw) / 2, dy = y + (size - dh) / 2;
            try {
                // Reads the 10×16 region at 1,1 of a texture sized 64×32; a hidden cape is dimmed to
                // alpha 0x55, as its placeholder is.
                g.blit(RenderPipelines.GUI_TEXTURED, cape,
                        dx, dy, 1f, 1f, dw, dh, 10, 16, 64, 32, enabled ? 0xFFFFFFFF : 0x55FFFFFF);
            } catch (Throwable t) {
                capePlaceholder(g, x, y, size, enabled);
            }
            return;
        }

        Identifier skin = skin();
        if (skin == null) { fallback(g, x, y, size, part); return; }

        int[] u = uv(part);
        int baseU = u[0], baseV = u[1], overU = u[2], overV = u[3], w = u[4], h = u[5];
        // Max out within the slot (small padding) so the layer texture is large.
        int avail = size - 6;
        // e.g. Jacket (8×12) in a size-30 slot: avail 24, ppu min(3, 2) = 2, drawn 16×24 at offset
        // 7,3.
        float ppu = Math.min(avail / (float) w, avail / (float) h);
        int dw = Math.max(1, Math.round(w * ppu)), dh = Math.max(1, Math.round(h * ppu));
        int dx = x + (size - dw) / 2, dy = y + (size - dh) / 2;

        // Base first, then the overlay over it at the same spot; a hidden part shows only the
        // base.
        blit(g, skin, dx, dy, dw, dh, baseU, baseV, w, h);            // base
        if (enabled) blit(g, skin, dx, dy, dw, dh, overU, overV, w, h); // overlay
    }

    private static void blit(GuiGraphicsExtractor g, Identifier skin,
                             int dx, int dy, int dw, int dh, int u, int v, int rw, int rh) {
        // A failed draw skips only this layer.
        try {
            g.blit(RenderPipelines.GUI_TEXTURED, skin, dx, dy, u, v, dw, dh, rw, rh, 64, 64);
        } catch (Throwable ignored) {}
    }

    private static void capePlaceholder(GuiGraphicsExtractor g, int x, int y, int size, boolean enabled) {
        // Same colour; alpha 0x55 instead of 0xFF dims the placeholder for a hidden cape.
        int col = enabled ? 0xFF8B3FA0 : 0x558B3FA0;
        int w = size / 3, h = size * 2 / 3;
        int dx = x + (size - w) / 2, dy = y + (size - h) / 2;
        g.fill(dx, dy, dx + w, dy + h, col);
    }

    private static void fallback(GuiGraphicsExtractor g, int x, int y, int size, PlayerModelPart part) {
        int col = switch (part) {
            case HAT -> 0xFF2C2C38;
            case JACKET -> 0xFF4A7FD6; // blueish
            case LEFT_SLEEVE, RIGHT_SLEEVE -> 0xFFC99A6B;
            case LEFT_PANTS_LEG, RIGHT_PANTS_LEG -> 0xFF3A4663;
            default -> 0xFF8B3FA0;
        };
        // simple torso-ish block so something shows
        int w = size / 2, h = size * 2 / 3;
        g.fill(x + (size - w) / 2, y + (size - h) / 2,
                x + (size + w) / 2, y + (size + h) / 2, col);
    }
}
