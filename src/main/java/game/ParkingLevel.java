package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Player vehicle built from stacked part images. The car can be left parked on the
// map and entered again when the player comes within 20px of it; a second car
// (otherCar) can be taken over the same way.
public class ParkingLevel extends Spinner {
	int[][][] stageFrames;
	byte[] stageIds = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	Image[] imgA;
	static int halfTileX = Level.camCamWorldY / 2;
	static int halfTileY = Level.camCamWorldY / 2;
	// parked position: map cell and pixel offset inside the cell
	int cellX;
	int cellY;
	int cellVx;
	int cellVy;
	// segment and rotation the parked car keeps
	int baseSeg;
	int baseRot;
	Ship spareShip;
	Car otherCar;
	int stageCount;
	boolean linkCar = false;
	// last screen position that passed the map check
	int baseX = 0;
	int baseY = 0;
	// counts ticks until the speed is cleared
	int rotate = 0;
	int electricPoleX;
	int electricPoleY;

	public ParkingLevel() {
		super();
		posX = (Settings.screenWidth / 2);
		posY = (Settings.clipHeight / 2);
	}

	void loadLevel(int level) {
		System.out.println("upgrading to LVL: " + level);
		speedClass = (level * 2);
		stageCount = MissionScript.stageIndexes[level];
		stageFrames = new SpriteFrames().buildFrames(stageIds);
		if (stageCount >= 1) {
			loadImages(stageIds, stageCount);
			setImage(imgA[0]);
		} else
			setImage(Settings.loadImage("/res/c/0.png"));
	}

	// loads "/res/c/<part>_<variant>.png" for the first count parts
	final void loadImages(byte[] checkIdx, int count) {
		if (count > checkIdx.length)
			count = checkIdx.length;

		imgA = new Image[count];

		for (int i = 0; i < count; ++i)
			imgA[i] = Settings.loadImage("/res/c/" + (i + 1) + "_" + checkIdx[i] + ".png");
		System.out.println(imgA.length + "....." + count);
	}

	// stores the parked position together with the current segment and rotation
	void setPosition(int cellX, int cellY, int cellVx, int cellVy) {
		this.cellX = cellX;
		this.cellY = cellY;
		this.cellVx = cellVx;
		this.cellVy = cellVy;
		baseSeg = segIdx;
		baseRot = rotateIdx;
	}

	// the player gets out: either the taken-over car is handed back to otherCar
	// at the current map position, or this car is parked there
	void leaveCar(boolean drop) {
		System.out.println("leave car");
		if (linkCar) {
			otherCar.speed = 0;
			otherCar.segIdx = segIdx;
			otherCar.rotateIdx = rotateIdx;
			otherCar.cellX = Level.curCellX;
			otherCar.cellY = Level.curCellY;
			otherCar.cellVx = Level.offX;
			otherCar.cellVy = Level.offY;
			linkCar = false;
			posX -= Spinner.sinTable[(rotateIdx / 100)] / 10;
			posY -= Spinner.cosTable[(rotateIdx / 100)] / 10;
		} else {
			if (!drop) {
				setPosition(Level.curCellX, Level.curCellY, Level.offX, Level.offY);
			} else {
				posX -= Spinner.sinTable[(rotateIdx / 100)] / 10;
				posY -= Spinner.cosTable[(rotateIdx / 100)] / 10;
			}
		}
		ship = new Ship(false, false, false);
		drawEngineSmoke = true;
	}

	void update() {
		if (GameState.current.level == 1 && GameState.current.pathIndex == 3)
			return;
		if (drawEngineSmoke)
			tryAttach();
		else {
			leaveCar(false);
		}
	}

	// enters the parked car or, failing that, otherCar when it is within reach
	void tryAttach() {
		int convX = (Level.curCellX - cellX) * Level.camCamWorldY + Level.offX - cellVx;
		int convY = (Level.curCellY - cellY) * Level.camCamWorldY + Level.offY - cellVy;
		if (isNear(convX, convY)) {
			drawEngineSmoke = false;
			ship = null;
			posX -= convX;
			posY -= convY;
			segIdx = baseSeg;
			rotateIdx = baseRot;
			if (GameState.current.level == 1 && GameState.current.pathIndex > 3)
				GameState.current.checkCatch();
		} else if (otherCar != null) {
			convX = (Level.curCellX - otherCar.cellX) * Level.camCamWorldY + Level.offX - otherCar.cellVx;
			convY = (Level.curCellY - otherCar.cellY) * Level.camCamWorldY + Level.offY - otherCar.cellVy;
			if (isNear(convX, convY)) {
				drawEngineSmoke = false;
				ship = null;
				posX -= convX;
				posY -= convY;
				rotateIdx = otherCar.rotateIdx;
				segIdx = otherCar.segIdx;
				linkCar = true;
			}
		}

		setPanTo();
	}

	// position of the car standing on the map, or null when there is none
	int[] getBounds() {
		if (otherCar == null && !drawEngineSmoke)
			return null;
		else if (!linkCar && !drawEngineSmoke)
			return (new int[] { otherCar.cellX, otherCar.cellY, otherCar.cellVx, otherCar.cellVy });
		else
			return (new int[] { cellX, cellY, cellVx, cellVy });
	}

	boolean isNear(int dx, int dy) {
		return (Math.abs(dx) < 20 && Math.abs(dy) < 20);
	}

	// goes back to the last valid position
	void resetPan() {
		System.out.println(posX + "..voher.." + posY);
		posX = baseX;
		posY = baseY;
		System.out.println(posX + "..nachher.." + posY);
		speed = 0;
		setPanTo();
		bumpPan();
	}

	// pushes the position away along the larger axis so it ends 14 or 32px off
	void nudgePan(int dx, int dy) {
		int unFollow = Math.abs(dx);
		int primMag = Math.abs(dy);
		int offV = drawEngineSmoke ? 14 : 32;
		if (unFollow > primMag)
			posX += ((dx < 0 ? -offV : offV) - dx);
		else
			posY += ((dy < 0 ? -offV : offV) - dy);
		setPanTo();
		bumpPan();
	}

	void tick() {
		if (drawEngineSmoke) {
			bumpPan();
		} else {
			if (linkCar) {
				setPanTo();
				bumpPan();
				otherCar.segIdx = segIdx; // to draw
				segIdx = baseSeg; // to keep pos
				if (rotate >0)
				if (++rotate==2) {
					System.out.println(speed);
					speed=0;
					rotate=0;
				}
			} else {
				setPanTo();
				bumpPan();
				if (rotate >0)
				if (++rotate==2) {
					System.out.println(speed);
					speed=0;
					rotate=0;
				}
			}
		}
		if (otherCar != null) {
			int[] someCar = getBounds();
			if (!drawEngineSmoke && someCar != null) {
				int convX = (someCar[0] - Level.curCellX) * Level.camCamWorldY + someCar[2] - Level.offX;
				int convY = (someCar[1] - Level.curCellY) * Level.camCamWorldY + someCar[3] - Level.offY;
				int absX = Math.abs(convX);
				int absY = Math.abs(convY);
				if (absX < 2 * 15 && absY < 2 * 15 && absX < 28 && absY < 28) {
					resetPan();
					nudgePan(-convX, -convY);
				}

			}
			if (!linkCar)
				otherCar.animate(true);
		}
	}

	// keeps the position on the map and inside the screen edges, scrolling the map
	// instead, and remembers it as the last valid position
	void bumpPan() {
		if (!Level.hitTest(Level.curCellX, Level.curCellY, posX, posY, drawEngineSmoke)) {
			posX = baseX;
			posY = baseY;
			speed = 0;
		}

		if (posX > Settings.clipWidth - Level.edgePadding) {
			Level.scrollByValues(Settings.clipWidth - Level.edgePadding - posX, 0);
			posX = Settings.clipWidth - Level.edgePadding;
		} else if (posX < 0 + Level.edgePadding) {
			Level.scrollByValues(0 + Level.edgePadding - posX, 0);
			posX = 0 + Level.edgePadding;
		}
		if (posY > Settings.clipHeight - Level.edgePadding) {
			Level.scrollByValues(0, Settings.clipHeight - Level.edgePadding - posY);
			posY = Settings.clipHeight - Level.edgePadding;
		} else if (posY < 0 + Level.edgePadding) {
			Level.scrollByValues(0, 0 + Level.edgePadding - posY);
			posY = 0 + Level.edgePadding;
		}
		baseX = posX;
		baseY = posY;
	}

	// Draws the car at its own position while driven, otherwise at its parked map
	// position, then the part images 2..stageCount-2 clipped to their frames,
	// otherCar and, while on foot, the player.
	void draw(Graphics g) {
		if (drawEngineSmoke || linkCar) {
			electricPoleX = (cellX - Level.curCellX) * Level.camCamWorldY + Level.originX + cellVx - Spinner.expY[baseSeg][1] / 2;
			electricPoleY = (cellY - Level.curCellY) * Level.camCamWorldY + Level.originY + cellVy - 19;
		} else {
			electricPoleX = drawX;
			electricPoleY = drawY;
		}
		if (MissionScript.lastLoader)
			draw(g, electricPoleX, electricPoleY);
		if (stageCount > 1)
		drawAt(g, imgA[1], electricPoleX, electricPoleY);
		for (int i = 2; i < stageCount - 1; ++i) {
			int stageX = electricPoleX - Spinner.expY[segIdx][0] + stageFrames[i][segIdx][2];
			int stageY = electricPoleY + stageFrames[i][segIdx][3];

			Settings.setClipRect(g, stageX, stageY - 3, stageFrames[i][segIdx][1], 41);

			g.drawImage(imgA[i], stageX - stageFrames[i][segIdx][0], stageY - 1, 0);
		}
		if (otherCar != null)
			if (linkCar)
				otherCar.draw(g, drawX, drawY);
			else
				otherCar.draw(g, otherCar.drawX, otherCar.drawY);
		if (drawEngineSmoke)
			ship.render(g, posX, posY);
	}

}
