/*
 * Starts PhotoBlaster with locale de-AT and a camera picture that does not exist. Labels must then
 * come from the German bundle, and the camera must end in the error alert. Both properties are set
 * before the start, so they are in place when the MIDlet starts.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;

import phone.Phone;

public class PhotoBlasterLocaleTest {
	static PhotoBlaster midlet;

	@BeforeClass
	public static void startInAustriaWithoutACamera() {
		System.setProperty("microedition.locale", "de-AT");
		System.setProperty("camera.picture", "no-such-picture.png");
		midlet = Blaster.start("PhotoBlaster.jad");
	}

	@Test
	public void textsComeFromTheLanguagesBundle() {
		assertEquals("Speichern", midlet.save.getLabel());
		assertEquals("Top-Bilder", midlet.topPicks.getTitle());
	}

	@Test
	public void noCameraShowsTheError() {
		Phone.await("the alert", () -> Phone.current() instanceof Alert);
		assertEquals("Fehler", ((Alert) Phone.current()).getTitle());
	}
}
