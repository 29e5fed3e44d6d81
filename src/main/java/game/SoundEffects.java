/*
 * Plays short sound effects, each skipped while Settings.soundOn is off: three fixed tones built
 * once from byte tables and reused, plus an open sound read from a WAV resource on every call.
 */
package game;

import com.nokia.mid.sound.Sound;

import util.ResourceReader;

// Sound effects played through the Nokia sound API.
public class SoundEffects {
	static byte[] CLICK_TONE = {2,74,58,64,4,0,11,32,-125,12,33,3,8,0};
	static byte[] CRASH_TONE = {2,74,58,64,4,0,25,32,-125,12,38,-61,12,38,-61,12,38,-61,12,38,-61,12,38,-64,0};
	static byte[] CHIME_TONE = {2,74,58,64,4,0,9,32,-126,-116,37,0,0};
	static Sound clickSnd = new Sound(CLICK_TONE, Sound.FORMAT_TONE);
	static Sound crashSnd = new Sound(CRASH_TONE, Sound.FORMAT_TONE);
	static Sound chimeSnd = new Sound(CHIME_TONE, Sound.FORMAT_TONE);
	
	static void playOpen() {
		if (!Settings.soundOn) return;
		Sound fx = new Sound(ResourceReader.readBytes("/res/s/o.wav"), Sound.FORMAT_WAV);
		play(fx);
	}
	static void play(Sound s) {
		if (!Settings.soundOn) return;
		// Plays the sound once; any exception is swallowed, so a failed sound never stops the
		// caller.
		try { s.play(1); } catch (Exception e) {}
	}
	static void playClick() { play(clickSnd); }
	static void playCrash() { play(crashSnd); }
	static void playChime() { play(chimeSnd); }
}
