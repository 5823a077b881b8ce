/*
 * Runs a user-edited list of steps on its own daemon thread, showing, hiding or toggling player
 * model parts and pausing between them. start stops any earlier run and joins its thread, then
 * makes passes over the steps, repeating while looping is set. stop clears both flags and
 * interrupts the thread so a pending WAIT ends early. Pauses happen on the macro thread, while
 * part changes are handed to the client thread through Minecraft.execute.
 */
package com.evsabex.skinlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.PlayerModelPart;

public class Macro {

    public enum Act { SHOW, HIDE, TOGGLE, WAIT }

    public static class Step {
        public Act act;
        public PlayerModelPart part;
        public int ms; // used by WAIT

        public Step(Act a, PlayerModelPart p) { act = a; part = p; }
        public Step(int waitMs) { act = Act.WAIT; ms = waitMs; }

        public String label() {
            // ms is shown in seconds, so 1500 becomes "WAIT 1.5s".
            if (act == Act.WAIT) return "WAIT " + (ms / 1000.0) + "s";
            return act + " " + name(part);
        }

        static String name(PlayerModelPart p) {
            return switch (p) {
                case HAT -> "Hat"; case JACKET -> "Jacket";
                case LEFT_SLEEVE -> "L Sleeve"; case RIGHT_SLEEVE -> "R Sleeve";
                case LEFT_PANTS_LEG -> "L Pants"; case RIGHT_PANTS_LEG -> "R Pants";
                case CAPE -> "Cape";
            };
        }
    }

    private static final Macro INSTANCE = new Macro();
    public static Macro get() { return INSTANCE; }

    // Edited on the client thread while the macro thread copies it for each pass.
    private final List<Step> steps = new CopyOnWriteArrayList<>();
    private volatile boolean running = false;
    private volatile boolean looping = false;
    private Thread thread;

    public List<Step> steps() { return steps; }
    public void add(Step s) { steps.add(s); }
    /**
     * Out-of-range indices are ignored rather than thrown.
     */
    public void remove(int i) { if (i >= 0 && i < steps.size()) steps.remove(i); }
    public void clear() { steps.clear(); }

    public boolean running() { return running; }
    public boolean looping() { return running && looping; }

    public void start(boolean loop) {
        stop();
        // Waits for the stopped run's thread to end, or it would go on once running is set again.
        if (thread != null) try { thread.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        running = true;
        looping = loop;
        thread = new Thread(() -> {
            do {
                // Each pass copies the list, so edits made during a pass apply from the next pass.
                for (Step s : new ArrayList<>(steps)) {
                    // Checked before every step so stop takes effect between steps; this path
                    // skips the final assignment, as running is already false.
                    if (!running) return;
                    run(s);
                }
            } while (running && looping);
            running = false;
        }, "evsabex-macro");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        running = false;
        looping = false;
        if (thread != null) thread.interrupt();
    }

    private void run(Step s) {
        SkinState st = SkinState.get();
        if (s.act == Act.WAIT) {
            // An interrupt from stop cuts the pause short; the flag is restored and the loop then
            // sees running as false.
            try { Thread.sleep(s.ms); } catch (InterruptedException ignored) { Thread.currentThread().interrupt(); }
            return;
        }
        // The change runs later on the client thread and the macro thread does not wait for it, so
        // a following WAIT starts timing at once.
        Minecraft.getInstance().execute(() -> {
            switch (s.act) {
                case SHOW -> st.setVisible(s.part, true);
                case HIDE -> st.setVisible(s.part, false);
                case TOGGLE -> st.toggle(s.part);
                default -> { }
            }
        });
    }
}
