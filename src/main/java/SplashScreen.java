/*
 * Full-screen canvas that tiles a background image, or fills a colour when none is given, and
 * centres an overlay image. A key press, a pointer press or, for a positive delay, a timer thread
 * started when the canvas is shown calls dismiss, which waits until the owner is ready, switches
 * to the return screen and calls the owner's finish.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Canvas implements Runnable {
	private Displayable returnScreen;
	
	private Image
		background, 
		overlay;
	
	/**
	 * delayMillis doubles as the dismissed flag: -1 means already dismissed.
	 */
	private int 
		delayMillis = -1,
		backgroundColor;
	
	private PhotoBlaster owner;
	
	public SplashScreen(
		final Displayable returnScreen,
		final Image background,
		final Image overlay,
		final int delayMillis,
		final int backgroundColor,
		final PhotoBlaster owner
	) {
		this.returnScreen = returnScreen;
		this.background = background;
		this.overlay = overlay;
		this.delayMillis = delayMillis;
		this.owner = owner;
		this.backgroundColor = backgroundColor;
		this.setFullScreenMode(true);
	}
	
	protected final void paint(final Graphics g) {
		if (this.background != null) {
			// E.g. a 240-pixel-wide screen with a 100-pixel tile draws at x 0, 100 and 200, the
			// last tile cut off at the edge.
			for (int x = 0; x < this.getWidth(); x += this.background.getWidth()) {
				for (int y = 0; y < this.getHeight(); y += this.background.getHeight()) {
					g.drawImage(this.background, x, y, Graphics.TOP | Graphics.LEFT);
				}
			}
		} else {
			g.setColor(this.backgroundColor);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
		}
		
		g.drawImage(this.overlay, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		
	}
	
	protected final void showNotify() {
		if (this.delayMillis > 0)
			new Thread(this).start();
	}
	
	private void dismiss() {
		// Check-and-set under the lock so only the first of the key, pointer and timer paths goes
		// on.
		synchronized (this) {
			if (this.delayMillis == -1)
				return;
			
			this.delayMillis = -1;
		}
		
		// Polls every 250 ms until the owner reports ready.
		while (this.owner.ready == false) {
			try {
				Thread.currentThread().sleep(250);
			} catch (final Throwable t) { }
		}
		
		Display.getDisplay(this.owner).setCurrent(this.returnScreen);
		this.owner.finish();
		
		this.background = null;
		this.overlay = null;
	}
	
	protected final void keyPressed(final int keyCode) {
		this.dismiss();
	}
	
	protected final void pointerPressed(final int x, final int y) {
		this.dismiss();
	}
	
	public final void run()	{
		if (this.delayMillis > 0) {
			try {
				Thread.currentThread().sleep(this.delayMillis);
			} catch (final Throwable t) { }
			
			if (this.delayMillis > 0)
				this.dismiss();
		}
	}
}
