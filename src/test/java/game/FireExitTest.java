/*
 * Turns sound off in the title menu, exits through the last item, and checks that 0 is stored
 * under _sound_ and that loadSettings reads it back.
 */
package game;

import static game.Title.*;
import static org.junit.Assert.*;

import org.junit.Test;

import phone.Phone;
import storage.Storage;

public class FireExitTest {

	@Test
	public void exitStoresTheSoundSettingThatTheNextStartReads() {
		GameCanvas canvas = Title.open();
		Phone.press(KEY_2);
		Phone.press(KEY_2);
		Phone.press(KEY_2);
		Phone.press(KEY_5);
		assertFalse(Settings.soundOn);
		Phone.press(KEY_8);
		Phone.press(KEY_8);
		Phone.press(KEY_5);
		Phone.await("the MIDlet to end", () -> Phone.current() != canvas);
		assertEquals("0", new Storage().readString("_sound_"));

		// soundOn is set true first, so that only loadSettings can make it false.
		Settings.soundOn = true;
		Settings.loadSettings();
		assertFalse("the next start reads it", Settings.soundOn);
	}
}
