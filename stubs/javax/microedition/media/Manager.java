package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

/**
 * Stand-in for MicroEmulator's Manager, ahead of the emulator on the classpath.
 * "capture://video" is answered by CameraPlayer, the stand-in for the phone's
 * camera; sound streams go to the emulator's own players, as its Manager does.
 */
public final class Manager {

	public static Player createPlayer(String locator) throws IOException, MediaException {
		if ("capture://video".equals(locator))
			return new CameraPlayer(System.getProperty("camera.picture"));
		return null;
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		Player player;
		if ("audio/midi".equals(type)) {
			MidiAudioPlayer midi = new MidiAudioPlayer();
			midi.open(stream, type);
			player = midi;
		} else if ("audio/x-wav".equals(type) || "audio/basic".equals(type) || "audio/mpeg".equals(type)) {
			SampledAudioPlayer sampled = new SampledAudioPlayer();
			sampled.open(stream, type);
			player = sampled;
		} else
			return null;
		MIDletBridge.addMediaPlayer(player);
		return player;
	}
}
