/*
 * Connects the wardrobe to the game's key bindings and screens behind a small API, so screens draw
 * through Canvas instead of the game's graphics classes. init registers a key whose presses are
 * drained every client tick and open the wardrobe only in a world with no screen shown. show and
 * currentScreen wrap the game's single screen slot. ScreenBase subclasses implement paint and
 * receive a Canvas backed by the current frame's extractor.
 */
package de.drarivo.holidaycosmetics.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class ClientPlatform {
	private ClientPlatform() {
	}

	public static void init(Runnable open) {
		var category = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("holidaycosmetics", "wardrobe"));
		// The default key is GLFW's 0 key (code 48); players can rebind it.
		var mapping = KeyMappingHelper.registerKeyMapping(new KeyMapping("key.holidaycosmetics.wardrobe", InputConstants.Type.KEYBOARD, 48, category));
		// The loop drains every queued press each tick; presses made while another screen is open
		// or outside a world are thrown away rather than kept.
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			while (mapping.consumeClick()) if (client.player != null && currentScreen() == null) open.run();
		});
	}

	public static void show(Screen screen) {
		Minecraft.getInstance().gui.setScreen(screen);
	}

	public static Screen currentScreen() {
		return Minecraft.getInstance().gui.screen();
	}

	/**
	 * Coordinates are GUI pixels and fill takes corner coordinates, not a width and height.
	 */
	public interface Canvas {
		void fill(int left, int top, int right, int bottom, int color);
		void text(Component text, int x, int y, int color);
		void text(Component text, int x, int y, int color, int maximumWidth);
		int width(Component text);
		void image(Identifier texture, int x, int y, int width, int height);
		void tooltip(Component text, int mouseX, int mouseY);
	}

	/** Adapts the extract-render pipeline to the portable {@link Canvas}. */
	public abstract static class ScreenBase extends Screen {
		protected ScreenBase(Component title) {
			super(title);
		}

		@Override
		public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
			// A new Canvas wraps this frame's graphics object, so it is only valid during this
			// paint call.
			paint(new Canvas() {
				public void fill(int left, int top, int right, int bottom, int color) {
					graphics.fill(left, top, right, bottom, color);
				}

				public void text(Component text, int x, int y, int color) {
					graphics.text(font, text, x, y, color, false);
				}

				public void text(Component text, int x, int y, int color, int maximumWidth) {
					// Text wider than maximumWidth is cut to fit maximumWidth minus the ellipsis
					// width, then gets the ellipsis; with a limit of 50 and an ellipsis 6 wide, up
					// to 44 pixels of text remain. Math.max stops a negative width when the limit
					// is smaller than the ellipsis. The plain string is drawn, so the text loses
					// its styling.
					String display = text.getString();
					if (font.width(display) > maximumWidth)
						display = font.plainSubstrByWidth(display, Math.max(0, maximumWidth - font.width("…"))) + "…";
					graphics.text(font, display, x, y, color, false);
				}

				public int width(Component text) {
					return font.width(text);
				}

				public void image(Identifier texture, int x, int y, int width, int height) {
					// Scales the full 512 by 512 texture into the requested width and height, so
					// every image passed here must be a 512 by 512 sheet.
					graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0, 0, width, height, 512, 512, 512, 512);
				}

				public void tooltip(Component text, int x, int y) {
					graphics.setTooltipForNextFrame(font, text, x, y);
				}
			}, mouseX, mouseY, delta);
			// The base screen draws after paint, so its own output sits on top of the painted
			// content.
			super.extractRenderState(graphics, mouseX, mouseY, delta);
		}

		protected abstract void paint(Canvas canvas, int mouseX, int mouseY, float delta);
	}
}
