/*
 * Plays one scene end to end. It starts a new game, spawns a policeman at the player's screen
 * position and shoots it with 5, then waits for moving traffic. It then gets into the car with 0,
 * accelerates and steers with held keys, crashes, and gets out once the car stops.
 */
package game;

import static game.Title.*;
import static org.junit.Assert.*;

import org.junit.Test;

import phone.Phone;

public class FireDrivingTest {

	@Test
	public void walkShootGetInDriveCrashAndGetOut() {
		GameCanvas canvas = Title.open();
		Level level = Title.newGame(canvas);
		Phone.press(KEY_5);
		ParkingLevel player = level.player;
		assertTrue("on foot", player.visible);

		// a policeman on foot where the player stands falls to the weapon
		level.spawnGhost(3, TileMapRenderer.viewX * TileMapRenderer.cellSize + TileMapRenderer.shiftX,
				TileMapRenderer.viewY * TileMapRenderer.cellSize + TileMapRenderer.shiftY);
		Car cop = level.ghosts[level.activeGhost];
		Phone.await("the policeman on screen", () -> cop.ship.posX == player.x);
		Phone.press(KEY_5);
		assertTrue("5 uses the weapon", cop.ship.dead);
		// The chase message is up once repaintThread is null, and the next 5 closes it.
		Phone.await("the chase message", () -> canvas.repaintThread == null);
		Phone.press(KEY_5);
		Phone.await("traffic that drives", () -> {
			for (Car car : level.ghosts)
				if (car != null && car != cop && car.speed > 0)
					return true;
			return false;
		});

		Phone.press(KEY_0);
		assertFalse("0 gets into the car parked at the start", player.visible);
		// keyPressed and keyReleased are called apart, so 2 and 6 stay held while the awaits run.
		canvas.keyPressed(KEY_2);
		Phone.await("speed", () -> player.speed > 20);
		canvas.keyPressed(Settings.KEY_NUM6);
		Phone.await("steering", () -> player.angle != 0);
		// A held 2 sets throttle to 10.
		assertEquals(10, level.throttle);

		// A crash is raised directly, and it must release the held controls even though the keys
		// are still down.
		level.onHit(false, false);
		assertTrue("a crash costs energy", level.hud.healthPct < 100);
		assertEquals("the held keys are let go", 0, level.throttle);
		assertEquals(0, level.steer);
		canvas.keyReleased(KEY_2);
		canvas.keyReleased(Settings.KEY_NUM6);

		Phone.await("the car to stop", () -> player.speed == 0);
		Phone.press(KEY_0);
		assertTrue("0 gets out again", player.visible);
	}
}
