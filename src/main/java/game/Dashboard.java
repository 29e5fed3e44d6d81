package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.Config;
import util.TextPanel;

// Status bar at the bottom of the screen: steering indicator, energy bar and the
// level number. paint only redraws the whole bar when needsUpdate is set.
public class Dashboard {
	Image steerBgImg = Settings.loadImage("/res/cp/rb.png");
	Image steerPointerImg = Settings.loadImage("/res/cp/pf.png");
	Image energyImg = Settings.loadImage("/res/cp/enC.png");
	Image altEnergyImg = Settings.loadImage("/res/cp/enH.png");
	final int[] energyBounds = { 39, 192, energyImg.getWidth(), energyImg.getHeight() };
	// the pointer frames are square, so the width serves as the height too
	final int[] steerBounds = { 144, 178, steerBgImg.getWidth(), steerBgImg.getWidth() };
	final int[] scrollingtextX = { 66, 178 + 4 };
	final int offset;
	boolean needsUpdate;
	int rangePct;
	int curPath;
	int healthPct;
	int shownHealthPct;
	final Image healthBarImg;
	final Image steeringImg;
	// column and row of the steering pointer frame
	int[] steerAngle;
	int levelNum;

	public Dashboard() {
		offset = 0;
		needsUpdate = true;
		rangePct = 0;
		curPath = rangePct;
		healthPct = 100;
		shownHealthPct = healthPct;
		healthBarImg = Settings.loadImage("/res/cp/prt.png");
		steeringImg = Settings.loadImage("/res/cp/sb.png");
		steerAngle = new int[2];
		levelNum = 1;
	}

	void drawLevelTitle(Graphics g, String name, int textIdx) {
		g.setClip(
				0,
				0,
				Settings.screenWidth,
				Settings.screenHeight);
		g.drawImage(steeringImg, Settings.screenWidth / 2, Settings.screenHeight - healthBarImg.getHeight(),
				Graphics.BOTTOM | Graphics.HCENTER);

		drawText(g, textIdx);

		TextPanel panel = new TextPanel(11, 68, 156, 79, 2);
		panel.setText(name);
		panel.paint(g);
		needsUpdate = true;
	}

	// draws frame textIdx of the nine-frame strip at the bottom left
	void drawText(Graphics g, int textIdx) {
		g.setClip(0,Settings.screenHeight - healthBarImg.getHeight(), healthBarImg.getWidth() / (2 + 7), healthBarImg.getHeight());
		g.drawImage(healthBarImg, textIdx * healthBarImg.getWidth()/ -(2 + 7), Settings.screenHeight,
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
		if (dy == 0)
			dy = 1;
		int d1 = dx * 100 / dy;
		if (dx < 0) {
			if (dy < 0) {
				if (d1 < 20) {
					steerAngle[0] = 1;
					steerAngle[1] = 0;
				} else if (d1 < 150) {
					steerAngle[0] = 0;
					steerAngle[1] = 0;
				} else {
					steerAngle[0] = 0;
					steerAngle[1] = 1;
				}
			} else if (d1 > -20) {
				steerAngle[0] = 1;
				steerAngle[1] = 2;
			} else if (d1 > -150) {
				steerAngle[0] = 0;
				steerAngle[1] = 2;
			} else {
				steerAngle[0] = 0;
				steerAngle[1] = 1;
			}
		} else if (dy > 0) {
			if (d1 < 20) {
				steerAngle[0] = 1;
				steerAngle[1] = 2;
			} else if (d1 < 150) {
				steerAngle[0] = 2;
				steerAngle[1] = 2;
			} else {
				steerAngle[0] = 2;
				steerAngle[1] = 1;
			}
		} else if (d1 > -20) {
			steerAngle[0] = 1;
			steerAngle[1] = 0;
		} else if (d1 > -150) {
			steerAngle[0] = 2;
			steerAngle[1] = 0;
		} else {
			steerAngle[0] = 2;
			steerAngle[1] = 1;
		}
	}

	void paintSteering(Graphics g) {
		g.setClip(steerBounds[0], steerBounds[1], steerBounds[2], steerBounds[3]);
		g.drawImage(steerBgImg,
				steerBounds[0], steerBounds[1],
				0);

		g.drawImage(steerPointerImg, steerBounds[0] - steerAngle[0] * steerBounds[2],
					steerBounds[1] - steerAngle[1] * steerBounds[2], 0);

	}

	// blacks out the part of the energy bar above healthPct
	void paintEnergy(Graphics g, boolean full) {
		g.setClip(energyBounds[0], energyBounds[1], energyBounds[2], energyBounds[3]);
		if (full) {
			g.drawImage(energyImg, energyBounds[0], energyBounds[1], 0);
		}
		g.setColor(0x000000);
		g.fillRect(energyBounds[0] + healthPct, energyBounds[1], 100 - healthPct, energyBounds[3]);
	}

	void setLvl(int i) {
		this.levelNum = i;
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
			paintSteering(g);
			paintEnergy(g, true);
			drawText(g, 3);

			Config.drawText(g, "level " + levelNum, scrollingtextX[0], scrollingtextX[1]);
		}
		if (healthPct != shownHealthPct) {
			System.out.println(",,,,, "+healthPct);
			paintEnergy(g, false);
			shownHealthPct = healthPct;
		}
		paintSteering(g);

	}

}
