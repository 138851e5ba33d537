// Stand-in for Minecraft's Screen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected final Font font = new Font();
    public int width;
    public int height;
    private final List<Button> widgets = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() {}
    protected void clearWidgets() { widgets.clear(); }
    public List<Button> children() { return List.copyOf(widgets); }
    public void tick() {}
    public void onClose() { Minecraft.getInstance().gui.setScreen(null); }
    public boolean isPauseScreen() { return true; }

    protected <T extends Button> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (Button widget : widgets) {
            widget.extractRenderState(graphics, font);
            if (widget.isMouseOver(mouseX, mouseY) && widget.getTooltip() != null)
                graphics.setTooltipForNextFrame(font, widget.getTooltip().text(), mouseX, mouseY);
        }
    }
}
