import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Example of the sprite library: loads the sprite "/example" (example.sprite and
 * its sheet example.png) and paints its frames side by side.
 */
public final class SpriteExample extends MIDlet {
	final Canvas canvas = new Canvas() {
		protected void paint(final Graphics g) {
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, getWidth(), getHeight());
			for (int i = 0; i < sprite.frames.length; i++)
				sprite.paintFrame(g, i, 10 + i * (sprite.frameWidth + 4), 10);
		}
	};
	Sprite sprite;

	protected final void startApp() {
		try {
			sprite = new Sprite("/example");
			Display.getDisplay(this).setCurrent(canvas);
		} catch (final Exception e) {
			e.printStackTrace();
			notifyDestroyed();
		}
	}

	protected final void pauseApp() { }

	protected final void destroyApp(final boolean unconditional) { }
}
