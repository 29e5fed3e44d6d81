import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import phone.Phone;

/** Starts PhotoBlaster in the headless host and walks it as its user does. */
final class Blaster {
	static PhotoBlaster midlet;

	/** Starts with the properties file, past the splash screen to the camera. */
	static PhotoBlaster start(String jad) {
		midlet = (PhotoBlaster) Phone.start("PhotoBlaster", "--propertiesjad", jad);
		// ready is set last in startApp, so every screen and command exists once this returns.
		Phone.await("the MIDlet to be ready", () -> midlet.ready);
		Phone.press(Canvas.KEY_NUM1);
		return midlet;
	}

	/** Goes back to the camera, as its command does, and takes a new picture with 5. */
	static void takePicture() {
		midlet.commandAction(midlet.showCamera, midlet.frame);
		Phone.await("the camera screen", () -> Phone.current() instanceof VideoCaptureCanvas);
		// The old picture is remembered so the wait ends only on a new picture, not one left over
		// from an earlier test.
		Image before = midlet.frame.backgroundImage;
		Phone.press(Canvas.KEY_NUM5);
		Phone.await("the target screen", () -> Phone.current() == midlet.frame && midlet.frame.backgroundImage != before);
	}

	/** Waits for the alert titled with the string of the key. */
	static Alert alert(String titleKey) {
		String title = PhotoBlaster.strings.getString(titleKey);
		Phone.await("the alert " + title,
				() -> Phone.current() instanceof Alert && title.equals(((Alert) Phone.current()).getTitle()));
		return (Alert) Phone.current();
	}
}
