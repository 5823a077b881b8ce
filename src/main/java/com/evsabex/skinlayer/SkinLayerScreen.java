/*
 * Draws and handles a screen for a player's skin layers, with four tabs: per-part visibility
 * toggles, per-part timers stepped through preset millisecond values, a macro step builder with
 * play and loop controls, and a page of link rows, QR images and a code entry box. layout()
 * rebuilds every clickable widget for the current tab in unscaled card coordinates, mapped around
 * the screen centre, and each click handler ends by calling layout() again so labels and toggle
 * states follow SkinState and Macro. extractRenderState recomputes the same scale every frame,
 * paints the card and the buttons itself under a pose scaled about the centre, and maps the mouse
 * back into card coordinates for hover checks. tick re-lays the Animate tab when a macro run
 * starts or stops.
 */
package com.evsabex.skinlayer;

import java.awt.Desktop;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelPart;

/**
 * Keeps its own Btn list beside the vanilla widget list: Btn holds unscaled geometry and style for
 * painting, while the widget carries the scaled bounds that take clicks.
 */
public class SkinLayerScreen extends Screen {
    /**
     * Screen restored by onClose.
     */
    private final Screen parent;
    /**
     * Index into TABS: 0 Layers, 1 Auto, 2 Animate, 3 More; cardHeight, layout and
     * extractRenderState all switch on it.
     */
    private int tab = 0;

    /**
     * Palette as opaque ARGB ints, passed straight to fill and text calls.
     */
    private static final int BG = 0xFF12151C;
    private static final int SURFACE = 0xFF181C24;
    private static final int ELEVATED = 0xFF1F242E;
    private static final int LINE = 0xFF262B36;
    private static final int LINE2 = 0xFF20242D;
    private static final int ACCENT = 0xFF5E9BFF;
    private static final int ACCENT_D = 0xFF4D85E8;
    private static final int ON = 0xFF32D583;
    private static final int OFF = 0xFF424A58;
    private static final int DANGER = 0xFFF97066;
    private static final int GOLD = 0xFFFDB022;
    private static final int TEXT = 0xFFF5F7FA;
    private static final int TEXT2 = 0xFF98A2B3;
    private static final int TEXT3 = 0xFF667085;
    private static final int YTRED = 0xFFFF0000;
    private static final int DCBLU = 0xFF5865F2;
    private static final int NMGREEN = 0xFF8bc34a;
    private static final int NMDIRT = 0xFF8d6e63;

    /**
     * Textures are drawn through blit, which paints a dark grey square instead if drawing throws.
     */
    private static final Identifier ICON = Identifier.fromNamespaceAndPath("dougieskin", "textures/gui/mod_icon.png");
    private static final Identifier SNAP_QR = Identifier.fromNamespaceAndPath("dougieskin", "textures/gui/snap_qr.png");
    private static final Identifier SITE_QR = Identifier.fromNamespaceAndPath("dougieskin", "textures/gui/site_qr.png");
    private static final Identifier IC_YT = Identifier.fromNamespaceAndPath("dougieskin", "textures/gui/yt.png");
    private static final Identifier IC_DC = Identifier.fromNamespaceAndPath("dougieskin", "textures/gui/dc.png");
    private static final Identifier IC_NM = Identifier.fromNamespaceAndPath("dougieskin", "textures/gui/nm.png");

    /**
     * Row order for the Layers and Auto tabs and the part cycle in the Animate builder; shortName
     * must cover every entry.
     */
    private static final PlayerModelPart[] PARTS = {
        PlayerModelPart.HAT, PlayerModelPart.JACKET,
        PlayerModelPart.LEFT_SLEEVE, PlayerModelPart.RIGHT_SLEEVE,
        PlayerModelPart.LEFT_PANTS_LEG, PlayerModelPart.RIGHT_PANTS_LEG, PlayerModelPart.CAPE
    };
    /**
     * Tab labels in the same order as the values of tab.
     */
    private static final String[] TABS = {"Layers", "Auto", "Animate", "More"};

    /**
     * Rebuilt on every layout; drawBtn paints these, so a widget added without a Btn would take
     * clicks but never be drawn.
     */
    private final List<Btn> btns = new ArrayList<>();
    /**
     * Edit boxes are drawn separately after the scaled pose is popped, so they need their own
     * list.
     */
    private final List<EditBox> boxes = new ArrayList<>();

    /**
     * Index into Macro.Act.values() for the builder's action segment; wraps to 0 past the last
     * action.
     */
    private int macroAct = 0;
    /**
     * Index into PARTS for the builder's part segment; starts at 1, so the first choice is JACKET.
     */
    private int macroPart = 1;
    /**
     * Macro running state seen at the last Animate layout; tick compares it to the live state to
     * know when to lay out again.
     */
    private boolean macroRunning;
    /**
     * Held for the builder; not assigned anywhere in this class.
     */
    private EditBox waitBox;

    /**
     * Recreated on every More-tab layout, so the field always points at the box currently on
     * screen.
     */
    private EditBox codeBox;
    /**
     * Message under the code box; drawn only when not empty.
     */
    private String codeNote = "";
    /**
     * Counts redeem presses for the lifetime of this screen instance; layouts don't reset it.
     */
    private int codeAttempts = 0;

    /**
     * Card width in unscaled pixels; every x position is an offset from cx0 within this width.
     */
    private static final int W = 320;
    /**
     * Width of the right-hand panel on the More tab.
     */
    private static final int SIDE_W = 180;
    /**
     * Width of the left-hand panel on the More tab; it also sets where the panel's button and text
     * start, below the square QR area.
     */
    private static final int SNAP_W = 170;
    /**
     * Gap between the card and each side panel.
     */
    private static final int SIDE_GAP = 14;
    /**
     * Inset of the side panels from the card's top and bottom.
     */
    private static final int SIDE_H_TOP = 30;
    /**
     * Current card height, taken from cardHeight() at each layout and each frame.
     */
    private int H;

    /**
     * Card's top-left corner in unscaled coordinates, with the card centred on the screen.
     */
    private int cx0, cy0;
    /**
     * Mouse position mapped into unscaled card coordinates, so hover tests compare against Btn
     * geometry directly.
     */
    private int mouseX, mouseY;
    /**
     * Factor from card coordinates to screen pixels, never above 1.
     */
    private float scale = 1.0f;
    /**
     * Screen centre, the fixed point of the scaling.
     */
    private float scx, scy;

    public SkinLayerScreen(Screen parent) {
        super(Component.literal("Skin Layer Animator"));
        this.parent = parent;
    }

    /**
     * Runs on first open and on each resize, so widget bounds follow the new width and height.
     */
    @Override protected void init() { layout(); }

    /**
     * Card height in unscaled pixels per tab: Layers and Auto 422, Animate 362, More 392.
     */
    private int cardHeight() {
        return switch (tab) { case 0 -> 422; case 1 -> 422; case 2 -> 362; default -> 392; };
    }

    // Positions are given in unscaled card coordinates and mapped around the screen centre.
    private Btn add(int dx, int dy, int dw, int dh, String label, String style, Runnable action) {
        Btn b = new Btn(dx, dy, dw, dh, label, style, action);
        // Scales the offset from the centre, not the raw position: with centre 200, scale 0.5 and
        // dx 100, sx = 200 + (100 − 200) × 0.5 = 150.
        int sx = Math.round(scx + (dx - scx) * scale);
        int sy = Math.round(scy + (dy - scy) * scale);
        int sw = Math.round(dw * scale);
        int sh = Math.round(dh * scale);
        b.widget.setX(sx); b.widget.setY(sy); b.widget.setWidth(sw); b.widget.setHeight(sh);
        btns.add(b);
        addRenderableWidget(b.widget);
        return b;
    }

    /**
     * Rebuilds all widgets for the current tab; click handlers call this after changing state, so
     * labels and toggles are re-read fresh each time.
     */
    private void layout() {
        // Drops the old vanilla widgets along with the Btn and box lists, so repeated layouts
        // never stack duplicate click targets.
        clearWidgets();
        btns.clear();
        boxes.clear();
        // Height must be set before cy0 and the tab bodies, which all depend on it.
        H = cardHeight();

        // Shrinks the card to fit the window with 6 px to spare on each side and never scales
        // above 1. Example: width 300 gives (300 - 12) / 320 = 0.9; height 400 with H 422 gives
        // 388 / 422 ≈ 0.92; so scale is 0.9. The More tab fits its side panels too, as
        // extractRenderState does.
        scale = Math.min(1.0f, Math.min(
            (width - 12) / (float) (tab == 3 ? W + SIDE_W + SNAP_W + SIDE_GAP * 2 : W),
            (float) (height - 12) / H
        ));
        // Must match extractRenderState, or drawn buttons and their click areas drift apart.
        scx = width / 2f; scy = height / 2f;
        // Centres the unscaled card; on the More tab the side panels hang outside this box on both
        // sides.
        cx0 = (width - W) / 2; cy0 = (height - H) / 2;

        // Tab bar sits 60 px below the card top; bodyTop() starts 44 px below it.
        int tabsY = cy0 + 60;
        int tabH = 30;
        int tx = cx0 + 20;
        int[] tabW = new int[TABS.length];
        // Each tab is as wide as its label plus 4 px, so spacing follows the font.
        for (int i = 0; i < TABS.length; i++) tabW[i] = textW(TABS[i]) + 4;
        int gap = 20;
        for (int i = 0; i < TABS.length; i++) {
            final int ti = i;
            // Captures the loop index in a final copy for the lambda; switching tabs rebuilds the
            // whole layout for the new tab.
            add(tx, tabsY, tabW[i], tabH, TABS[i], tab == i ? "tab-on" : "tab", () -> {
                tab = ti; layout();
            });
            tx += tabW[i] + gap;
        }

        // Close button in the card's top-right corner; it returns to the parent screen.
        add(cx0 + W - 38, cy0 + 16, 28, 28, "x", "x", this::onClose);

        // Each tab method only adds widgets; the matching *Text method draws everything else for
        // that tab each frame.
        switch (tab) {
            case 0 -> layersTab();
            case 1 -> autoTab();
            case 2 -> animateTab();
            case 3 -> moreTab();
        }
    }

    /**
     * Top of the tab body: 60 px to the tab bar plus 44 px for the bar and its divider.
     */
    private int bodyTop() { return cy0 + 60 + 44; }

    /**
     * Both hold exactly when the More tab is open, which places the code panel on the right and
     * the QR panel on the left.
     */
    private boolean sideOnRight() { return tab == 3; }
    private boolean snapOnLeft() { return tab == 3; }

    /**
     * Same centre-based mapping as add(), for edit boxes, which don't go through Btn.
     */
    private void scaleBox(EditBox b, int dx, int dy, int dw, int dh) {
        int sx = Math.round(scx + (dx - scx) * scale);
        int sy = Math.round(scy + (dy - scy) * scale);
        b.setX(sx); b.setY(sy);
        b.setWidth(Math.round(dw * scale));
        b.setHeight(Math.round(dh * scale));
    }

    /**
     * One 34 px row per part; only the switch is a widget, while the part preview and name are
     * drawn by layersText at the same row positions.
     */
    private void layersTab() {
        int y0 = bodyTop() + 4;
        int rh = 34;
        for (int i = 0; i < PARTS.length; i++) {
            final PlayerModelPart p = PARTS[i];
            int y = y0 + i * rh;
            // Switch is right-aligned 20 px in from the card edge; a click flips the part in
            // SkinState and re-lays so the switch shows the new state.
            Btn sw = add(cx0 + W - 20 - 42, y + 5, 42, 24, "", "toggle", () -> {
                SkinState.get().toggle(p); layout();
            });
            // State read at layout time; drawBtn uses it to pick the colour and knob side.
            sw.on = SkinState.get().isVisible(p);
        }
        // Keeps the action row 8 px below the last part row.
        int ay = y0 + PARTS.length * rh + 8;
        // Two equal buttons across the card minus 20 px margins and a 10 px gap: (320 − 40 − 10) /
        // 2 = 135 px each.
        int half = (W - 40 - 10) / 2;
        add(cx0 + 20, ay, half, 40, "Show all", "primary", () -> {
            SkinState.get().setAll(true); layout();
        });
        add(cx0 + 20 + half + 10, ay, half, 40, "Hide all", "subtle", () -> {
            SkinState.get().setAll(false); layout();
        });
    }

    /**
     * Each part row gets a minus and a plus button around a 54 px value box that autoText draws
     * between them.
     */
    private void autoTab() {
        int y0 = bodyTop() + 4;
        int rh = 34;
        // Timer presets in milliseconds; 0 stands for off, as autoText shows "Off" for it.
        long[] pre = {0, 250, 500, 1000, 2000, 5000};
        for (int i = 0; i < PARTS.length; i++) {
            final PlayerModelPart p = PARTS[i];
            int y = y0 + i * rh;
            int tw = 24, vw = 54;
            // Right-aligned stepper group: 24 + 54 + 24 = 102 px, so rx = cx0 + 320 − 20 − 102 =
            // cx0 + 198.
            int rx = cx0 + W - 20 - (tw * 2 + vw);
            add(rx, y + 3, tw, 28, "-", "stepL", () -> {
                // Moves the part's timer to the neighbouring preset; step() wraps at both ends.
                SkinState.get().setTimer(p, step(SkinState.get().getTimer(p), pre, -1)); layout();
            });
            add(rx + tw + vw, y + 3, tw, 28, "+", "stepR", () -> {
                SkinState.get().setTimer(p, step(SkinState.get().getTimer(p), pre, 1)); layout();
            });
        }
        int ay = y0 + PARTS.length * rh + 8;
        add(cx0 + 20, ay, W - 40, 40, "Stop all timers", "subtle", () -> {
            SkinState.get().stopTimers(); layout();
        });
    }

    /**
     * Layout top to bottom: preset row, builder row, step list with delete buttons, then the Play
     * and Loop row pinned to the card bottom.
     */
    private void animateTab() {
        int y = bodyTop() + 8 + 14;
        Macro.Act[] acts = Macro.Act.values();
        // Three preset buttons with two 8 px gaps: (320 − 40 − 16) / 3 = 88 px each.
        int third = (W - 40 - 16) / 3;
        // Each preset replaces the whole macro; the int-argument Step is the one the WAIT branch
        // below uses for its 0.5 sec entry.
        add(cx0 + 20, y, third, 32, "Blink", "preset", () -> {
            Macro.get().clear();
            Macro.get().add(new Macro.Step(Macro.Act.HIDE, PlayerModelPart.JACKET));
            Macro.get().add(new Macro.Step(400));
            Macro.get().add(new Macro.Step(Macro.Act.SHOW, PlayerModelPart.JACKET));
            Macro.get().add(new Macro.Step(400));
            layout();
        });
        add(cx0 + 20 + third + 8, y, third, 32, "Wave", "preset", () -> {
            Macro.get().clear();
            Macro.get().add(new Macro.Step(Macro.Act.HIDE, PlayerModelPart.LEFT_SLEEVE));
            Macro.get().add(new Macro.Step(300));
            Macro.get().add(new Macro.Step(Macro.Act.SHOW, PlayerModelPart.LEFT_SLEEVE));
            Macro.get().add(new Macro.Step(Macro.Act.HIDE, PlayerModelPart.RIGHT_SLEEVE));
            Macro.get().add(new Macro.Step(300));
            Macro.get().add(new Macro.Step(Macro.Act.SHOW, PlayerModelPart.RIGHT_SLEEVE));
            layout();
        });
        add(cx0 + 20 + (third + 8) * 2, y, third, 32, "Strobe", "preset", () -> {
            Macro.get().clear();
            // Strobe toggles hat and jacket in one step, then pauses 150 ms.
            for (PlayerModelPart p : new PlayerModelPart[]{PlayerModelPart.HAT, PlayerModelPart.JACKET})
                Macro.get().add(new Macro.Step(Macro.Act.TOGGLE, p));
            Macro.get().add(new Macro.Step(150));
            layout();
        });
        int y2 = y + 32 + 20;
        int aw = 78, pw = 110;
        // Add button takes what is left after the 78 px action and 110 px part segments and two 8
        // px gaps: 320 − 40 − 78 − 110 − 16 = 76 px.
        int addw = W - 40 - aw - pw - 16;
        // Cycles the action through Macro.Act.values() and shows the current one's enum name.
        add(cx0 + 20, y2, aw, 30, acts[macroAct].name(), "seg", () -> {
            macroAct = (macroAct + 1) % acts.length; layout();
        });
        // Non-WAIT actions need a part; WAIT swaps the part segment for a fixed duration label.
        if (acts[macroAct] != Macro.Act.WAIT) {
            add(cx0 + 20 + aw + 8, y2, pw, 30, shortName(PARTS[macroPart]), "seg", () -> {
                macroPart = (macroPart + 1) % PARTS.length; layout();
            });
            add(cx0 + 20 + aw + pw + 16, y2, addw, 30, "+ Add", "primary", () -> {
                Macro.get().add(new Macro.Step(acts[macroAct], PARTS[macroPart])); layout();
            });
        } else {
            // The duration segment has an empty action; every wait added here is 500 ms.
            add(cx0 + 20 + aw + 8, y2, pw, 30, "0.5 sec", "seg", () -> {});
            add(cx0 + 20 + aw + pw + 16, y2, addw, 30, "+ Add", "primary", () -> {
                Macro.get().add(new Macro.Step(500)); layout();
            });
        }

        // listY, playY and boxH are computed the same way in animateText, so delete buttons line
        // up with the drawn rows.
        List<Macro.Step> steps = Macro.get().steps();
        int listY = y2 + 50;
        int playY = cy0 + H - 16 - 42;
        // With H 362 the box is cy0 + 304 − (cy0 + 228) − 10 = 66 px tall, giving (66 − 10) / 22 =
        // 2 rows, or 1 while a run's header takes 20 px.
        int boxH = playY - listY - 10;
        // Rows are 22 px tall and at least one row is kept. The delete buttons cover only the rows
        // that fit; animateText reports the rest as "+N more steps". While a macro runs, the rows
        // sit 20 px lower under its header, and tick() lays out again when the run ends.
        macroRunning = Macro.get().running();
        int headerOff = macroRunning ? 20 : 0;
        int maxRows = Math.max(1, (boxH - 10 - headerOff) / 22);
        for (int i = 0; i < Math.min(steps.size(), maxRows); i++) {
            final int si = i;
            add(cx0 + W - 20 - 18, listY + 9 + headerOff + i * 22, 16, 16, "x", "del", () -> {
                Macro.get().remove(si); layout();
            });
        }
        if (!steps.isEmpty()) {
            add(cx0 + W - 20 - 50, listY - 17, 50, 15, "Clear", "subtle", () -> {
                Macro.get().clear(); layout();
            });
        }

        // Same half width as the Layers action row.
        int half = (W - 40 - 10) / 2;
        boolean run = Macro.get().running();
        boolean loop = Macro.get().looping();
        // run and loop are captured at layout time; this stays correct because every click re-lays
        // and tick re-lays when the run state changes. While a loop runs, this button reads Play
        // and starts a one-shot run.
        add(cx0 + 20, playY, half, 42, (run && !loop) ? "Stop" : "Play", "primary", () -> {
            if (run && !loop) Macro.get().stop(); else Macro.get().start(false); layout();
        });
        add(cx0 + 20 + half + 10, playY, half, 42, loop ? "Stop Loop" : "Loop", "subtle", () -> {
            if (loop) Macro.get().stop(); else Macro.get().start(true); layout();
        });
    }

    /**
     * Card body holds three link rows and a QR card; the left panel gets the Snap button and the
     * right panel the code box and its Redeem button.
     */
    private void moreTab() {
        int y = bodyTop() + 6;
        // Rows are 46 px tall on a 52 px pitch; drawLinkRow picks the icon and text from the
        // label.
        add(cx0 + 16, y, W - 32, 46, "yt", "linkrow", () -> open("https://youtube.com/@ExampleDev"));
        add(cx0 + 16, y + 52, W - 32, 46, "dc", "linkrow", () -> open("https://discord.gg/ExampleInvite"));
        add(cx0 + 16, y + 104, W - 32, 46, "nm", "linkrow", () -> open("https://namemc.com/profile/ExamplePlayer"));
        // QR card starts 6 px below the third row's bottom.
        int qy = y + 158;
        add(cx0 + 16, qy, W - 32, 100, "site", "qrcard", () -> open("https://skinmod.example/SkinMod"));

        // Left panel x, matching drawSnapPanel.
        int lx = cx0 - SNAP_W - SIDE_GAP;
        // Button sits 18 px under the panel's square QR area, which is SNAP_W tall from the panel
        // top.
        int snapBtnY = (cy0 + SIDE_H_TOP) + SNAP_W + 18;
        add(lx + 14, snapBtnY, SNAP_W - 28, 30, "Add on Snap", "snap", () -> open("https://snapchat.com/add/examplesnap"));

        // Only sets a message and re-lays; the message depends on the stripped length and the
        // attempt count.
        Runnable redeem = () -> {
            // Keeps only ASCII letters and digits: "ABCD-EFGH-IJKL" becomes 12 characters, "AB CD"
            // becomes 4.
            String raw = codeBox.getValue().replaceAll("[^A-Za-z0-9]", "");
            codeAttempts++;
            // Fewer than 12 characters gives the length note; otherwise the first attempt gives
            // the check-digits note and later attempts the expired note.
            codeNote = raw.length() < 12 ? "Code must be 12 characters."
                : codeAttempts >= 2 ? "Invalid or expired code." : "Invalid code. Check the 12 digits.";
            layout();
        };

        int sx = cx0 + W + SIDE_GAP;
        int boxY = cy0 + SIDE_H_TOP + 98;
        // Created at unscaled coordinates and then rescaled by scaleBox; drawPremiumSide paints
        // its background and border because the box itself has none.
        codeBox = new EditBox(font, sx + 14, boxY, SIDE_W - 28, 30, Component.literal("code"));
        // 14 allows the 12 characters plus two separators, as in the placeholder pattern.
        codeBox.setMaxLength(14);
        codeBox.setBordered(false);
        // Boxes are drawn after the pose is popped, so they need screen coordinates set up front.
        scaleBox(codeBox, sx + 14, boxY, SIDE_W - 28, 30);
        addRenderableWidget(codeBox); boxes.add(codeBox);
        add(sx + 14, boxY + 38, SIDE_W - 28, 32, "Redeem Code", "redeem", redeem);
    }

    /**
     * Paints the whole screen each frame without calling the superclass, so the registered buttons
     * are never painted by the game, only by drawBtn.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        this.mouseX = mx;
        this.mouseY = my;
        // Blur calls are wrapped so a failure there never stops the rest of the frame.
        for (int i = 0; i < 4; i++) {
            try { g.blurBeforeThisStratum(); } catch (Throwable ignored) {}
        }
        // Full-screen dim, plus darker bands 40 px tall along the top and bottom.
        g.fill(0, 0, width, height, 0xCC0A0D14);
        g.fill(0, 0, width, 40, 0x66050810);
        g.fill(0, height - 40, width, height, 0x66050810);

        // Geometry is recomputed every frame with the same formulas as layout, so a tab change or
        // resize takes effect on the next frame.
        H = cardHeight();
        // The More tab also shows the side panels on both sides of the card.
        int totalW = (tab == 3) ? (W + SIDE_W + SNAP_W + SIDE_GAP * 2) : W;
        scale = Math.min(1.0f, Math.min((float) (width - 12) / totalW, (float) (height - 12) / H));
        scx = width / 2f; scy = height / 2f;
        cx0 = (width - W) / 2; cy0 = (height - H) / 2;

        // Near 1 the pose is left alone; if any pose call throws, drawing continues unscaled.
        boolean scaled = scale < 0.999f;
        if (scaled) {
            try {
                g.pose().pushMatrix();
                g.pose().translate(scx, scy);
                g.pose().scale(scale, scale);
                g.pose().translate(-scx, -scy);
            } catch (Throwable ignored) { scaled = false; }
        }

        // Inverse of the widget mapping: with centre 200, scale 0.5 and mouse x 150, mouseX = 200
        // + (150 − 200) / 0.5 = 100, the card coordinate of that pixel.
        mouseX = Math.round(scx + (mx - scx) / scale);
        mouseY = Math.round(scy + (my - scy) / scale);

        // Shadow offset 8 px down, drawn before the card so the card covers it.
        g.fill(cx0, cy0 + 8, cx0 + W, cy0 + H - 4, 0x40000000);
        rrect(g, cx0, cy0, W, H, SURFACE);
        bord(g, cx0, cy0, W, H, LINE);

        // Header: icon tile, title, author line and a version pill placed after the measured
        // author text.
        iconTile(g, cx0 + 20, cy0 + 18, 40);
        g.text(font, "Skin Layer Animator", cx0 + 72, cy0 + 22, TEXT, false);
        g.text(font, "by ExampleDev", cx0 + 72, cy0 + 36, TEXT3, false);
        int bx = cx0 + 72 + font.width("by ExampleDev") + 8;
        rrect(g, bx, cy0 + 34, font.width("v6") + 10, 13, ELEVATED);
        g.text(font, "v6", bx + 5, cy0 + 36, ACCENT, false);

        // One-pixel divider under the tab bar, from 20 px inside each card edge.
        g.fill(cx0 + 20, cy0 + 60 + 29, cx0 + W - 20, cy0 + 60 + 30, LINE2);

        switch (tab) {
            case 0 -> layersText(g);
            case 1 -> autoText(g);
            case 2 -> animateText(g);
            case 3 -> moreText(g);
        }

        // Only the Layers and Auto tabs have the status bar; the other tabs use that strip for
        // their own content.
        if (tab == 0 || tab == 1) statusBar(g);

        // On the More tab this draws the right-hand code panel; on other tabs a compatibility tag
        // beside the card, if it fits.
        sideDisclaimer(g);
        if (tab == 3 && snapOnLeft()) drawSnapPanel(g);

        // Buttons come after the row bands, the step list and the side panels, which would
        // otherwise cover them.
        for (Btn b : btns) drawBtn(g, b);

        // Footer text is drawn inside the scaled pose so it scales with the card.
        if (tab == 3) centeredText(g, "skinmod.example", cx0 + W / 2, cy0 + H - 12, 0xFF3A4150);

        if (scaled) {
            try { g.pose().popMatrix(); } catch (Throwable ignored) {}
        }

        // Drawn after popMatrix with raw mouse coordinates, since scaleBox already gave the boxes
        // screen positions.
        for (EditBox box : boxes) {
            try { box.extractRenderState(g, mx, my, pt); } catch (Throwable ignored) {}
        }
    }

    /**
     * Hover is tested against the Btn's unscaled rectangle with the mapped mouse; the style string
     * picks the look, and a style with no case draws nothing.
     */
    private void drawBtn(GuiGraphicsExtractor g, Btn b) {
        boolean hov = b.hovered(mouseX, mouseY);
        int x = b.x, y = b.y, w = b.w, h = b.h;
        int mid = y + h / 2;
        switch (b.style) {
            case "tab" -> centeredText(g, b.label, x + w / 2, mid, hov ? TEXT2 : TEXT3);
            case "tab-on" -> {
                centeredText(g, b.label, x + w / 2, mid, TEXT);
                // Underline is a 2 px gradient drawn one column at a time, t going from 0 at the
                // left to just under 1 at the right.
                for (int i = 0; i < w; i++) {
                    float t = (float) i / w;
                    g.fill(x + i, y + h - 2, x + i + 1, y + h, lerp(ACCENT, 0xFF8B6FF0, t));
                }
            }
            case "x" -> {
                if (hov) rrect(g, x, y, w, h, ELEVATED);
                centeredText(g, b.label, x + w / 2, mid, hov ? TEXT : TEXT3);
            }
            case "primary" -> {
                rrect(g, x, y, w, h, hov ? ACCENT_D : ACCENT);
                g.fill(x + 3, y + 1, x + w - 3, y + 2, 0x33FFFFFF);
                centeredText(g, b.label, x + w / 2, mid, 0xFFFFFFFF);
            }
            case "subtle" -> {
                rrect(g, x, y, w, h, hov ? LINE : ELEVATED);
                centeredText(g, b.label, x + w / 2, mid, TEXT);
            }
            case "preset" -> {
                rrect(g, x, y, w, h, hov ? 0xFF2A2740 : 0xFF222032);
                bord(g, x, y, w, h, hov ? ACCENT : 0xFF3A3550);
                centeredText(g, b.label, x + w / 2, mid, hov ? TEXT : TEXT2);
            }
            // Track colour follows b.on; a translucent tint is layered over the on state.
            case "toggle" -> {
                rrect(g, x, y, w, h, b.on ? ON : OFF);
                if (b.on) rrect(g, x, y, w, h, 0x2000FF88);
                // Knob sits 2 px from the left when off and 22 px from the right when on; each
                // circle has radius 10 and is centred 10 px in, with a shadow 1 px lower.
                int knob = b.on ? x + w - 22 : x + 2;
                circleFill(g, knob + 10, y + h / 2 + 1, 10, 0x33000000);
                circleFill(g, knob + 10, y + h / 2, 10, 0xFFFFFFFF);
            }
            case "stepL" -> {
                rrectL(g, x, y, w, h, hov ? LINE : ELEVATED);
                centeredText(g, b.label, x + w / 2, mid, hov ? TEXT : TEXT2);
            }
            case "stepR" -> {
                rrectR(g, x, y, w, h, hov ? LINE : ELEVATED);
                centeredText(g, b.label, x + w / 2, mid, hov ? TEXT : TEXT2);
            }
            case "seg" -> {
                rrect(g, x, y, w, h, hov ? LINE : ELEVATED);
                bord(g, x, y, w, h, LINE);
                centeredText(g, b.label, x + w / 2, mid, TEXT);
            }
            case "snap" -> {
                rrect(g, x, y, w, h, hov ? 0xFFFFE500 : 0xFFFFFC00);
                centeredText(g, b.label, x + w / 2, mid, 0xFF1A1A00);
            }
            case "del" -> centeredText(g, b.label, x + w / 2, mid, hov ? DANGER : TEXT3);
            case "redeem" -> {
                rrect(g, x, y, w, h, hov ? 0xFFFFD24A : GOLD);
                g.fill(x + 3, y + 1, x + w - 3, y + 2, 0x44FFFFFF);
                centeredText(g, b.label, x + w / 2, mid, 0xFF2A1D00);
            }
            case "linkrow" -> drawLinkRow(g, b, hov);
            case "qrcard" -> drawQrCard(g, b, hov);
        }
    }

    /**
     * Row geometry must match layersTab: same y0, 34 px pitch and part order.
     */
    private void layersText(GuiGraphicsExtractor g) {
        int y0 = bodyTop() + 4;
        int rh = 34;
        for (int i = 0; i < PARTS.length; i++) {
            PlayerModelPart p = PARTS[i];
            int y = y0 + i * rh;
            boolean on = SkinState.get().isVisible(p);
            // A hovered row gets a highlight; otherwise a divider goes under each row but the
            // last.
            if (hovRow(y)) {
                rrect(g, cx0 + 12, y - 1, W - 24, 32, ELEVATED);
            } else if (i < PARTS.length - 1) {
                g.fill(cx0 + 56, y + rh - 3, cx0 + W - 16, y + rh - 2, LINE2);
            }
            rrect(g, cx0 + 19, y, 32, 32, 0x40000000);
            // Preview sits inside a 32 px tile, inset 1 px; SkinPreview gets the current
            // visibility.
            SkinPreview.drawPart(g, cx0 + 20, y + 1, 30, p, on);
            g.text(font, shortName(p), cx0 + 62, y + 13, on ? TEXT : TEXT3, false);
        }
    }

    /**
     * Row geometry must match autoTab so the value box lands between the minus and plus buttons.
     */
    private void autoText(GuiGraphicsExtractor g) {
        int y0 = bodyTop() + 4;
        int rh = 34;
        int tw = 24, vw = 54;
        for (int i = 0; i < PARTS.length; i++) {
            PlayerModelPart p = PARTS[i];
            int y = y0 + i * rh;
            long cur = SkinState.get().getTimer(p);
            if (hovRow(y)) rrect(g, cx0 + 12, y - 1, W - 24, 32, ELEVATED);
            rrect(g, cx0 + 19, y, 32, 32, 0x40000000);
            SkinPreview.drawPart(g, cx0 + 20, y + 1, 30, p, true);
            g.text(font, shortName(p), cx0 + 62, y + 13, cur > 0 ? TEXT : TEXT2, false);
            // Same stepper x as autoTab; the value box starts after the 24 px minus button.
            int rx = cx0 + W - 20 - (tw * 2 + vw);
            int vx = rx + tw;
            rrect(g, vx, y + 3, vw, 28, cur > 0 ? 0xFF1E2740 : BG);
            // 0 reads "Off", any other value its millisecond count, e.g. "250ms".
            centeredText(g, cur == 0 ? "Off" : cur + "ms", vx + vw / 2, y + 17, cur > 0 ? ACCENT : TEXT2);
        }
    }

    /**
     * Headings and list box share y values with animateTab, which adds the widgets over them.
     */
    private void animateText(GuiGraphicsExtractor g) {
        int base = bodyTop() + 8;
        g.text(font, "QUICK PRESETS", cx0 + 20, base, TEXT3, false);
        int y = base + 14;
        int y2 = y + 32 + 20;
        g.text(font, "BUILD YOUR OWN", cx0 + 20, y2 - 14, TEXT3, false);
        int listY = y2 + 50;
        List<Macro.Step> steps = Macro.get().steps();
        g.text(font, "STEPS" + (steps.isEmpty() ? "" : " (" + steps.size() + ")"), cx0 + 20, listY - 14, TEXT3, false);
        int playY = cy0 + H - 16 - 42;
        int boxH = playY - listY - 10;
        // List box runs from listY down to 10 px above the Play row.
        rrect(g, cx0 + 16, listY, W - 32, boxH, BG);
        bord(g, cx0 + 16, listY, W - 32, boxH, LINE);
        boolean running = Macro.get().running();
        // Running header: green dot and status text in the top 20 px, which pushes the rows down.
        if (running) {
            circleFill(g, cx0 + 28, listY + 10, 3, ON);
            g.text(font, Macro.get().looping() ? "Looping..." : "Playing...", cx0 + 36, listY + 6, ON, false);
        }
        if (steps.isEmpty()) {
            centeredText(g, "No steps yet", cx0 + W / 2, listY + boxH / 2 - 6, TEXT3);
            centeredText(g, "Tap a preset or build one above", cx0 + W / 2, listY + boxH / 2 + 6, TEXT3);
        } else {
            int headerOff = running ? 20 : 0;
            // Uses a 12 px margin against 10 in animateTab; for the 66 px box both give 2 rows, or
            // 1 while running.
            int rows = Math.max(1, (boxH - 12 - headerOff) / 22);
            for (int i = 0; i < Math.min(steps.size(), rows); i++) {
                int ry = listY + 8 + headerOff + i * 22;
                Macro.Step s = steps.get(i);
                // Badge colour by action: gold for WAIT, green for SHOW, red for HIDE, accent for
                // anything else.
                int badge = s.act == Macro.Act.WAIT ? GOLD : (s.act == Macro.Act.SHOW ? ON : s.act == Macro.Act.HIDE ? DANGER : ACCENT);
                rrect(g, cx0 + 24, ry, 18, 18, 0x33000000);
                centeredText(g, "" + (i + 1), cx0 + 33, ry + 9, badge);
                g.text(font, s.label(), cx0 + 50, ry + 5, s.act == Macro.Act.WAIT ? TEXT3 : TEXT, false);
            }
            // Rows past the limit are counted, not drawn: 5 steps with 2 rows read "+3 more
            // steps".
            if (steps.size() > rows) {
                centeredText(g, "+" + (steps.size() - rows) + " more steps", cx0 + W / 2, listY + boxH - 11, TEXT3);
            }
        }
    }

    private void moreText(GuiGraphicsExtractor g) {
        if (!sideOnRight()) {
            int uy = bodyTop() + 6 + 158 + 118;
            rrect(g, cx0 + 16, uy, 216, 32, BG);
            bord(g, cx0 + 16, uy, 216, 32, codeBox != null && codeBox.getValue().isEmpty() ? LINE : ACCENT);
            if (codeBox != null && codeBox.getValue().isEmpty()) g.text(font, "XXXX-XXXX-XXXX", cx0 + 22, uy + 12, TEXT3, false);
            if (!codeNote.isEmpty()) centeredText(g, codeNote, cx0 + W / 2, uy + 42, DANGER);
            centeredText(g, "ps: if someone gave me a 2016 enderman cape that would be tuff asl $", cx0 + W / 2, cy0 + H - 12, 0xFF4A5468);
        }
    }

    /**
     * Link rows are told apart by label only; any label other than "yt" or "dc" takes the third
     * branch.
     */
    private void drawLinkRow(GuiGraphicsExtractor g, Btn b, boolean hov) {
        int x = b.x, y = b.y, w = b.w, h = b.h;
        rrect(g, x, y, w, h, hov ? LINE : ELEVATED);
        bord(g, x, y, w, h, LINE);
        // 28 px icon centred vertically, 10 px from the left; two text lines start at x + 50.
        int ic = x + 10, icy = y + (h - 28) / 2;
        int tx = x + 50, t1 = y + 11, t2 = y + 24;
        if (b.label.equals("yt")) {
            blit(g, IC_YT, ic, icy, 28, 28);
            g.text(font, "YouTube \u00b7 @ExampleDev", tx, t1, TEXT, false);
            g.text(font, "Subscribe to support mod", tx, t2, TEXT3, false);
        } else if (b.label.equals("dc")) {
            blit(g, IC_DC, ic, icy, 28, 28);
            g.text(font, "Discord \u00b7 ExampleInvite", tx, t1, TEXT, false);
            g.text(font, "Help, suggestions or bugs", tx, t2, TEXT3, false);
        } else {
            blit(g, IC_NM, ic, icy, 28, 28);
            g.text(font, "NameMC \u00b7 ExamplePlayer", tx, t1, TEXT, false);
            g.text(font, "Follow my NameMC", tx, t2, TEXT3, false);
        }
        g.text(font, ">", x + w - 16, y + h / 2 - 4, TEXT3, false);
    }

    /**
     * 68 px QR centred horizontally 12 px from the card top on a white frame 3 px wider each side;
     * three text lines sit along the bottom.
     */
    private void drawQrCard(GuiGraphicsExtractor g, Btn b, boolean hov) {
        int x = b.x, y = b.y, w = b.w, h = b.h;
        rrect(g, x, y, w, h, hov ? LINE : ELEVATED);
        bord(g, x, y, w, h, hov ? ACCENT : LINE);
        int qr = 68;
        int qx = x + (w - qr) / 2, qy = y + 12;
        rrect(g, qx - 3, qy - 3, qr + 6, qr + 6, 0xFFFFFFFF);
        blit(g, SITE_QR, qx, qy, qr, qr);
        centeredText(g, "Get the Mod", x + w / 2, y + h - 30, TEXT);
        centeredText(g, "skinmod.example/SkinMod", x + w / 2, y + h - 18, ACCENT);
        centeredText(g, "Scan for updates & info", x + w / 2, y + h - 8, TEXT3);
    }

    /**
     * On the More tab hands over to drawPremiumSide; elsewhere draws a 168 × 92 tag.
     */
    private void sideDisclaimer(GuiGraphicsExtractor g) {
        if (tab == 3 && sideOnRight()) {
            drawPremiumSide(g);
            return;
        }
        int tagW = 168, tagH = 92;
        int tx = cx0 - tagW - 16;
        int ty = cy0 + 40;
        // Tries the left of the card first, then the right, and draws nothing if neither fits
        // within 4 px of the screen. Example: width 400 gives cx0 40, left x −144, right x 376,
        // and 376 + 168 > 396, so nothing.
        if (tx < 4) {
            tx = cx0 + W + 16;
            if (tx + tagW > width - 4) return;
        }
        g.fill(tx + 2, ty + 3, tx + tagW + 2, ty + tagH + 3, 0x55000000);
        rrect(g, tx, ty, tagW, tagH, 0xF01C2230);
        bord(g, tx, ty, tagW, tagH, 0x55FDB022);
        g.fill(tx, ty, tx + 4, ty + tagH, GOLD);
        circleFill(g, tx + 20, ty + 22, 9, 0x33FDB022);
        g.text(font, "!", tx + 18, ty + 18, GOLD, true);
        g.text(font, "Compatibility", tx + 38, ty + 13, GOLD, true);
        g.text(font, "Works best on", tx + 16, ty + 36, TEXT2, false);
        g.text(font, "Vanilla & Fabric.", tx + 16, ty + 48, TEXT, false);
        g.text(font, "May look different", tx + 16, ty + 64, TEXT3, false);
        g.text(font, "on Lunar Client.", tx + 16, ty + 76, TEXT3, false);
    }

    /**
     * Right panel: SIDE_W wide, inset SIDE_H_TOP from the card top and bottom; its code box frame
     * sits at sy + 98, the same y as codeBox in moreTab.
     */
    private void drawPremiumSide(GuiGraphicsExtractor g) {
        int sx = cx0 + W + SIDE_GAP;
        int sy = cy0 + SIDE_H_TOP;
        // On the More tab H is 392, so the panel is 392 − 60 = 332 px tall.
        int sh = H - SIDE_H_TOP * 2;
        g.fill(sx + 2, sy + 3, sx + SIDE_W + 2, sy + sh + 3, 0x55000000);
        rrect(g, sx, sy, SIDE_W, sh, 0xF01C2230);
        bord(g, sx, sy, SIDE_W, sh, 0x55FDB022);
        g.fill(sx, sy, sx + 4, sy + sh, GOLD);
        g.text(font, "\u2605 Premium", sx + 14, sy + 12, GOLD, true);
        g.text(font, "1. Subscribe on YT", sx + 14, sy + 30, TEXT2, false);
        g.text(font, "2. Screenshot proof", sx + 14, sy + 42, TEXT2, false);
        g.text(font, "3. Send it on Snap", sx + 14, sy + 54, TEXT2, false);
        g.text(font, "   or Discord", sx + 14, sy + 66, TEXT2, false);
        g.text(font, "4. Get your code \u2193", sx + 14, sy + 78, GOLD, false);
        int boxY = sy + 98;
        rrect(g, sx + 14, boxY, SIDE_W - 28, 30, BG);
        // A missing box counts as empty, so the placeholder shows before the first layout.
        boolean empty = codeBox == null || codeBox.getValue().isEmpty();
        bord(g, sx + 14, boxY, SIDE_W - 28, 30, empty ? LINE : ACCENT);
        if (empty) g.text(font, "XXXX-XXXX-XXXX", sx + 22, boxY + 11, TEXT3, false);
        // Note goes 78 px below the box top, under the 32 px Redeem button that starts 38 px down.
        if (!codeNote.isEmpty()) wrapText(g, codeNote, sx + 14, boxY + 78, SIDE_W - 28, DANGER);
        wrapText(g, "ps: if someone gave me a 2016 enderman cape that would be tuff asl $", sx + 14, sy + sh - 44, SIDE_W - 28, 0xFF5A6478);
    }

    /**
     * Left panel, mirroring the right one; its Snap button is a widget placed by moreTab.
     */
    private void drawSnapPanel(GuiGraphicsExtractor g) {
        int lx = cx0 - SNAP_W - SIDE_GAP;
        int ly = cy0 + SIDE_H_TOP;
        int lh = H - SIDE_H_TOP * 2;
        g.fill(lx + 2, ly + 3, lx + SNAP_W + 2, ly + lh + 3, 0x55000000);
        rrect(g, lx, ly, SNAP_W, lh, 0xF01C2230);
        bord(g, lx, ly, SNAP_W, lh, 0x55FFFC00);
        g.fill(lx, ly, lx + 4, ly + lh, 0xFFFFFC00);
        // QR is 142 px square, filling the 170 px panel less 14 px margins each side.
        int qr = 142;
        int qx = lx + 14, qy = ly + 14;
        blit(g, SNAP_QR, qx, qy, qr, qr);
        // Text starts 36 px below the button top: its 30 px height plus a 6 px gap.
        int afterBtn = (ly + SNAP_W + 18) + 36;
        g.text(font, "Snapchat \u00b7 examplesnap", lx + 14, afterBtn, TEXT, false);
        wrapText(g, "Sub on YT, send proof here for a FREE premium code", lx + 14, afterBtn + 14, SNAP_W - 28, TEXT3);
        g.text(font, "I add back weekly", lx + 14, afterBtn + 50, ON, false);
    }

    /**
     * Greedy word wrap on single spaces with an 11 px line pitch; a single word wider than maxW
     * still gets its own line and runs past the edge.
     */
    private void wrapText(GuiGraphicsExtractor g, String text, int x, int y, int maxW, int col) {
        String[] words = text.split(" ");
        StringBuilder line = new StringBuilder();
        int ly = y;
        for (String word : words) {
            // Tries the word on the current line; the first word of a line is never prefixed with
            // a space.
            String test = line.length() == 0 ? word : line + " " + word;
            // On overflow the finished line is drawn and the word starts the next one.
            if (font.width(test) > maxW) {
                if (line.length() > 0) { g.text(font, line.toString(), x, ly, col, false); ly += 11; }
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(test);
            }
        }
        if (line.length() > 0) g.text(font, line.toString(), x, ly, col, false);
    }

    /**
     * For 2200 ms after SkinState's last recorded action, shows that action's part in red for hide
     * or green for show; otherwise a grey "Ready".
     */
    private void statusBar(GuiGraphicsExtractor g) {
        int y = cy0 + H - 22;
        long since = System.currentTimeMillis() - SkinState.lastActionTime;
        // A lastActionTime of 0 means no action yet, so the bar reads Ready.
        boolean recent = SkinState.lastActionTime > 0 && since < 2200;
        int dot = recent ? (SkinState.lastActionHidden ? DANGER : ON) : TEXT3;
        int r = recent ? 3 + (int) Math.sin(anim() * 6) : 3;
        circleFill(g, cx0 + 20, y + 4, r, dot);
        String t = recent
            ? (SkinState.lastActionHidden ? "Hiding " : "Showing ") + SkinState.lastActionPart
            : "Ready";
        g.text(font, t, cx0 + 28, y, dot, false);
        int shown = 0;
        // Right-aligned count of visible parts, e.g. "5/7 shown".
        for (PlayerModelPart p : PARTS) if (SkinState.get().isVisible(p)) shown++;
        String count = shown + "/" + PARTS.length + " shown";
        g.text(font, count, cx0 + W - 20 - font.width(count), y, TEXT3, false);
    }

    /**
     * Row hit-test in card coordinates: 12 px in from each card edge, 32 px down from y, matching
     * the highlight drawn by the tab text methods.
     */
    private boolean hovRow(int y) {
        return mouseX >= cx0 + 12 && mouseX <= cx0 + W - 12 && mouseY >= y && mouseY < y + 32;
    }
    private int textW(String s) { return font.width(s); }
    /**
     * Rounded rectangle from three overlapping fills: full height inset 2 px left and right, full
     * width inset 2 px top and bottom, and inset 1 px on all sides, which fills in the corner
     * steps.
     */
    private void rrect(GuiGraphicsExtractor g, int x, int y, int w, int h, int c) {
        // Fully transparent colours are skipped before any fill.
        if ((c >>> 24) == 0) return;
        g.fill(x + 2, y, x + w - 2, y + h, c);
        g.fill(x, y + 2, x + w, y + h - 2, c);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, c);
    }
    /**
     * Rounds only the left corners; with rrectR it forms the ends of the Auto tab stepper.
     */
    private void rrectL(GuiGraphicsExtractor g, int x, int y, int w, int h, int c) {
        g.fill(x + 2, y, x + w, y + h, c);
        g.fill(x, y + 2, x + w, y + h - 2, c);
        g.fill(x + 1, y + 1, x + w, y + h - 1, c);
    }
    /**
     * Rounds only the right corners.
     */
    private void rrectR(GuiGraphicsExtractor g, int x, int y, int w, int h, int c) {
        g.fill(x, y, x + w - 2, y + h, c);
        g.fill(x, y + 2, x + w, y + h - 2, c);
        g.fill(x, y + 1, x + w - 1, y + h - 1, c);
    }
    /**
     * 1 px outline with its corners left open 2 px, matching rrect's rounding.
     */
    private void bord(GuiGraphicsExtractor g, int x, int y, int w, int h, int c) {
        g.fill(x + 2, y, x + w - 2, y + 1, c);
        g.fill(x + 2, y + h - 1, x + w - 2, y + h, c);
        g.fill(x, y + 2, x + 1, y + h - 2, c);
        g.fill(x + w - 1, y + 2, x + w, y + h - 2, c);
    }
    /**
     * Tile background under the mod icon, so a partly transparent icon still shows a tile.
     */
    private void iconTile(GuiGraphicsExtractor g, int x, int y, int s) {
        rrect(g, x, y, s, s, ELEVATED);
        blit(g, ICON, x, y, s, s);
    }
    /**
     * Draws the whole texture stretched to w × h, using the same size for texture and region.
     */
    private void blit(GuiGraphicsExtractor g, Identifier tex, int x, int y, int w, int h) {
        try {
            g.blit(RenderPipelines.GUI_TEXTURED, tex, x, y, 0, 0, w, h, w, h, w, h);
        } catch (Throwable ignored) {
            g.fill(x, y, x + w, y + h, 0xFF222222);
        }
    }
    /**
     * Set when the screen object is created; anim() counts seconds from here.
     */
    private long openTime = System.currentTimeMillis();
    private float anim() { return (System.currentTimeMillis() - openTime) / 1000f; }
    /**
     * Channel-wise blend of red, green and blue; alpha is forced to FF and the inputs' alpha is
     * dropped. t 0 gives from, t 1 gives to.
     */
    private int lerp(int from, int to, float t) {
        int ar = (from >> 16) & 0xFF, ag = (from >> 8) & 0xFF, ab = from & 0xFF;
        int br = (to >> 16) & 0xFF, bg = (to >> 8) & 0xFF, bb = to & 0xFF;
        return 0xFF000000 | ((int)(ar + (br - ar) * t) << 16) | ((int)(ag + (bg - ag) * t) << 8) | (int)(ab + (bb - ab) * t);
    }
    /**
     * Filled circle as one 1 px row per dy, each half width sqrt(r² − dy²) rounded down; for r 3
     * the top row is 1 px wide and the middle row 7 px.
     */
    private void circleFill(GuiGraphicsExtractor g, int cx, int cy, int r, int c) {
        for (int dy = -r; dy <= r; dy++) {
            int dx = (int) Math.sqrt(r * r - dy * dy);
            g.fill(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, c);
        }
    }
    private void triRight(GuiGraphicsExtractor g, int x, int y, int size, int c) {
        for (int i = 0; i < size; i++) {
            int hh = size - i;
            g.fill(x + i, y - hh, x + i + 1, y + hh, c);
        }
    }
    /**
     * Centres on cx by measured width and on cyMid by moving up 4 px, about half the font's line
     * height.
     */
    private void centeredText(GuiGraphicsExtractor g, String s, int cx, int cyMid, int col) {
        g.text(font, s, cx - font.width(s) / 2, cyMid - 4, col, false);
    }

    // Opens the link in the browser, or copies it to the clipboard when that isn't possible.
    private void open(String url) {
        // Browses only when the platform supports it; any exception falls through to the
        // clipboard.
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
                return;
            }
        } catch (Throwable ignored) {}
        // Clipboard errors are swallowed, so a failed open does nothing visible.
        try { minecraft.keyboardHandler.setClipboard(url); } catch (Throwable ignored) {}
    }
    /**
     * Moves to the next or previous preset, wrapping: 0 with dir −1 goes to index 5 (5000), 5000
     * with dir +1 goes back to 0. A value not in the list resets to 0.
     */
    private long step(long cur, long[] pre, int dir) {
        for (int i = 0; i < pre.length; i++) if (pre[i] == cur) return pre[(i + dir + pre.length) % pre.length];
        return 0;
    }
    /**
     * Display names for the rows and the builder segment.
     */
    private static String shortName(PlayerModelPart p) {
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
    /**
     * Returns to the parent screen instead of closing to the game.
     */
    @Override public void onClose() { if (minecraft != null) minecraft.setScreen(parent); }
    /**
     * Keeps the game running in single-player while the screen is open, so timers and macros keep
     * running.
     */
    @Override public boolean isPauseScreen() { return false; }

    /**
     * Lays out again once a macro run has started or ended since the last layout, as the step rows
     * and the Play label follow it.
     */
    @Override public void tick() { if (tab == 2 && macroRunning != Macro.get().running()) layout(); }

    /**
     * A button in card coordinates. The screen draws it; its widget, placed by add(), only takes
     * the clicks.
     */
    private static class Btn {
        /**
         * Unscaled card coordinates, used for painting and hover tests; the widget holds the
         * scaled copy.
         */
        final int x, y, w, h;
        final String label, style;
        /**
         * Toggle state, set only for Layers switches.
         */
        boolean on;
        final Button widget;

        Btn(int x, int y, int w, int h, String label, String style, Runnable action) {
            this.x = x; this.y = y; this.w = w; this.h = h;
            this.label = label; this.style = style;
            // Bounds given here are overwritten by add() with scaled ones; the click handler just
            // runs the action.
            widget = Button.builder(Component.literal(label), b -> action.run()).bounds(x, y, w, h).build();
        }

        /**
         * Half-open bounds, so neighbouring buttons never share a hovered pixel.
         */
        boolean hovered(int mx, int my) { return mx >= x && mx < x + w && my >= y && my < y + h; }
    }
}
