/*
 * MIDlet that, on its first start, loads the localized strings and shows a splash screen that
 * later hands over to the camera. It then builds the target screen, the submit form, the top-picks
 * list and the single-pick form, together with their commands. commandAction turns each command
 * into a screen change or a new worker thread for saving, submitting, listing or fetching one
 * pick. Those threads reach back into this object through the static accessors at the end. The
 * static strings field doubles as the first-start guard, and ready is set only once every screen
 * and command exists.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Takes a photo with the phone's camera, lets the user blast it on the
 * {@link TargetCanvas}, and saves it, submits it to the top-picks server or
 * shows the top picks of that server.
 */
public final class PhotoBlaster extends MIDlet implements CommandListener {
	/**
	 * Set by the first startApp only; a later startApp, such as a resume after pauseApp, returns
	 * at once when it is set, so the screens are not built twice.
	 */
	static LocalizedStrings strings;
	
	TargetCanvas frame;
	Form log;
	List topPicks;
	boolean soundEnabled = true;
	Vector weapons = new Vector();
	/**
	 * Volatile because it is written on the thread running startApp and polled from others; until
	 * it is true, commands and forms may still be null.
	 */
	volatile boolean ready = false;
	
	private VideoCaptureCanvas camera;
	private Form submitForm, topPickForm;
	TextField nameField, titleField;
	Command save, submit, showTopPicks, showCamera, exit, send, back;
	
	protected final void startApp() {
		if (strings != null)
			return;
		
		strings = LocalizedStrings.getBundle("PhotoBlaster", false);
		camera = new VideoCaptureCanvas(this);
		
		Image splash = null;
		// A missing or unreadable splash image is swallowed, and the splash screen then receives
		// null.
		try {
			splash = Image.createImage("/splash.png");
		} catch (final Throwable t) { }
		// The splash screen goes up before the rest of the screens are built, so it can show while
		// the loop and constructors below still run.
		Display.getDisplay(this).setCurrent(new SplashScreen(camera, null, splash, 3000, 0xFFFFFF, this));
		
		// Reads weapon1.file, weapon2.file and so on, stopping at the first missing number: with
		// no weapon2.file, a weapon3.file is never read.
		for (int i = 1; strings.getString("weapon" + i + ".file") != null; i++)
			weapons.addElement(strings.getString("weapon" + i + ".file"));
		
		frame = new TargetCanvas(this);
		save = command("menu.save");
		submit = command("menu.submit");
		showTopPicks = command("menu.topPicks");
		showCamera = command("menu.camera");
		// Exit and back carry the EXIT and BACK types rather than SCREEN, so the platform may
		// place them as it places such commands.
		exit = new Command(strings.getString("menu.exit"), Command.EXIT, 1);
		send = command("menu.send");
		back = new Command(strings.getString("menu.back"), Command.BACK, 1);
		
		frame.addCommand(save);
		frame.addCommand(submit);
		frame.addCommand(showTopPicks);
		frame.addCommand(showCamera);
		frame.addCommand(exit);
		frame.setCommandListener(this);
		
		nameField = new TextField(strings.getString("submit.name"), "", 32, TextField.ANY);
		titleField = new TextField(strings.getString("submit.title"), "", 64, TextField.ANY);
		submitForm = new Form(strings.getString("menu.submit"), new Item[] { nameField, titleField });
		submitForm.addCommand(send);
		submitForm.addCommand(back);
		submitForm.setCommandListener(this);
		
		// An IMPLICIT list sends List.SELECT_COMMAND to commandAction when an entry is chosen,
		// which opens that pick.
		topPicks = new List(strings.getString("menu.topPicks"), List.IMPLICIT);
		topPicks.addCommand(back);
		topPicks.setCommandListener(this);
		
		topPickForm = new Form(strings.getString("menu.topPicks"));
		topPickForm.addCommand(back);
		topPickForm.setCommandListener(this);
		
		ready = true;
	}
	
	/**
	 * Needs strings to be loaded already, so it is only usable after the first line of startApp.
	 */
	private static Command command(final String key) {
		return new Command(strings.getString(key), Command.SCREEN, 1);
	}
	
	protected final void pauseApp() { }
	
	protected final void destroyApp(final boolean unconditional) { }
	
	/**
	 * Shows the camera once the splash screen is gone, or on the user's command,
	 * and starts it once it is shown.
	 */
	final void finish() {
		final Display display = Display.getDisplay(this);
		display.setCurrent(camera);
		// camera.start is queued with callSerially, so it runs later on the event thread instead
		// of inside the call that switches screens.
		display.callSerially(new Runnable() {
			public void run() {
				camera.start();
			}
		});
	}
	
	final void showAlert(final String title, final String text, final Image image, final Displayable next) {
		final Alert alert = new Alert(title, text, image, null);
		// FOREVER keeps the alert up until the user dismisses it; the display then moves to next.
		alert.setTimeout(Alert.FOREVER);
		Display.getDisplay(this).setCurrent(alert, next);
	}
	
	/**
	 * Matches by identity against the stored commands, and d is not looked at. Saving and network
	 * work run on new threads, so the thread delivering the command is not held up.
	 */
	public final void commandAction(final Command c, final Displayable d) {
		final Display display = Display.getDisplay(this);
		
		if (c == save) {
			// The name is read here, at the moment of the command, from the submit form's name
			// field, even if that form was never opened (then it is the empty string).
			new SaveThread(this, userName(this)).start();
		} else if (c == submit) {
			display.setCurrent(submitForm);
		} else if (c == send) {
			// The screen change is made before the thread starts, so any alert the thread raises
			// comes after it.
			display.setCurrent(frame);
			new SubmitThread(this).start();
		} else if (c == showTopPicks) {
			display.setCurrent(topPicks);
			new TopPicksListThread(this).start();
		} else if (c == List.SELECT_COMMAND) {
			display.setCurrent(topPickForm);
			// The selected index is read on this thread and handed over by value, so a later
			// change of selection does not affect this fetch.
			new TopPickThread(this, topPicks.getSelectedIndex()).start();
		} else if (c == showCamera) {
			finish();
		} else if (c == back) {
			display.setCurrent(frame);
		} else if (c == exit) {
			// destroyApp does nothing here; notifyDestroyed is what ends the MIDlet.
			destroyApp(true);
			notifyDestroyed();
		}
	}
	
	static String userName(final PhotoBlaster owner) {
		return owner.nameField.getString();
	}
	
	static TextField titleField(final PhotoBlaster owner) {
		return owner.titleField;
	}
	
	static String serverUrl(final PhotoBlaster owner) {
		// A descriptor property; getAppProperty gives null when it is not defined.
		return owner.getAppProperty("PhotoBlaster-Server");
	}
	
	static Form topPickForm(final PhotoBlaster owner) {
		return owner.topPickForm;
	}
}
