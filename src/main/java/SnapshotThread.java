/*
 * Takes a camera snapshot off the event thread, then stops the canvas and shows the bytes in the
 * owner's frame; any failure is logged and reported in an alert that returns to the canvas.
 */
import javax.microedition.lcdui.Display;

final class SnapshotThread extends Thread {
	private final VideoCaptureCanvas canvas;
	
	SnapshotThread(final VideoCaptureCanvas canvas) { 
		this.canvas = canvas;
	}
	
	public final void run() {
		final PhotoBlaster owner = canvas.midlet;
		
		try {
			// Null asks for the default image encoding.
			final byte[] data = canvas.videoControl.getSnapshot(null);
			
			canvas.stop();
			owner.frame.setImage(data);
			Display.getDisplay(owner).setCurrent(owner.frame);
			
		} catch (Throwable t) {
			
			if (owner.log != null)
				owner.log.append("unable to take snapshot: " + t + "\n");
			
			t.printStackTrace();
			
			owner.showAlert(
				PhotoBlaster.strings.getString("error.title"),
				PhotoBlaster.strings.getString("error.unableToTakeSnapshot") + ": " + t.getMessage(),
				null,
				canvas
			);
		}
	}
}
