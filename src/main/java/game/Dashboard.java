package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.Config;
import util.TextPanel;

// Status bar at the bottom of the screen: radar, energy bar and the
// level number. paint only redraws the whole bar when needsUpdate is set.
public class Dashboard {
	Image radarImg = Settings.loadImage("/res/cp/rb.png");
	Image radarPointerImg = Settings.loadImage("/res/cp/pf.png");
	Image energyImg = Settings.loadImage("/res/cp/enC.png");
	Image altEnergyImg = Settings.loadImage("/res/cp/enH.png");
	final int[] energyBounds = { 39, 192, energyImg.getWidth(), energyImg.getHeight() };
	// the pointer frames are square, so the width serves as the height too
	final int[] radarBounds = { 144, 178, radarImg.getWidth(), radarImg.getWidth() };
	final int[] levelTextPos = { 66, 178 + 4 };
	final int offset;
	boolean needsUpdate;
	int rangePct;
	int curPath;
	int healthPct;
	int shownHealthPct;
	final Image portraitImg;
	final Image bubbleImg;
	// column and row of the radar pointer frame
	int[] radarFrame;
	int levelNum;

	public Dashboard() {
		offset = 0;
		needsUpdate = true;
		rangePct = 0;
		curPath = rangePct;
		healthPct = 100;
		shownHealthPct = healthPct;
		portraitImg = Settings.loadImage("/res/cp/prt.png");
		bubbleImg = Settings.loadImage("/res/cp/sb.png");
		radarFrame = new int[2];
		levelNum = 1;
	}

	void drawMessage(Graphics g, String text, int portrait) {
		// Opens the clip to the whole screen, since the previous clip may cover only part of the
		// bar.
		g.setClip(
				0,
				0,
				Settings.screenWidth,
				Settings.screenHeight);
		g.drawImage(bubbleImg, Settings.screenWidth / 2, Settings.screenHeight - portraitImg.getHeight(),
				Graphics.BOTTOM | Graphics.HCENTER);

		drawPortrait(g, portrait);

		TextPanel panel = new TextPanel(11, 68, 156, 79, 2);
		panel.setText(text);
		panel.paint(g);
		// The bubble and portrait draw over the bar, so the next paint redraws all of it.
		needsUpdate = true;
	}

	// draws the given portrait, a frame of the nine-frame strip, at the bottom left
	void drawPortrait(Graphics g, int portrait) {
		// The clip is one ninth of the strip width, and shifting the image left by whole frames
		// shows just the chosen one. A 270px strip gives 30px frames, and portrait 3 is drawn from
		// x -90.
		g.setClip(0,Settings.screenHeight - portraitImg.getHeight(), portraitImg.getWidth() / (2 + 7), portraitImg.getHeight());
		g.drawImage(portraitImg, portrait * portraitImg.getWidth()/ -(2 + 7), Settings.screenHeight,
				Graphics.BOTTOM | Graphics.LEFT);
	}

	void drawBackground(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, Settings.clipHeight, Settings.screenWidth,
				Settings.screenHeight - Settings.clipHeight);
	}

	// picks the steering pointer frame (column, row in a 3x3 grid) for the
	// direction from the unit to the target
	void computeDirection(int unitX, int unitY, int targetX, int targetY) {
		int dx = targetX - unitX;
		int dy = targetY - unitY;
		// dy 0 becomes 1 to avoid dividing by zero, so a purely horizontal target counts as
		// slightly below.
		if (dy == 0)
			dy = 1;
		// d1 is dx/dy times 100. Below 20 in magnitude picks the vertical frame, 150 and above the
		// horizontal one, and anything between the diagonal. dx -5 with dy -50 gives 10, so column
		// 1, row 0.
		int d1 = dx * 100 / dy;
		if (dx < 0) {
			if (dy < 0) {
				if (d1 < 20) {
					radarFrame[0] = 1;
					radarFrame[1] = 0;
				} else if (d1 < 150) {
					radarFrame[0] = 0;
					radarFrame[1] = 0;
				} else {
					radarFrame[0] = 0;
					radarFrame[1] = 1;
				}
			} else if (d1 > -20) {
				radarFrame[0] = 1;
				radarFrame[1] = 2;
			} else if (d1 > -150) {
				radarFrame[0] = 0;
				radarFrame[1] = 2;
			} else {
				radarFrame[0] = 0;
				radarFrame[1] = 1;
			}
		} else if (dy > 0) {
			if (d1 < 20) {
				radarFrame[0] = 1;
				radarFrame[1] = 2;
			} else if (d1 < 150) {
				radarFrame[0] = 2;
				radarFrame[1] = 2;
			} else {
				radarFrame[0] = 2;
				radarFrame[1] = 1;
			}
		} else if (d1 > -20) {
			radarFrame[0] = 1;
			radarFrame[1] = 0;
		} else if (d1 > -150) {
			radarFrame[0] = 2;
			radarFrame[1] = 0;
		} else {
			radarFrame[0] = 2;
			radarFrame[1] = 1;
		}
	}

	void paintRadar(Graphics g) {
		g.setClip(radarBounds[0], radarBounds[1], radarBounds[2], radarBounds[3]);
		g.drawImage(radarImg,
				radarBounds[0], radarBounds[1],
				0);

		// The pointer sheet is a 3x3 grid of radar-sized frames. Shifting it by column and row
		// widths puts the chosen frame inside the radar clip.
		g.drawImage(radarPointerImg, radarBounds[0] - radarFrame[0] * radarBounds[2],
					radarBounds[1] - radarFrame[1] * radarBounds[2], 0);

	}

	// blacks out the part of the energy bar above healthPct
	void paintEnergy(Graphics g, boolean full) {
		g.setClip(energyBounds[0], energyBounds[1], energyBounds[2], energyBounds[3]);
		if (full) {
			g.drawImage(energyImg, energyBounds[0], energyBounds[1], 0);
		}
		g.setColor(0x000000);
		// One pixel per percent from x 39: healthPct 75 blacks out 25px starting at x 114, cut off
		// at the image width.
		g.fillRect(energyBounds[0] + healthPct, energyBounds[1], 100 - healthPct, energyBounds[3]);
	}

	void setLvl(int i) {
		this.levelNum = i;
		// Health back at 100 needs the full redraw set here.
		needsUpdate = true;
		healthPct = 100;
	}

	void paint(Graphics g) {
		if (needsUpdate) {
			needsUpdate = false;

			g.setClip(0, Settings.clipHeight, Settings.screenWidth, Settings.screenHeight - Settings.clipHeight);
			drawBackground(g);
			g.setColor(0xffff00);
			g.drawLine(0, Settings.clipHeight, Settings.screenWidth, Settings.clipHeight);
			paintRadar(g);
			paintEnergy(g, true);
			drawPortrait(g, 3);

			Config.drawText(g, "level " + levelNum, levelTextPos[0], levelTextPos[1]);
		}
		// Without full, paintEnergy only blacks out, so this path can shorten the bar but never
		// refill it.
		if (healthPct != shownHealthPct) {
			System.out.println(",,,,, "+healthPct);
			paintEnergy(g, false);
			shownHealthPct = healthPct;
		}
		// The radar is painted on every call, outside the needsUpdate check.
		paintRadar(g);

	}

}
