// Stand-in for the game's Screen: its size, its widgets, and the input that reaches them.
package net.minecraft.client.gui.screens;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {}

    /** Called when the screen opens and again when the window is resized. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() {}

    protected void clearWidgets() {
        children.clear();
        focused = null;
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {}

    /** Called on every client tick while the screen is open. */
    public void tick() {}

    public void onClose() { minecraft.setScreen(null); }

    public boolean isPauseScreen() { return true; }

    /** The widget under the mouse takes focus and the click. */
    public void mouseClicked(double x, double y) {
        for (AbstractWidget w : List.copyOf(children)) {
            if (w.isMouseOver(x, y)) {
                focused = w;
                w.onClick();
                return;
            }
        }
    }

    public void keyPressed(int key) {
        if (key == KeyEvent.VK_ESCAPE) onClose();
        else if (focused != null) focused.keyPressed(key);
    }

    public void charTyped(char c) {
        if (focused != null) focused.charTyped(c);
    }
}
