// Stand-in for the game's GuiGraphicsExtractor: draws with Java2D, through pose(), on the window or
// on an image.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.resources.Identifier;
import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    /** Loaded textures; the skin and cape given at the start are put here by id. */
    public static final Map<Identifier, BufferedImage> TEXTURES = new HashMap<>();

    private final Graphics2D g;
    private final AffineTransform base;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(Graphics2D g) {
        this.g = g;
        this.base = g.getTransform();
    }

    public Matrix3x2fStack pose() { return pose; }

    /** Nothing to blur: the stand-in draws no world behind a screen. */
    public void blurBeforeThisStratum() {}

    public void fill(int x1, int y1, int x2, int y2, int color) {
        begin(color).fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    /** y is the top of the line, as in the game; the shadow is the colour at a quarter. */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (shadow) begin(color & 0xFF000000 | (color & 0xFCFCFC) >> 2).drawString(text, x + 1, y + 9);
        begin(color).drawString(text, x, y + 8);
    }

    /** Draws the region u, v, regionWidth × regionHeight of a texture of textureWidth × textureHeight
     * into x, y, width × height. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, regionWidth, regionHeight, textureWidth, textureHeight,
                0xFFFFFFFF);
    }

    /** As above, with the colour's alpha fading the image (the stand-in leaves out its tint). */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        BufferedImage image = texture(texture);
        float sx = image.getWidth() / (float) textureWidth, sy = image.getHeight() / (float) textureHeight;
        begin(color).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (color >>> 24) / 255f));
        g.drawImage(image, x, y, x + width, y + height, Math.round(u * sx), Math.round(v * sy),
                Math.round((u + regionWidth) * sx), Math.round((v + regionHeight) * sy), null);
        g.setComposite(AlphaComposite.SrcOver);
    }

    private Graphics2D begin(int color) {
        Matrix3x2f m = pose;
        AffineTransform t = new AffineTransform(base);
        t.concatenate(new AffineTransform(m.m00, m.m01, m.m10, m.m11, m.m20, m.m21));
        g.setTransform(t);
        g.setColor(new Color(color, true));
        g.setFont(Font.AWT);
        return g;
    }

    /** Class-path resource assets/namespace/path, unless registered; a missing one throws. */
    private static BufferedImage texture(Identifier id) {
        BufferedImage image = TEXTURES.get(id);
        if (image != null) return image;
        String path = "assets/" + id.namespace() + "/" + id.path();
        try (InputStream in = GuiGraphicsExtractor.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing texture " + id);
            image = ImageIO.read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TEXTURES.put(id, image);
        return image;
    }
}
