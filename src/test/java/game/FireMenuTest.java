/*
 * Tests the title menu on one canvas shared by both tests: the cursor wrapping, the sound item and
 * the help panel. Each test ends with the cursor back on the first item, because the next test
 * starts wherever the last one left it. panel paints the canvas over black into a screen-sized
 * image and returns the 176 by 100 area starting at y 90. textPixels counts the pure white pixels
 * in that area.
 */
package game;

import static game.Title.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import phone.Phone;

public class FireMenuTest {
	static GameCanvas canvas;

	@BeforeClass
	public static void titleMenu() {
		canvas = Title.open();
	}

	@Test
	public void cursorWrapsAndTakesTheSoundItem() {
		boolean sound = Settings.soundOn;
		// up from the first item wraps to the last: Exit, About, Sound
		Phone.press(KEY_2);
		Phone.press(KEY_2);
		Phone.press(KEY_2);
		Phone.press(KEY_5);
		assertEquals(!sound, Settings.soundOn);
		// down from Sound past Exit wraps to the first item
		Phone.press(KEY_8);
		Phone.press(KEY_8);
		Phone.press(KEY_8);
		// The negative key codes walk the same menu and take Sound again, so soundOn returns to
		// its starting value.
		Phone.press(-2);
		Phone.press(-2);
		Phone.press(-2);
		Phone.press(-5);
		assertEquals(sound, Settings.soundOn);
		Phone.press(-1);
		Phone.press(-1);
		Phone.press(-1);
	}

	@Test
	public void helpOpensInTheScrollingPanel() {
		assertEquals("the menu shows no text", 0, textPixels());
		// Two steps down from the first item reach the help item.
		Phone.press(KEY_8);
		Phone.press(KEY_8);
		Phone.press(KEY_5);
		int[] first = panel();
		assertTrue("the help text is shown", textPixels() > 0);
		Phone.press(KEY_8);
		// Comparing whole panels rather than pixel counts catches a scroll that keeps the same
		// amount of text.
		assertFalse("8 scrolls the text", java.util.Arrays.equals(first, panel()));
		Phone.press(KEY_2);
		assertArrayEquals("2 scrolls back", first, panel());
		Phone.press(KEY_5);
		assertEquals("5 closes the panel", 0, textPixels());
		// Two steps up bring the cursor back to the first item for the other test.
		Phone.press(KEY_2);
		Phone.press(KEY_2);
	}

	// the panel's area of the canvas as painted now
	static int[] panel() {
		Image screen = Image.createImage(Settings.screenWidth, Settings.screenHeight);
		Graphics g = screen.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, Settings.screenWidth, Settings.screenHeight);
		canvas.paint(g);
		int[] pixels = new int[176 * 100];
		screen.getRGB(pixels, 0, 176, 0, 90, 176, 100);
		return pixels;
	}

	static int textPixels() {
		int count = 0;
		for (int pixel : panel())
			if ((pixel & 0xFFFFFF) == 0xFFFFFF)
				count++;
		return count;
	}
}
