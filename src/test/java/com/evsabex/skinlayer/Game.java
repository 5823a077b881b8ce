package com.evsabex.skinlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.main.Main;
import org.joml.Vector2f;

/**
 * The game, started once per run as the README's start command does, with a skin whose body is red
 * and whose jacket overlay is green; and the ways a person uses it: keys, ticks, clicks on what is
 * drawn.
 */
final class Game {
    static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00;
    static final Minecraft mc = start();

    private static Minecraft start() {
        try {
            BufferedImage skin = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
            for (int x = 20; x < 28; x++) {
                for (int y = 20; y < 32; y++) skin.setRGB(x, y, RED);
                for (int y = 36; y < 48; y++) skin.setRGB(x, y, GREEN);
            }
            File file = File.createTempFile("skin", ".png");
            file.deleteOnExit();
            ImageIO.write(skin, "png", file);
            return Main.start(new String[]{"--skin", file.getPath()});
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Back in the world in a full-size window, every part shown, no timers, no steps. */
    static void reset() {
        Macro.get().stop();
        Macro.get().clear();
        SkinState.get().stopTimers();
        mc.setScreen(null);
        mc.resize(854, 480);
        SkinState.get().setAll(true);
        mc.tick();
    }

    static void press(int key) { mc.keyboardHandler.keyPress(key); }

    static void type(String text) {
        for (char c : text.toCharArray()) mc.keyboardHandler.charTyped(c);
    }

    /** Ticks until the condition holds, for at most two seconds. */
    static boolean tickUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            mc.tick();
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    record Text(String text, float x, float y) {}

    /** One frame of the open screen, with each text drawn and the screen point at its centre. */
    record Frame(BufferedImage image, List<Text> texts) {
        String all() {
            StringBuilder sb = new StringBuilder();
            for (Text t : texts) sb.append(t.text()).append(' ');
            return sb.toString();
        }

        Text find(String text, int nth) {
            return texts.stream().filter(t -> t.text().equals(text)).skip(nth).findFirst()
                    .orElseThrow(() -> new AssertionError("not drawn: " + text + " #" + nth));
        }

        boolean has(int argb) {
            for (int x = 0; x < image.getWidth(); x++)
                for (int y = 0; y < image.getHeight(); y++) if (image.getRGB(x, y) == argb) return true;
            return false;
        }
    }

    static Frame frame() {
        BufferedImage image = new BufferedImage(mc.screen.width, mc.screen.height, BufferedImage.TYPE_INT_ARGB);
        List<Text> texts = new ArrayList<>();
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(image.createGraphics()) {
            @Override public void text(Font font, String text, int x, int y, int color, boolean shadow) {
                Vector2f centre = pose().transformPosition(x + font.width(text) / 2f, y + 4, new Vector2f());
                texts.add(new Text(text, centre.x, centre.y));
                super.text(font, text, x, y, color, shadow);
            }
        };
        mc.screen.extractRenderState(g, -1000, -1000, 0f);
        return new Frame(image, texts);
    }

    static void click(String text) { click(text, 0); }

    /** Clicks the nth place where the text is drawn. */
    static void click(String text, int nth) {
        Text t = frame().find(text, nth);
        mc.screen.mouseClicked(t.x(), t.y());
    }
}
