/*
 * Starts the MIDlet directly and checks that the intro frames run on repaintThread, then that the
 * title menu appears with no game yet.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;

import phone.Phone;

public class FireStartTest {

	@Test
	public void introThenTitleMenu() {
		Phone.start("Fire");
		Phone.await("the game canvas", () -> Phone.current() instanceof GameCanvas);
		GameCanvas canvas = (GameCanvas) Phone.current();
		assertNotNull("the intro frames run", canvas.repaintThread);
		Title.waitForStop(canvas, "the title menu");
		assertNull("no game before the menu", canvas.game);
	}
}
