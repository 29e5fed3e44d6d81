/*
 * Starts a new game and checks that it is level 1, that 5 moves past the first message, that
 * holding 6 scrolls the map, and that the HUD's radar and energy are as expected.
 */
package game;

import static game.Title.*;
import static org.junit.Assert.*;

import org.junit.Test;

import phone.Phone;

public class FireNewGameTest {

	@Test
	public void firstMessageThenTheMapScrollsWithThePlayer() {
		GameCanvas canvas = Title.open();
		Level level = Title.newGame(canvas);
		assertEquals(1, level.level);
		assertEquals("level 1", 1, level.hud.levelNum);
		Phone.press(KEY_5);
		assertNotNull("5 goes on", canvas.repaintThread);

		// Both values are kept, so that either a smaller offset within the cell or a larger view
		// cell counts as scrolling.
		int viewX = TileMapRenderer.viewX, offsetX = TileMapRenderer.offsetX;
		canvas.keyPressed(Settings.KEY_NUM6);
		Phone.await("the map to scroll", () -> TileMapRenderer.offsetX < offsetX || TileMapRenderer.viewX > viewX);
		canvas.keyReleased(Settings.KEY_NUM6);
		assertTrue("the radar points right, toward the shop", level.hud.radarFrame[0] == 2);
		assertEquals("full energy", 100, level.hud.healthPct);
	}
}
