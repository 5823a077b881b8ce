// Stand-in for the game's EditBox: a line of typed text, up to its maximum length.
package net.minecraft.client.gui.components;

import java.awt.event.KeyEvent;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height);
        this.font = font;
    }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public void setBordered(boolean bordered) { this.bordered = bordered; }
    public String getValue() { return value; }

    @Override public void keyPressed(int key) {
        if (key == KeyEvent.VK_BACK_SPACE && !value.isEmpty()) value = value.substring(0, value.length() - 1);
    }

    /**
     * Text only grows at the end; the game's box inserts at its cursor, replacing any selection.
     */
    @Override public void charTyped(char c) {
        if (value.length() < maxLength) value += c;
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (bordered) g.fill(x, y, x + width, y + height, 0xFF000000);
        g.text(font, value, x + 4, y + (height - 8) / 2, 0xFFE0E0E0, true);
    }
}
