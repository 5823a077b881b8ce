/*
 * Each test opens the mod's screen with K after a reset, then acts as a player would, clicking
 * where Game.frame finds a label drawn, typing and ticking, and checks the drawn text, pixels,
 * SkinState, the Macro and the clipboard. Timed behaviour is awaited with tickUntil, which gives
 * up after two seconds, so a timer or step that never fires fails an assertion instead of hanging.
 * Clicks use the centres of texts drawn at the current window size, so they follow the layout when
 * the window shrinks.
 */
package com.evsabex.skinlayer;

import static com.evsabex.skinlayer.Game.GREEN;
import static com.evsabex.skinlayer.Game.RED;
import static com.evsabex.skinlayer.Game.click;
import static com.evsabex.skinlayer.Game.frame;
import static com.evsabex.skinlayer.Game.mc;
import static com.evsabex.skinlayer.Game.tickUntil;
import static com.evsabex.skinlayer.Game.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import net.minecraft.world.entity.player.PlayerModelPart;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 6 to 10: the mod's screen, opened with K and used with the mouse and the keyboard. */
class ScreenTest {
    private static final SkinState state = SkinState.get();

    @BeforeEach void open() {
        Game.reset();
        Game.press(KeyEvent.VK_K);
        mc.tick();
    }

    @Test void layersTabSwitchesPartsPreviewsThemAndSaysWhatHappened() {
        Game.Frame f = frame();
        // In the test skin GREEN is only in the jacket overlay and RED only in the body, so these
        // pixels show which layers the preview drew.
        assertTrue(f.has(GREEN), "jacket overlay drawn while shown");
        // The switch sits at the row's right end: card left 267 + 320 - 41 at this window size.
        mc.screen.mouseClicked(546, f.find("Jacket", 0).y());
        assertFalse(state.isVisible(PlayerModelPart.JACKET));
        f = frame();
        assertFalse(f.has(GREEN), "no overlay while hidden");
        assertTrue(f.has(RED), "the base stays");
        // Hiding one of seven parts gives 6/7 and names the part just changed.
        assertTrue(f.all().contains("Hiding Jacket 6/7 shown"), f.all());

        click("Show all");
        // Makes the last action look three seconds old, so the status falls back to Ready without
        // the test waiting.
        SkinState.lastActionTime -= 3000;
        assertTrue(frame().all().contains("Ready 7/7 shown"));
        click("Hide all");
        for (PlayerModelPart p : PlayerModelPart.values()) assertFalse(state.isVisible(p));
        assertTrue(frame().all().contains("Hiding Cape 0/7 shown"));
    }

    @Test void autoTabTimerTogglesItsPartAsTheGameTicksUntilStopped() throws Exception {
        click("Auto");
        // The first + belongs to the hat row; one step up from Off gives 250 ms.
        click("+", 0);
        assertEquals(250, state.getTimer(PlayerModelPart.HAT));
        assertTrue(frame().all().contains("Hat 250ms"));
        // Each wait allows two seconds, so the 250 ms timer must hide and then show the hat.
        assertTrue(tickUntil(() -> !state.isVisible(PlayerModelPart.HAT)));
        assertTrue(tickUntil(() -> state.isVisible(PlayerModelPart.HAT)));

        click("Stop all timers");
        assertEquals(0, state.getTimer(PlayerModelPart.HAT));
        // tickUntil returning false after two seconds shows nothing hides the hat once the timers
        // are stopped.
        assertFalse(tickUntil(() -> !state.isVisible(PlayerModelPart.HAT)));
    }

    @Test void timerPresetsStepUpAndDownAndWrap() {
        click("Auto");
        // The second + is the jacket's; from Off it steps 250, 500, 1000, 2000, 5000 ms and wraps
        // to Off.
        for (String value : new String[]{"250ms", "500ms", "1000ms", "2000ms", "5000ms", "Off"}) {
            click("+", 1);
            assertTrue(frame().all().contains("Jacket " + value), value);
        }
        // From Off, - wraps to the top preset, 5000.
        click("-", 1);
        assertEquals(5000, state.getTimer(PlayerModelPart.JACKET));
    }

    @Test void animateTabPresetsPlayOnceLoopAndStop() throws Exception {
        click("Animate");
        click("Blink");
        assertTrue(frame().all().contains("STEPS (4) 1 HIDE Jacket 2 WAIT 0.4s"), frame().all());

        click("Play");
        assertTrue(tickUntil(() -> !state.isVisible(PlayerModelPart.JACKET)));
        assertTrue(tickUntil(() -> state.isVisible(PlayerModelPart.JACKET)));
        // Play runs the steps once, so the macro stops on its own.
        assertTrue(tickUntil(() -> !Macro.get().running()));

        click("Loop");
        for (int pass = 0; pass < 2; pass++) {
            assertTrue(tickUntil(() -> !state.isVisible(PlayerModelPart.JACKET)));
            assertTrue(tickUntil(() -> state.isVisible(PlayerModelPart.JACKET)));
        }
        // Deleting a row while looping leaves three steps and the status still says Looping.
        deleteRow("HIDE Jacket");
        assertTrue(frame().all().contains("STEPS (3) Looping... 1 WAIT 0.4s"), frame().all());
        click("Stop Loop");
        assertFalse(Macro.get().running());

        click("Play");
        click("Stop");
        assertFalse(Macro.get().running());

        click("Play");
        assertTrue(tickUntil(() -> !Macro.get().running()));
        deleteRow("WAIT 0.4s");
        // With the run finished, deleting the WAIT row leaves two steps, SHOW Jacket first.
        assertTrue(frame().all().contains("STEPS (2) 1 SHOW Jacket"), frame().all());
    }

    /** Clicks the list's x on the row where the step's label is drawn. */
    private static void deleteRow(String label) {
        // The second x marks the list's delete column; its x joined with the label's y clicks the
        // delete on that step's row.
        mc.screen.mouseClicked(frame().find("x", 1).x(), frame().find(label, 0).y());
    }

    @Test void loopStartedWhilePlayingRunsOnlyTheLoop() throws Exception {
        click("Animate");
        click("Blink");
        click("Play");
        Thread.sleep(100);
        click("Loop");
        int changes = 0;
        boolean shown = state.isVisible(PlayerModelPart.JACKET);
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; Thread.sleep(10)) {
            mc.tick();
            if (state.isVisible(PlayerModelPart.JACKET) != shown) changes++;
            shown = state.isVisible(PlayerModelPart.JACKET);
        }
        click("Stop Loop");
        // Loop starts 100 ms into a played Blink; within 300 ms, shorter than the 0.4 s wait, one
        // running sequence changes the jacket at most twice, so more changes would mean the played
        // run still acting beside the loop.
        assertTrue(changes <= 2, changes + " changes within one 400 ms wait");
    }

    @Test void builderCyclesActionsAndPartsAddsLabelledStepsAndDeletes() {
        click("Animate");
        click("SHOW");
        click("+ Add");
        click("HIDE");
        click("TOGGLE");
        click("+ Add");
        // Clicking SHOW cycles the action to HIDE, so the first step is HIDE Jacket; HIDE and
        // TOGGLE cycle on to WAIT, added with 0.5 s.
        assertTrue(frame().all().contains("1 HIDE Jacket 2 WAIT 0.5s"), frame().all());
        click("WAIT");
        click("Jacket");
        // WAIT cycles to SHOW and Jacket to L Sleeve, so the third step is SHOW L Sleeve.
        click("+ Add");
        // With three steps one is left unlisted and counted in this line.
        assertTrue(frame().all().contains("+1 more steps"));
        // The first x closes the screen; the list's come after it.
        click("x", 1);
        assertTrue(frame().all().contains("1 WAIT 0.5s 2 SHOW L Sleeve"), frame().all());
        click("Clear");
        assertTrue(frame().all().contains("No steps yet"));
    }

    @Test void moreTabLinksOpenOrCopyTheirUrlAndTheCodeBoxNeedsTwelveCharacters() {
        click("More");
        String[][] links = {
            {"YouTube \u00b7 @ExampleDev", "https://youtube.com/@ExampleDev"},
            {"Discord \u00b7 ExampleInvite", "https://discord.gg/ExampleInvite"},
            {"NameMC \u00b7 ExamplePlayer", "https://namemc.com/profile/ExamplePlayer"},
            {"Get the Mod", "https://skinmod.example/SkinMod"},
            {"Add on Snap", "https://snapchat.com/add/examplesnap"},
        };
        for (String[] link : links) {
            click(link[0]);
            // getClipboard returns the handler's own copy, so the check holds with no system
            // clipboard.
            assertEquals(link[1], mc.keyboardHandler.getClipboard());
        }
        Game.Text redeem = frame().find("Redeem Code", 0);
        // The point 45 pixels left of the label's centre is expected to lie on the button's fill
        // colour.
        assertEquals(0xFFFDB022, frame().image().getRGB((int) redeem.x() - 45, (int) redeem.y()), "button drawn");
        // The placeholder is what an empty box draws; clicking it focuses the box.
        click("XXXX-XXXX-XXXX");
        type("ABC");
        click("Redeem Code");
        assertTrue(frame().all().contains("Code must be 12 characters."));
    }

    @Test void redeemAnswersInOrderAndAcceptsNoCode() {
        click("More");
        String[] answers = {"Invalid code. Check the 12 digits.", "Invalid or expired code."};
        for (String answer : answers) {
            click("XXXX-XXXX-XXXX");
            type("ABCD-EFGH-2345");
            mc.keyboardHandler.keyPress(KeyEvent.VK_BACK_SPACE);
            // Typed, backspaced and completed as ABCD-EFGH-2346: twelve characters besides the
            // dashes, so it passes the length check and the two tries get the two answers in
            // order.
            type("6");
            click("Redeem Code");
            assertTrue(frame().all().contains(answer), frame().all());
        }
        click("XXXX-XXXX-XXXX");
        // Eleven characters besides the dashes fail the length check.
        type("ABCD-EFGH-234");
        click("Redeem Code");
        assertTrue(frame().all().contains("Code must be 12 characters."));
    }

    @Test void tabsSwitchAndInASmallWindowTheCardShrinksAndClicksLandOnWhatIsDrawn() {
        String[][] tabs = {{"Auto", "Stop all timers"}, {"Animate", "QUICK PRESETS"}, {"More", "Redeem Code"},
            {"Layers", "Show all"}};
        for (String[] tab : tabs) {
            click(tab[0]);
            assertTrue(frame().all().contains(tab[1]), tab[0]);
        }

        // At 500 wide every drawn text still centres inside the window, and clicking a label's
        // drawn centre still reaches its control.
        mc.resize(500, 480);
        click("More");
        for (Game.Text t : frame().texts()) assertTrue(t.x() > 0 && t.x() < 500 && t.y() > 0 && t.y() < 480, t.toString());
        click("Redeem Code");
        assertTrue(frame().all().contains("Code must be 12 characters."));
    }
}
