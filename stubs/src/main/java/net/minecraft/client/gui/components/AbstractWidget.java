// Stand-in for the game's AbstractWidget: a rectangle on the screen that takes clicks and keys.
package net.minecraft.client.gui.components;

public abstract class AbstractWidget {
    protected int x, y, width, height;

    protected AbstractWidget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }

    /**
     * Unlike the game's widget, this ignores whether the widget is active or visible.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void onClick() {}
    public void keyPressed(int key) {}
    public void charTyped(char c) {}
}
