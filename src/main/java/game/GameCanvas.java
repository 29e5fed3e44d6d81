/*
 * Runs the whole display as one state machine in state. paint steps a timed intro (-2, -1, 0) into
 * the menu screen, then either hands drawing to MenuScreen or drives the level by calling update
 * and paint on Level. A RepaintThread repaints every sleepMillis while the intro or the game runs.
 * Static screens and pause prompts stop it, so paint runs only on demand there. Key releases are
 * routed by state.
 */
package game;

import util.Config;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas 
{
	/**
	 * Starts at -2 so the first paint begins the intro; -2, -1 and 0 are consecutive so paint can
	 * step them with state++.
	 */
	private byte state = -2;
	static final byte STATE_SCREEN = 1;
	private static final byte STATE_CONFIRM = -127;
	private static final byte STATE_MENU = -126;
	private static final byte STATE_GAME = 7;
	private static final byte STATE_TITLE = 8;
	private static final byte STATE_EXIT = 9;
	private static final int INTRO_FRAMES = 20;
	private int frameCounter;
	
	private MenuScreen screen;
	private GameMidlet midlet;
	Level game;
	RepaintThread repaintThread;
	
	static int sleepMillis = 100;
	
	
	public GameCanvas(GameMidlet midlet)
	{
		frameCounter = 0;
		Config.init();
		this.midlet = midlet;
		Settings.loadSettings();
		// The intro in paint only advances on repaints, so the thread must run from construction.
		startRepaintThread();
	}
	
	void exit()
	{
		midlet.exit();
	}
	
	void showTitle()
	{
		// Stop the timer when title is showing
		stopRepaintThread();
		
		state = STATE_SCREEN;
		screen = new MenuScreen(this);
		this.repaint();
	}
	
	void startGame(int levelId)
	{
		screen = null;
		state = STATE_GAME;
		game = new Level(this, levelId);
		startRepaintThread();
	}
	
	protected void keyReleased(int key)
	{
		switch (state)
		{
			case STATE_CONFIRM:
				// fire key or '5' resumes the game
				if (key == Settings.KEY_FIRE || key == Settings.KEY_NUM5)
				{
					state = STATE_GAME;
					startRepaintThread();
				}
				
				break;
			case STATE_SCREEN:
				screen.handleKey(key);
				break;
			case STATE_MENU:
				// '0' goes back to the title screen, any other key resumes
				if (key == Settings.KEY_NUM0)
					showTitle();
				else
				{
					state = STATE_GAME;
					startRepaintThread();
				}
				
				break;
			case STATE_GAME:
				// Key code 49 also calls dumpGhosts before the level sees the release.
				if (key == 49)
					game.dumpGhosts();
				game.onKey(key, false);
				break;
			case STATE_TITLE:
				showTitle();
				break;
			case STATE_EXIT:
				// Restarts the intro from its first image, with the thread driving it again.
				state = -2;
				startRepaintThread();
				break;
		}
	}
	
	protected void keyPressed(int key)
	{
		switch (state)
		{
		case STATE_GAME:
			game.onKey(key, true);
			break;
		}
	}
	
	public void paint(Graphics g)
	{
		switch (state)
		{
			case -2:
				g.drawImage(
						Settings.loadImage("/res/is"),
						0,
						0, 
						0);
				frameCounter = 0;
				
				SoundEffects.playOpen();

				state++;
				break;
			case -1:
				frameCounter++;
				if (frameCounter > INTRO_FRAMES)
				{
					screen = new MenuScreen(this);
					screen.drawBackground(g);
					frameCounter = 0;
					
					state++;
				}
				break;
			case 0:
				frameCounter++;
				if (frameCounter > INTRO_FRAMES)
				{
					frameCounter = 0;
					state = STATE_SCREEN;
				}
				break;
			case STATE_SCREEN:
				// After startGame clears screen, showScreen reaches this case with no screen, so
				// showTitle builds one and the background is drawn over the full clip.
				if (screen == null)
				{
					showTitle();
					g.setClip(
							0,
							0,
							Settings.screenWidth,
							Settings.screenHeight);
					screen.drawBackground(g);
				}
				// Menu screens repaint only on demand, so the tick thread is stopped each time one
				// is drawn.
				stopRepaintThread();
				screen.paint(g);
				
				break;
			case STATE_TITLE:
			case STATE_EXIT:
				// These states stop the ticks after the level's last frame; the next key release
				// then goes to the title or restarts the intro.
				stopRepaintThread();
				break;
			case STATE_GAME:
				// One level step per tick: update runs before paint so the frame shows the new
				// state.
				game.update();
				game.paint(g);
				break;
		}
	}
	
	void showConfirm()
	{
		stopRepaintThread();
		state = STATE_CONFIRM;
	}
	
	void showScreen()
	{
		stopRepaintThread();
		
		state = STATE_SCREEN;
		this.repaint();
	}
	
	void showGameOver()
	{
		state = STATE_TITLE;
	}
	
	void showExit()
	{
		state = STATE_EXIT;
	}
	
	void showMenu()
	{
		stopRepaintThread();
		
		state = STATE_MENU;
		this.repaint();
	}
	
	public void stopRepaintThread()
	{
		if (repaintThread != null)
		{
			repaintThread.requestStop();
			repaintThread = null;
			System.gc();
		}
	}

	public void startRepaintThread()
	{
		repaintThread = new RepaintThread(this);
		repaintThread.begin();
	}
	
	static class RepaintThread extends Thread
	{
		/**
		 * Volatile so a requestStop from the UI thread is seen by this loop.
		 */
		volatile boolean stopped;
		private final GameCanvas canvas;

		RepaintThread(GameCanvas canvas)
		{
			this.canvas = canvas;
			stopped = false;
		}

		public void requestStop()
		{
			stopped = true;
		}

		public void begin()
		{
			System.out.println("action start");
			stopped = false;
			start();
		}

		public void run()
		{
			while (!stopped)
			{
				try
				{
					Thread.sleep(sleepMillis);
					
					// Rechecked after the sleep so no repaint fires once a stop was requested
					// mid-sleep.
					if (!stopped)
						canvas.repaint();
				}
				catch (Exception e) { }
			}
		}
	}
}
