package com.nokia.mid.sound;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;

/**
 * Stand-in for Nokia's Sound (Nokia UI API, not served by any registry). WAV data
 * is handed to MIDP's Manager, which the host plays; the phone's tone player is
 * not rebuilt, so tone sequences play silently.
 */
public class Sound {
	public static final int FORMAT_TONE = 1;
	public static final int FORMAT_WAV = 5;

	private final byte[] data;
	private final int type;

	public Sound(byte[] data, int type) {
		this.data = data;
		this.type = type;
	}

	public void play(int loop) throws Exception {
		if (type == FORMAT_WAV) {
			Manager.createPlayer(new ByteArrayInputStream(data), "audio/x-wav").start();
		}
	}
}
