/*
 * Checks single game rules directly on the game's static state and Level objects, with no key
 * presses. It covers road and footpath hit tests, view scrolling, the settings store, where a
 * mission car goes in the map, and when race checkpoints advance.
 */
package game;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class FireRulesTest {
	/**
	 * Opened once for the class and shared by every Level built in the tests below.
	 */
	static GameCanvas canvas;

	@BeforeClass
	public static void startFire() {
		canvas = Title.open();
	}

	@Test
	public void hitTestKeepsCarsOnRoadsAndLetsWalkersOnPaths() {
		// TileMapRenderer keeps its view in static fields, so each test resets it and starts from
		// the same offsets whatever ran before.
		TileMapRenderer.reset();
		int x = TileMapRenderer.offsetX, y = TileMapRenderer.offsetY;
		// cell (2,2): roads along its top and left edges
		assertTrue(TileMapRenderer.hitTest(2, 2, x + 20, y, false));
		assertFalse("inside the block", TileMapRenderer.hitTest(2, 2, x + 60, y + 60, false));
		assertEquals("the position inside the cell", 60, TileMapRenderer.shiftX);
		// cell (2,1): a footpath along its top edge
		assertFalse("no car on the footpath", TileMapRenderer.hitTest(2, 1, x + 30, y + 5, false));
		assertTrue("walkers may", TileMapRenderer.hitTest(2, 1, x + 30, y + 5, true));
	}

	@Test
	public void scrollingPastACellMovesTheView() {
		TileMapRenderer.reset();
		TileMapRenderer.shiftX = 20;
		TileMapRenderer.scroll(-100, 0);
		assertEquals(3, TileMapRenderer.viewX);
		// Scrolling 100 left from shiftX 20 crosses a cell boundary, so viewX rises to 3 and
		// shiftX ends at -120.
		assertEquals(128, TileMapRenderer.offsetX);
		assertEquals(-120, TileMapRenderer.shiftX);
		// Scrolling back 50 moves offsetX from 128 past a cell to 38, so viewX drops back to 2.
		TileMapRenderer.scroll(50, 30);
		assertEquals(2, TileMapRenderer.viewX);
		assertEquals(38, TileMapRenderer.offsetX);
		assertEquals(2, TileMapRenderer.viewY);
		assertEquals(118, TileMapRenderer.offsetY);
		assertEquals(38, TileMapRenderer.originX);
	}

	@Test
	public void progressSurvivesTheStore() {
		int[] data = { 4, 61, 62, 63, 64, 5, 6, 1, 7, 8, 9, 10, 1800, 95, 96 };
		Settings.setGameData(data);
		Settings.saveSettings();
		// The array is cleared so that the check can pass only on the data that loadSettings reads
		// back.
		Settings.setGameData(new int[15]);
		Settings.loadSettings();
		assertArrayEquals(data, Settings.gameData);
	}

	@Test
	public void aCarPlacedByTheMissionMarksItsOwnSlotInTheMap() {
		Level level = new Level(canvas, 1);
		level.loadLevel(8);
		level.spawnGhost(3, 132, 1575); // a policeman on foot takes slot 0
		level.spawnGhost(2, 284, 910); // level 8's car at checkpoint 3
		Car car = level.ghosts[level.activeGhost];
		assertEquals(1, car.carIndex);
		assertTrue("placed on a road", car.xKoord > -1);
		assertEquals("slot 1's bit, not slot 0's", 1 << 1, level.cellValue(car.xKoord, car.yKoord));
	}

	@Test
	public void raceCheckpointsPassAtOnceUnlessADelayHoldsThem() {
		Level level = new Level(canvas, 1);
		level.loadLevel(10);
		level.showMessage = false;
		level.pathIndex = 3;
		level.checkCatch();
		assertEquals("no message for a race checkpoint", 4, level.pathIndex);
		assertFalse(level.showMessage);

		// With delayCounter at 1, checkCatch leaves pathIndex at 4, and a single tickDelay then
		// advances it to 5.
		level.delayCounter = 1;
		level.checkCatch();
		assertEquals("held while the delay runs", 4, level.pathIndex);
		level.tickDelay();
		assertEquals(5, level.pathIndex);

		// Checkpoint 1 carries a text, so checkCatch shows the message and leaves pathIndex where
		// it is.
		level.pathIndex = 1;
		level.checkCatch();
		assertTrue("a checkpoint with a text shows it first", level.showMessage);
		assertEquals(1, level.pathIndex);
	}
}
