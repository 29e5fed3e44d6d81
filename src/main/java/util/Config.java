package util;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Display settings shared by the game screens: the font of the status texts.
public class Config {
	static Font font;

	public static void init() {
		// Must run before drawText, which uses the font.
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}

	// draws a status text in white at x, y (top left)
	public static void drawText(Graphics g, String text, int x, int y) {
		g.setFont(font);
		// The caller's clip is saved and restored, so the narrow text clip does not affect later
		// drawing.
		int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		g.setClip(x, y, font.stringWidth(text), font.getHeight());
		g.setColor(0xFFFFFF);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
