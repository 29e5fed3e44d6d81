package phone;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts a MIDlet in MicroEmulator's Headless host and presses its keys as the phone does. */
public final class Phone {

	/** Starts the MIDlet class, with MicroEmulator arguments before it, and answers the MIDlet. */
	public static MIDlet start(String midlet, String... arguments) {
		String[] all = new String[arguments.length + 2];
		// With the system class loader the MIDlet shares the test's classes, so the casts in the
		// tests work.
		all[0] = "--usesystemclassloader";
		System.arraycopy(arguments, 0, all, 1, arguments.length);
		// The MIDlet class goes last, after the given options.
		all[all.length - 1] = midlet;
		Headless.main(all);
		return MIDletBridge.getCurrentMIDlet();
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	/** Presses a key for a moment, then waits for the screen to take it. */
	public static void press(int key) {
		display().keyPressed(key);
		pause(30);
		display().keyReleased(key);
		pause(50);
	}

	/** Waits until the condition holds, failing after ten seconds. */
	public static void await(String what, java.util.function.BooleanSupplier condition) {
		// Polled every 20 ms on the test thread.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			pause(20);
		}
	}

	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Rethrown unchecked so press and await need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
