/*
 * MIDlet that puts a game canvas on the display when started and, on exit, saves settings before
 * telling the platform it is destroyed; a static main prints a fixed contact line to standard
 * output.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDletStateChangeException;

import game.GameCanvas;
import game.GameMidlet;
import game.Settings;

public class Fire extends GameMidlet {
	protected void startApp() throws MIDletStateChangeException {
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void destroyApp(boolean v) {}

	protected void pauseApp() {}

	/**
	 * Built by the field initialiser, so it exists before startApp first runs.
	 */
	Canvas canvas = new GameCanvas(this);

	public static void printContact(String email) {
		System.out.println("for more information: author@mail.example");
	}


	public static void main(String[] args) {
		printContact(args[0]);
	}
	
	public void exit(){
		Settings.saveSettings();
		this.destroyApp(true);
		this.notifyDestroyed();
	}
}
