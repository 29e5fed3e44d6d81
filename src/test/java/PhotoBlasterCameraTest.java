/*
 * Drives PhotoBlaster from the camera onward in the headless host: taking pictures, firing, moving
 * the crosshairs, switching weapons and saving. All tests share one MIDlet started once. Each test
 * begins with a fresh picture so that shots from earlier tests do not show in its pixel checks.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import phone.Phone;

public class PhotoBlasterCameraTest {
	static PhotoBlaster midlet;
	static TargetCanvas frame;

	@BeforeClass
	public static void startAtTheCamera() {
		midlet = Blaster.start("PhotoBlaster.jad");
		frame = midlet.frame;
	}

	@Test
	public void fireTakesThePictureOntoTheTarget() {
		Blaster.takePicture();
		// The host camera gives a gray picture 160 wide, so its centre, 80, 60, is 0x808080.
		assertEquals("the camera's placeholder picture", 160, frame.backgroundImage.getWidth());
		assertEquals(0x808080, pixel(80, 60));
	}

	@Test
	public void blastMovesFiresAndChangesWeapons() {
		Blaster.takePicture();
		Phone.press(Canvas.KEY_NUM5);
		// A shot leaves black at the crosshairs, while 9 pixels to the right stays gray.
		assertEquals("the gun's last frame at the centre", 0x000000, pixel(80, 60));
		assertEquals(0x808080, pixel(89, 60));

		// Pressing and releasing directly, 30 ms apart, keeps 6 held long enough to move the
		// crosshairs before 5 fires.
		Phone.display().keyPressed(Canvas.KEY_NUM6);
		Phone.pause(30);
		Phone.display().keyReleased(Canvas.KEY_NUM6);
		Phone.press(Canvas.KEY_NUM5);
		assertTrue("held 6 moved the crosshairs right", rightmostShot() > 89);

		// The canvas and picture centres coincide, so a press 40 left of the canvas centre lands
		// at picture x 40.
		Phone.display().pointerPressed(frame.getWidth() / 2 - 40, frame.getHeight() / 2);
		Phone.await("the pointer's shot", () -> pixel(40, 60) == 0);

		// a held key repeats, so these go to the repeater's callee once each
		frame.moveCrosshairs(Canvas.KEY_STAR);
		// Weapons are told apart by the width of their image: 72 for the last, 54 for the first.
		assertEquals("* wraps to the last weapon", 72, frame.weaponImage.getWidth());
		frame.moveCrosshairs(Canvas.KEY_POUND);
		assertEquals("# wraps to the first", 54, frame.weaponImage.getWidth());
	}

	@Test
	public void saveStoresThePictureUnderTheNameOrShowsTheError() throws Exception {
		Blaster.takePicture();
		midlet.nameField.setString("ann");
		midlet.commandAction(midlet.save, frame);
		assertEquals(PhotoBlaster.strings.getString("save.success"), Blaster.alert("menu.save").getString());
		// The saved PNG sits in record 1 of the store named cbimage_ followed by the entered name.
		RecordStore store = RecordStore.openRecordStore("cbimage_ann", false);
		byte[] png = store.getRecord(1);
		store.closeRecordStore();
		assertEquals(120, Image.createImage(png, 0, png.length).getHeight());

		// Without a background the save fails, and an error alert with the unable-to-save text
		// appears instead.
		frame.backgroundImage = null;
		midlet.commandAction(midlet.save, frame);
		assertTrue(Blaster.alert("error.title").getString().startsWith(PhotoBlaster.strings.getString("error.unableToSaveFile")));
	}

	static int rightmostShot() {
		// Scans row 60 from the right edge and returns the largest black x, or -1 when there is
		// none.
		for (int x = 159; x >= 0; x--)
			if (pixel(x, 60) == 0)
				return x;
		return -1;
	}

	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		frame.backgroundImage.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}
}
