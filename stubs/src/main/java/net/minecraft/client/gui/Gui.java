// Stand-in for the part of Minecraft's client that shows the current screen in a window of a set size.
package net.minecraft.client.gui;

import java.awt.image.BufferedImage;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public int width = 854;
    public int height = 480;
    private Screen screen;

    public Screen screen() { return screen; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(width, height);
    }

    public BufferedImage render(int mouseX, int mouseY) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image);
        screen.extractRenderState(graphics, mouseX, mouseY, 0.0F);
        graphics.finish();
        return image;
    }
}
