/*
 * Each test drives the running game through Game with key presses, ticks, an options file and the
 * connection, then checks SkinState, the game's options, what the server received and what the
 * renderer extracts. SkinState and the game are static and shared by every test, so the
 * @BeforeEach reset puts the screen, window, macro, timers and parts back to one known start.
 * Tests that detach the connection or rebind the hat key put them back in finally blocks, so later
 * tests again see a connection and an unbound hat.
 */
package com.evsabex.skinlayer;

import static com.evsabex.skinlayer.Game.mc;
import static com.evsabex.skinlayer.Game.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.entity.player.PlayerSkin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 to 5: loading, hotkeys, what reaches the game and the server, the render override. */
class ModTest {
    private static final SkinState state = SkinState.get();

    @BeforeEach void reset() { Game.reset(); }

    @Test void loadsEightKeyMappingsAndATickHandler() {
        // ALL keeps registration order, so this equality checks the names, the order the mod
        // registered them in, and that no other mapping was added.
        assertEquals(List.of("key.dougieskin.open", "key.dougieskin.jacket", "key.dougieskin.hat",
                        "key.dougieskin.cape", "key.dougieskin.left_sleeve", "key.dougieskin.right_sleeve",
                        "key.dougieskin.left_pants_leg", "key.dougieskin.right_pants_leg"),
                KeyMapping.ALL.stream().map(KeyMapping::getName).toList());
        // Only open (K) and jacket (V) get default keys; -1 is the no-key value for the six
        // others.
        assertEquals(List.of(KeyEvent.VK_K, KeyEvent.VK_V, -1, -1, -1, -1, -1, -1),
                KeyMapping.ALL.stream().map(KeyMapping::getKey).toList());
        Identifier category = Identifier.fromNamespaceAndPath("dougieskin", "main");
        assertTrue(KeyMapping.ALL.stream().allMatch(k -> k.getCategory().id().equals(category)));

        press(KeyEvent.VK_K);
        // Firing END_CLIENT_TICK directly, without mc.tick(), shows that the mod's registered tick
        // handler alone turns the K click into an open screen.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
        assertInstanceOf(SkinLayerScreen.class, mc.screen);
    }

    @Test void openKeyOpensTheScreenAndXOrEscapeGoesBack() {
        press(KeyEvent.VK_K);
        mc.tick();
        assertInstanceOf(SkinLayerScreen.class, mc.screen);
        // The first drawn x is the close control; clicking it leaves no screen open.
        Game.click("x");
        assertNull(mc.screen);

        press(KeyEvent.VK_K);
        mc.tick();
        // With a screen open, the press goes to the screen's keyPressed and not to the mappings.
        press(KeyEvent.VK_ESCAPE);
        assertNull(mc.screen);
    }

    @Test void partKeysToggleTheirPartAndEveryPressCounts(@TempDir Path dir) throws Exception {
        press(KeyEvent.VK_V);
        mc.tick();
        assertFalse(state.isVisible(PlayerModelPart.JACKET));
        // Two presses before one tick: starting hidden, the first shows the jacket and the second
        // hides it again, so hidden proves each press was consumed; handling one per tick would
        // leave it shown.
        press(KeyEvent.VK_V);
        press(KeyEvent.VK_V);
        mc.tick();
        assertFalse(state.isVisible(PlayerModelPart.JACKET));

        // H is unbound by default, so no mapping is clicked and the hat stays shown.
        press(KeyEvent.VK_H);
        mc.tick();
        assertTrue(state.isVisible(PlayerModelPart.HAT), "hat is unbound");
        Path options = dir.resolve("options.txt");
        try {
            // The last segment h becomes key code 'H', binding the hat mapping to H.
            Files.writeString(options, "key_key.dougieskin.hat:key.keyboard.h\n");
            mc.options.load(options);
            press(KeyEvent.VK_H);
            mc.tick();
            assertFalse(state.isVisible(PlayerModelPart.HAT));
        } finally {
            // unknown is longer than one character, so load sets the hat back to -1.
            Files.writeString(options, "key_key.dougieskin.hat:key.keyboard.unknown\n");
            mc.options.load(options);
        }
    }

    @Test void aChangeReachesTheOptionsAndTheServerOnlyWhenConnected() {
        ClientPacketListener server = mc.getConnection();
        press(KeyEvent.VK_V);
        mc.tick();
        // One toggle reaches the game's options, the connection and the local player's shown
        // parts.
        assertFalse(mc.options.isModelPartEnabled(PlayerModelPart.JACKET));
        assertFalse(server.received.contains(PlayerModelPart.JACKET));
        assertFalse(mc.player.isModelPartShown(PlayerModelPart.JACKET));

        // With no connection broadcastOptions sends nothing, so received still lacks JACKET
        // although the option is back on.
        mc.setConnection(null);
        try {
            press(KeyEvent.VK_V);
            mc.tick();
            assertTrue(mc.options.isModelPartEnabled(PlayerModelPart.JACKET));
            assertFalse(server.received.contains(PlayerModelPart.JACKET));
        } finally {
            mc.setConnection(server);
        }
    }

    @Test void theLocalPlayerIsDrawnWithTheModsLayersAndOthersWithTheirOwn() {
        Player other = new Player("Alex", new PlayerSkin(null, null));
        // The other player hides the jacket on its own while the mod hides only the hat, so each
        // state must follow its own source.
        other.modelParts.remove(PlayerModelPart.JACKET);
        ClientPacketListener server = mc.getConnection();
        // Disconnected, the hat change never reaches the player entity, so a hidden hat in local
        // can only come from the mod's render override.
        mc.setConnection(null);
        try {
            state.setVisible(PlayerModelPart.HAT, false);
            AvatarRenderState local = new AvatarRenderState(), theirs = new AvatarRenderState();
            new AvatarRenderer().extractRenderState(mc.player, local, 0f);
            new AvatarRenderer().extractRenderState(other, theirs, 0f);
            assertTrue(mc.player.isModelPartShown(PlayerModelPart.HAT), "the server never heard of it");
            assertFalse(local.showHat);
            assertTrue(local.showJacket);
            assertTrue(theirs.showHat);
            assertFalse(theirs.showJacket);
        } finally {
            mc.setConnection(server);
        }
    }

    @Test void aTimerTogglesOnItsFirstTickThenOncePerIntervalAndZeroOrLessStopsIt() throws Exception {
        PlayerModelPart p = PlayerModelPart.RIGHT_PANTS_LEG;
        // 250 ms: the first tick hides the part, an immediate second tick changes nothing, and a
        // tick after 300 ms shows it again.
        state.setTimer(p, 250);
        mc.tick();
        assertFalse(state.isVisible(p));
        mc.tick();
        assertFalse(state.isVisible(p), "interval not yet passed");
        Thread.sleep(300);
        mc.tick();
        assertTrue(state.isVisible(p));

        // A negative interval is stored as 0, and with the timer stopped the part keeps its state
        // through the next 300 ms.
        state.setTimer(p, -5);
        assertEquals(0, state.getTimer(p));
        Thread.sleep(300);
        mc.tick();
        assertTrue(state.isVisible(p));
    }
}
