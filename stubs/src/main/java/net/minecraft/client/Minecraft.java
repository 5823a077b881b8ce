// Stand-in for the game's Minecraft client: options, the local player, the connection, the open
// screen and the client tick.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final Font font = new Font();
    public Player player;
    public Screen screen;
    private ClientPacketListener connection = new ClientPacketListener(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int width, height;

    public Minecraft(int width, int height, Player player) {
        instance = this;
        this.width = width;
        this.height = height;
        this.player = player;
    }

    public static Minecraft getInstance() { return instance; }

    /** Runs the task on the client thread at the start of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public ClientPacketListener getConnection() { return connection; }

    /** null when not connected. */
    public void setConnection(ClientPacketListener connection) { this.connection = connection; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, width, height);
    }

    /** The window's new size in GUI pixels; the open screen is laid out again. */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        if (screen != null) screen.init(this, width, height);
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (screen != null) screen.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
