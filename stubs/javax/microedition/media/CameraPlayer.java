/*
 * Stands in for a camera: the snapshot is fixed bytes, from a file or a 160×120 grey PNG, returned
 * only while started.
 */
package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

/**
 * Stand-in for the phone's camera (a device): a player whose VideoControl
 * snapshot is the picture named by the system property camera.picture, or a
 * plain grey placeholder picture when none is set. A named picture that does
 * not exist means there is no camera.
 */
final class CameraPlayer implements Player, VideoControl {
	private final byte[] picture;
	private int state = UNREALIZED;

	CameraPlayer(String pictureFile) throws IOException {
		if (pictureFile != null) {
			picture = Files.readAllBytes(new File(pictureFile).toPath());
		} else {
			BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 120; y++)
				for (int x = 0; x < 160; x++)
					image.setRGB(x, y, 0x808080);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			picture = out.toByteArray();
		}
	}

	public byte[] getSnapshot(String imageType) throws MediaException {
		if (state != STARTED)
			throw new MediaException("camera not started");
		return picture;
	}

	public void realize() { if (state == UNREALIZED) state = REALIZED; }
	public void prefetch() { realize(); if (state == REALIZED) state = PREFETCHED; }
	/**
	 * Real MMAPI throws IllegalStateException on a closed Player; this start reopens it.
	 */
	public void start() { prefetch(); state = STARTED; }
	public void stop() { if (state == STARTED) state = PREFETCHED; }
	public void deallocate() { if (state != CLOSED) state = REALIZED; }
	public void close() { state = CLOSED; }
	public int getState() { return state; }

	public Control getControl(String name) {
		return "VideoControl".equals(name) ? this : null;
	}
	public Control[] getControls() { return new Control[] { this }; }

	public Object initDisplayMode(int mode, Object arg) { return null; }
	public void setDisplayLocation(int x, int y) { }
	public int getDisplayWidth() { return 0; }
	public int getDisplayHeight() { return 0; }
	public void setDisplayFullScreen(boolean fullScreen) { }
	public void setVisible(boolean visible) { }

	public long setMediaTime(long now) { return 0; }
	public long getMediaTime() { return TIME_UNKNOWN; }
	public long getDuration() { return TIME_UNKNOWN; }
	public String getContentType() { return "video/x-capture"; }
	public void setLoopCount(int count) { }
	public void addPlayerListener(PlayerListener listener) { }
	public void removePlayerListener(PlayerListener listener) { }
}
