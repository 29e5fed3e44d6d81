/*
 * Checks the sprite library through SpriteExample's canvas and through sprites loaded directly. It
 * covers frames cut from one sheet or taken from one file each, painting the current and the next
 * frame, and the Viewport offset. The Viewport origin is static and shared, so it is reset in
 * finally, keeping later paintings unshifted even when an assertion fails.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import phone.Phone;

public class SpriteTest {
	static SpriteExample example;

	@BeforeClass
	public static void startTheExample() {
		example = (SpriteExample) Phone.start("SpriteExample");
		Phone.await("the example's canvas", () -> Phone.current() == example.canvas);
	}

	@Test
	public void exampleShowsItsThreeFrames() {
		Image screen = Image.createImage(100, 40);
		Phone.display().paint(screen.getGraphics());
		// One sample point in each of the three frames, red, green and blue; x 27 lies in the
		// white gap after the first frame.
		assertEquals(0xE02020, pixel(screen, 10, 10));
		assertEquals(0x20A020, pixel(screen, 30, 25));
		assertEquals(0x2040E0, pixel(screen, 50, 10));
		assertEquals(0xFFFFFF, pixel(screen, 27, 10));
	}

	@Test
	public void framesFromASheetOrOneFileEachPaintAtTheViewportOffset() throws Exception {
		Sprite sheet = new Sprite("/sheet");
		Sprite single = new Sprite("/single");
		Image screen = Image.createImage(40, 40);
		Graphics g = screen.getGraphics();
		// Every paint below is shifted 10 right and 20 down.
		Viewport.originX = 10;
		Viewport.originY = 20;
		try {
			sheet.paintFrame(g, 1, 5, 5);
			sheet.paint(g, 0, 0);
			sheet.advanceFrame();
			sheet.paint(g, 25, 0);
			single.setFrame(1);
			single.paint(g, 0, 10);
		} finally {
			Viewport.originX = Viewport.originY = 0;
		}
		// paintFrame(1) at 5, 5 lands at 15, 25; x 19 stays white because the 4-wide frame only
		// covers 15 to 18.
		assertEquals("frame 1 only, clipped from the sheet", 0x0000FF, pixel(screen, 15, 25));
		assertEquals(0x0000FF, pixel(screen, 18, 28));
		assertEquals(0xFFFFFF, pixel(screen, 19, 25));
		// paint draws the current frame 0 at 10, 20; after advanceFrame, frame 1 is drawn at 25
		// plus 10.
		assertEquals("the current frame", 0xFF0000, pixel(screen, 10, 20));
		assertEquals("the next frame", 0x0000FF, pixel(screen, 35, 20));
		// Frame 1 of the single-file sprite, painted at 0, 10, appears from 10, 30.
		assertEquals("a frame of its own file", 0xFFFF00, pixel(screen, 12, 31));
		assertEquals(4, sheet.getWidth());
		assertEquals(2, single.getHeight());
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}
}
