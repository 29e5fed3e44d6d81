/*
 * Checks that stored progress resumes the right level: a new game is left for the title menu,
 * progress is written and read back, and the menu then opens level 10 at the stored place.
 */
package game;

import static game.Title.*;
import static org.junit.Assert.*;

import org.junit.Test;

import phone.Phone;

public class FireProgressTest {

	@Test
	public void continueResumesTheStoredLevelUpToTheEnd() {
		GameCanvas canvas = Title.open();
		Level first = Title.newGame(canvas);
		Phone.press(KEY_5);
		Phone.press(KEY_SOFT_RIGHT);
		Title.waitForStop(canvas, "the warning");
		Phone.press(KEY_0);
		Phone.await("the title menu", () -> canvas.game == first && canvas.repaintThread == null);

		// progress as completing level 9 stores it, then read as the next start does
		Settings.setGameData(new int[] { 10, 60, 70, 60, 70, 1, 3, 0, 1, 3, 20, 30, 900, 100, 90 });
		Settings.serializeData();
		// The array in memory is zeroed first, so the values checked below can only come from what
		// loadSettings reads back from the store.
		Settings.setGameData(new int[15]);
		Settings.loadSettings();

		Phone.press(KEY_8);
		Phone.press(KEY_5);
		Phone.await("the stored level", () -> canvas.game != first && canvas.game.level == 10);
		Level level = canvas.game;
		Title.waitForStop(canvas, "level 10's first message");
		assertEquals("at the stored place", 1, TileMapRenderer.viewX);
		assertEquals(3, TileMapRenderer.viewY);
		assertEquals(20, level.player.cellVx);
		assertEquals(900, level.player.baseRot);

		// Moving pathIndex to the last checkpoint and putting the player on its target lets one
		// key press finish level 10 without playing through it.
		level.pathIndex = level.path.length - 1;
		level.updateTarget();
		Title.goTo(level.player, level.target[0], level.target[1]);
		Phone.press(KEY_5);
		Phone.await("the end after level 10", () -> level.level == 11 && canvas.repaintThread == null);
		Phone.press(KEY_5);
		assertNotNull("a key starts over with the intro", canvas.repaintThread);
	}
}
