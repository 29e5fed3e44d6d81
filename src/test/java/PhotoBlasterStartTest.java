/*
 * Starts PhotoBlaster and checks the order of its screens: the splash screen first, then, once
 * ready is set, key 1 leads on to the camera screen.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import phone.Phone;

public class PhotoBlasterStartTest {

	@Test
	public void splashThenCamera() {
		PhotoBlaster midlet = (PhotoBlaster) Phone.start("PhotoBlaster", "--propertiesjad", "PhotoBlaster.jad");
		Phone.await("the splash screen", () -> Phone.current() instanceof SplashScreen);
		Phone.await("the MIDlet to be ready", () -> midlet.ready);
		Phone.press(Canvas.KEY_NUM1);
		Phone.await("the camera screen", () -> Phone.current() instanceof VideoCaptureCanvas);
	}
}
