// Stand-in for the game's start: creates the client with a local player and one other player in
// the world, loads the mods on the class path, reads options.txt and runs the client loop, 20 ticks
// a second, in a Swing window. With no screen open the window shows the world as text.
package net.minecraft.client.main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.fabricmc.loader.ModLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerSkin;

public class Main {
    private static final Player OTHER = new Player("Alex", new PlayerSkin(null, null));
    private static final AvatarRenderer RENDERER = new AvatarRenderer();
    private static int width, height;

    public static void main(String[] args) throws Exception {
        Minecraft mc = start(args);
        SwingUtilities.invokeLater(() -> openWindow(mc));
    }

    /** Creates the game and loads the mods. --skin FILE and --cape FILE give the local player's
     * textures, --width and --height the window's size in GUI pixels. */
    public static Minecraft start(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<>();
        // Arguments are read as flag-value pairs; the game's launcher uses an option parser that
        // also takes flags without values.
        for (int i = 0; i + 1 < args.length; i += 2) opts.put(args[i], args[i + 1]);
        width = Integer.parseInt(opts.getOrDefault("--width", "854"));
        height = Integer.parseInt(opts.getOrDefault("--height", "480"));
        // Skins come from image files given as arguments here; the game fetches them for the
        // player's profile instead.
        PlayerSkin skin = new PlayerSkin(texture(opts.get("--skin"), "skin"), texture(opts.get("--cape"), "cape"));
        Minecraft mc = new Minecraft(width, height, new Player("Steve", skin));
        ModLoader.loadMods();
        mc.options.load(Path.of("options.txt"));
        return mc;
    }

    private static PlayerSkin.Texture texture(String file, String name) throws IOException {
        if (file == null) return null;
        Identifier id = Identifier.fromNamespaceAndPath("minecraft", "skins/local_" + name);
        GuiGraphicsExtractor.TEXTURES.put(id, ImageIO.read(new File(file)));
        return new PlayerSkin.Texture(id);
    }

    private static void openWindow(Minecraft mc) {
        int[] mouse = new int[2];
        JPanel panel = new JPanel() {
            @Override protected void paintComponent(Graphics graphics) {
                Graphics2D g = (Graphics2D) graphics;
                g.setColor(Color.BLACK);
                g.fillRect(0, 0, getWidth(), getHeight());
                GuiGraphicsExtractor gui = new GuiGraphicsExtractor(g);
                // The partial tick is always 0 here, whereas the game passes how far the frame
                // lies between two ticks.
                if (mc.screen != null) mc.screen.extractRenderState(gui, mouse[0], mouse[1], 0f);
                else drawWorld(mc, gui);
            }
        };
        panel.setPreferredSize(new Dimension(width, height));
        panel.setFocusable(true);
        panel.addComponentListener(new ComponentAdapter() {
            @Override public void componentResized(ComponentEvent e) { mc.resize(panel.getWidth(), panel.getHeight()); }
        });
        MouseAdapter mouseInput = new MouseAdapter() {
            @Override public void mouseMoved(MouseEvent e) { mouse[0] = e.getX(); mouse[1] = e.getY(); }
            @Override public void mousePressed(MouseEvent e) {
                panel.requestFocusInWindow();
                if (mc.screen != null) mc.screen.mouseClicked(e.getX(), e.getY());
            }
        };
        panel.addMouseListener(mouseInput);
        panel.addMouseMotionListener(mouseInput);
        panel.addKeyListener(new KeyAdapter() {
            @Override public void keyPressed(KeyEvent e) { mc.keyboardHandler.keyPress(e.getKeyCode()); }
            @Override public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                if (c >= ' ' && c != KeyEvent.VK_DELETE) mc.keyboardHandler.charTyped(c);
            }
        });
        JFrame frame = new JFrame("Minecraft stand-in");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(panel);
        frame.pack();
        frame.setVisible(true);
        panel.requestFocusInWindow();
        // Each 50 ms tick is followed by one repaint, so frames come only with ticks; the game
        // draws frames independently of its ticks.
        new Timer(50, e -> {
            mc.tick();
            panel.repaint();
        }).start();
    }

    /** Each player's layer flags as the renderer extracts them, and what the server last received. */
    private static void drawWorld(Minecraft mc, GuiGraphicsExtractor g) {
        int y = 10;
        for (Player p : List.of(mc.player, OTHER)) {
            AvatarRenderState s = new AvatarRenderState();
            RENDERER.extractRenderState(p, s, 0f);
            g.text(mc.font, p.name + (p == mc.player ? " (you)" : "") + " is drawn with: hat " + on(s.showHat)
                    + ", jacket " + on(s.showJacket) + ", left sleeve " + on(s.showLeftSleeve) + ", right sleeve "
                    + on(s.showRightSleeve) + ", left pants " + on(s.showLeftPants) + ", right pants "
                    + on(s.showRightPants) + ", cape " + on(s.showCape), 10, y, 0xFFFFFFFF, false);
            y += 20;
        }
        ClientPacketListener c = mc.getConnection();
        g.text(mc.font, "Server last received: " + (c == null ? "no connection" : c.received == null ? "nothing" : c.received),
                10, y, 0xFFAAAAAA, false);
    }

    private static String on(boolean shown) { return shown ? "on" : "off"; }
}
