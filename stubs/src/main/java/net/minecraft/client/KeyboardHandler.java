// Stand-in for the game's KeyboardHandler: sends key presses to the open screen or, with none
// open, to the key mappings; keeps the clipboard.
package net.minecraft.client;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private String clipboard = "";

    public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    /** key is an AWT key code; for letters and digits it equals GLFW's. */
    public void keyPress(int key) {
        if (minecraft.screen != null) minecraft.screen.keyPressed(key);
        else KeyMapping.click(key);
    }

    public void charTyped(char c) {
        if (minecraft.screen != null) minecraft.screen.charTyped(c);
    }

    public void setClipboard(String text) {
        clipboard = text;
        try {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        } catch (Exception noSystemClipboard) {
            // Headless: the text is kept here only.
        }
    }

    public String getClipboard() { return clipboard; }
}
