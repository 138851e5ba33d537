// Stand-in for Minecraft's GuiGraphicsExtractor: draws into a BufferedImage; a missing texture is an error.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
    private final Graphics2D graphics;
    private Component tooltip;
    private int tooltipX, tooltipY;

    public GuiGraphicsExtractor(BufferedImage image) {
        graphics = image.createGraphics();
        graphics.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
    }

    public void fill(int left, int top, int right, int bottom, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(left, top, right - left, bottom - top);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { text(font, text.getString(), x, y, color, shadow); }

    /**
     * The shadow flag is ignored; Minecraft draws a dark offset copy under the text.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        graphics.setColor(new Color(color, true));
        graphics.drawString(text, x, y + 8);
    }

    /**
     * The pipeline and texture size are ignored: u and v are pixels of the file as read, matching
     * Minecraft only when the file has the stated size.
     */
    public void blit(String pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        URL file = ClassLoader.getSystemResource("assets/" + texture.namespace() + "/" + texture.path());
        try {
            graphics.drawImage(ImageIO.read(file), x, y, x + width, y + height, (int) u, (int) v, (int) u + regionWidth, (int) v + regionHeight, null);
        } catch (IOException | IllegalArgumentException exception) {
            throw new IllegalStateException("Missing or unreadable texture " + texture, exception);
        }
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        tooltip = text;
        tooltipX = x;
        tooltipY = y;
    }

    /** Ends the frame: the last tooltip set is drawn on top. */
    public void finish() {
        if (tooltip != null) {
            String[] lines = tooltip.getString().split("\n");
            Font font = new Font();
            int width = Arrays.stream(lines).mapToInt(font::width).max().orElse(0);
            fill(tooltipX + 12, tooltipY - 12, tooltipX + 20 + width, tooltipY - 6 + lines.length * 10, 0xF0100010);
            for (int line = 0; line < lines.length; line++) text(font, lines[line], tooltipX + 16, tooltipY - 9 + line * 10, 0xFFFFFFFF, false);
        }
        graphics.dispose();
    }
}
