/*
 * Plays level 1 through its checkpoints, steals the parked car to reach level 2, and checks the
 * car upgrade and the progress stored under _sav_. It then runs the time down to game over and
 * returns to the title menu.
 */
package game;

import static game.Title.*;
import static org.junit.Assert.*;

import org.junit.Test;

import phone.Phone;
import storage.Storage;

public class FireMissionTest {

	@Test
	public void checkpointsCompleteLevelOneThenEnergyRunsOut() {
		GameCanvas canvas = Title.open();
		Level level = Title.newGame(canvas);

		Title.reachCheckpoint(canvas, level); // Jimmy's shop
		assertEquals(2, level.pathIndex);
		assertTrue("the car waits at the beach", MissionScript.bonusUnlocked);
		assertEquals(1, level.player.cellX);
		Title.reachCheckpoint(canvas, level);
		Title.reachCheckpoint(canvas, level);
		assertEquals(4, level.pathIndex);

		// steal the parked car
		Title.goTo(level.player, 164, 788);
		Phone.press(KEY_5);
		// The step is complete when shiftX reaches 24, which is awaited so that 0 is pressed with
		// the player standing still.
		Phone.await("a step", () -> TileMapRenderer.shiftX == 24);
		Phone.press(KEY_0);
		Phone.await("level 2", () -> level.hud.levelNum == 2 && canvas.repaintThread == null);
		assertEquals("the car is upgraded", 4, level.player.speedBonus);
		// Stored progress begins with the level number and a #.
		assertTrue("the progress is stored", new Storage().readString("_sav_").startsWith("2#"));

		Phone.press(KEY_5);
		Phone.await("level 2's first message", () -> level.pathIndex == 1 && canvas.repaintThread == null);
		Phone.press(KEY_5);
		level.reduceTime(100);
		Title.waitForStop(canvas, "the game over message");
		assertTrue(level.gameOver);
		Phone.press(KEY_5);
		Phone.await("the title menu", () -> canvas.repaintThread == null);
	}
}
