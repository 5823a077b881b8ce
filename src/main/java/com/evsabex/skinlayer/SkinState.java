/*
 * Holds the client's per-part visibility and per-part toggle timers in one shared instance.
 * setVisible records the new state and a last-action summary, then applies it to the game options
 * and broadcasts them when a server connection exists. toggle and setAll both go through
 * setVisible. tick, called every client tick, flips each part whose timer interval has elapsed.
 */
package com.evsabex.skinlayer;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.PlayerModelPart;

public class SkinState {

    private static final SkinState INSTANCE = new SkinState();
    public static SkinState get() { return INSTANCE; }

    /**
     * This map holds its own record of visibility, set to visible for every part at construction.
     * isVisible and toggle read this map, not the game options.
     */
    private final Map<PlayerModelPart, Boolean> vis = new EnumMap<>(PlayerModelPart.class);
    private final Map<PlayerModelPart, Long> timer = new EnumMap<>(PlayerModelPart.class);
    /**
     * Time in ms at which each part's timer last fired; because it starts at 0, a newly set timer
     * fires on its first tick.
     */
    private final Map<PlayerModelPart, Long> last = new EnumMap<>(PlayerModelPart.class);

    // debug
    public static volatile long renderHookHits = 0L;
    public static volatile boolean renderHookEverFired = false;
    public static volatile String lastActionPart = "-";
    public static volatile boolean lastActionHidden = false;
    public static volatile long lastActionTime = 0L;

    private SkinState() {
        for (PlayerModelPart p : PlayerModelPart.values()) {
            vis.put(p, true);
            timer.put(p, 0L);
            last.put(p, 0L);
        }
    }

    public boolean isVisible(PlayerModelPart p) {
        return vis.getOrDefault(p, true);
    }

    /** Set visibility and broadcast to server when connected. */
    public void setVisible(PlayerModelPart p, boolean v) {
        vis.put(p, v);
        lastActionPart = prettyName(p);
        lastActionHidden = !v;
        lastActionTime = System.currentTimeMillis();

        Minecraft mc = Minecraft.getInstance();
        // When this returns early, the map and debug fields have already been updated.
        if (mc == null || mc.options == null) return;

        // Update local visual
        try {
            // Any Throwable from applying or broadcasting is caught, which leaves the map changed
            // even if the options were not.
            mc.options.setModelPart(p, v);
            // Broadcast to server if connected
            if (mc.getConnection() != null) {
                mc.options.broadcastOptions();
            }
        } catch (Throwable ignored) {
        }
    }

    public void toggle(PlayerModelPart p) {
        setVisible(p, !isVisible(p));
    }

    /** Set all parts visible/hidden (also broadcasts). */
    public void setAll(boolean v) {
        for (PlayerModelPart p : PlayerModelPart.values()) {
            setVisible(p, v);
        }
    }

    // -------- Timer (ms) --------
    public long getTimer(PlayerModelPart p) {
        return timer.getOrDefault(p, 0L);
    }

    /** ms==0 disables the timer. */
    public void setTimer(PlayerModelPart p, long ms) {
        // Negative values clamp to 0, which disables the timer.
        timer.put(p, Math.max(0L, ms));
    }

    public void stopTimers() {
        for (PlayerModelPart p : PlayerModelPart.values()) {
            // Only the intervals are cleared; last fire times are kept.
            timer.put(p, 0L);
        }
    }

    public static String prettyName(PlayerModelPart p) {
        return switch (p) {
            case HAT -> "Hat";
            case JACKET -> "Jacket";
            case LEFT_SLEEVE -> "Left Sleeve";
            case RIGHT_SLEEVE -> "Right Sleeve";
            case LEFT_PANTS_LEG -> "Left Pants";
            case RIGHT_PANTS_LEG -> "Right Pants";
            case CAPE -> "Cape";
        };
    }

    /** Called every client tick. */
    public void tick() {
        long now = System.currentTimeMillis();
        for (PlayerModelPart p : PlayerModelPart.values()) {
            long interval = timer.getOrDefault(p, 0L);
            if (interval <= 0L) continue;
            // Example: with a 500 ms interval and last at 10,000, the part flips at the first tick
            // at or after 10,500, so the real period rounds up to the tick spacing.
            if (now - last.getOrDefault(p, 0L) >= interval) {
                last.put(p, now);
                toggle(p);
            }
        }
    }
}
