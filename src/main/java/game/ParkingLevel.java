package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Player vehicle built from stacked part images. The car can be left parked on the
// map and entered again when the player comes within 20px of it; a second car
// (otherCar) can be taken over the same way.
public class ParkingLevel extends Spinner {
	int[][][] stageFrames;
	byte[] stageIds = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	Image[] partImages;
	static int halfTileX = TileMapRenderer.cellSize / 2;
	static int halfTileY = TileMapRenderer.cellSize / 2;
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
	int carX;
	int carY;

	public ParkingLevel() {
		super();
		x = (Settings.screenWidth / 2);
		y = (Settings.clipHeight / 2);
	}

	void loadLevel(int level) {
		System.out.println("upgrading to LVL: " + level);
		speedBonus = (level * 2);
		// Level 3 gives speedBonus 6.
		stageCount = MissionScript.stageIndexes[level];
		stageFrames = new SpriteFrames().buildFrames(stageIds);
		// With stageCount 0 the car is a single image, and draw touches no part image.
		if (stageCount >= 1) {
			loadImages(stageIds, stageCount);
			setImage(partImages[0]);
		} else
			setImage(Settings.loadImage("/res/c/0.png"));
	}

	// loads "/res/c/<part>_<variant>.png" for the first count parts
	final void loadImages(byte[] variants, int count) {
		// The count is clamped so the loop never reads past variants; with nine variants a count
		// of 12 loads 9. Part i comes from file i+1, so partImages[0] is the 1_ file.
		if (count > variants.length)
			count = variants.length;

		partImages = new Image[count];

		for (int i = 0; i < count; ++i)
			partImages[i] = Settings.loadImage("/res/c/" + (i + 1) + "_" + variants[i] + ".png");
		System.out.println(partImages.length + "....." + count);
	}

	// stores the parked position together with the current segment and rotation
	void setPosition(int cellX, int cellY, int cellVx, int cellVy) {
		this.cellX = cellX;
		this.cellY = cellY;
		this.cellVx = cellVx;
		this.cellVy = cellVy;
		// Segment and rotation are taken as they are at this moment, and tryAttach restores them
		// on entering.
		baseSeg = segment;
		baseRot = angle;
	}

	// the player gets out: either the taken-over car is handed back to otherCar
	// at the current map position, or this car is parked there
	void leaveCar(boolean drop) {
		System.out.println("leave car");
		if (linkCar) {
			otherCar.speed = 0;
			otherCar.segment = segment;
			otherCar.angle = angle;
			otherCar.xKoord = TileMapRenderer.viewX;
			otherCar.yKoord = TileMapRenderer.viewY;
			otherCar.dkx = TileMapRenderer.shiftX;
			otherCar.dky = TileMapRenderer.shiftY;
			linkCar = false;
			// Steps the player back against the heading by a tenth of the table value; angle/100
			// is the table index.
			x -= Spinner.sinTable[(angle / 100)] / 10;
			y -= Spinner.cosTable[(angle / 100)] / 10;
		} else {
			if (!drop) {
				setPosition(TileMapRenderer.viewX, TileMapRenderer.viewY, TileMapRenderer.shiftX, TileMapRenderer.shiftY);
			} else {
				x -= Spinner.sinTable[(angle / 100)] / 10;
				y -= Spinner.cosTable[(angle / 100)] / 10;
			}
		}
		// visible true means on foot: the player ship is drawn and tryAttach is polled.
		ship = new Ship(false, false, false);
		visible = true;
	}

	void update() {
		// On level 1 at pathIndex 3 the player can neither enter nor leave a car.
		if (Level.instance.level == 1 && Level.instance.pathIndex == 3)
			return;
		if (visible)
			tryAttach();
		else {
			leaveCar(false);
		}
	}

	// enters the parked car or, failing that, otherCar when it is within reach
	void tryAttach() {
		// Pixel distance from the view to the parked spot: whole cells times cellSize plus the
		// in-cell offsets.
		int convX = (TileMapRenderer.viewX - cellX) * TileMapRenderer.cellSize + TileMapRenderer.shiftX - cellVx;
		int convY = (TileMapRenderer.viewY - cellY) * TileMapRenderer.cellSize + TileMapRenderer.shiftY - cellVy;
		// The own car is checked first, so it wins when both are within reach. Moving x and y by
		// the distance puts the player onto the car.
		if (isNear(convX, convY)) {
			visible = false;
			ship = null;
			x -= convX;
			y -= convY;
			segment = baseSeg;
			angle = baseRot;
			if (Level.instance.level == 1 && Level.instance.pathIndex > 3)
				Level.instance.checkCatch();
		} else if (otherCar != null) {
			convX = (TileMapRenderer.viewX - otherCar.xKoord) * TileMapRenderer.cellSize + TileMapRenderer.shiftX - otherCar.dkx;
			convY = (TileMapRenderer.viewY - otherCar.yKoord) * TileMapRenderer.cellSize + TileMapRenderer.shiftY - otherCar.dky;
			if (isNear(convX, convY)) {
				visible = false;
				ship = null;
				x -= convX;
				y -= convY;
				angle = otherCar.angle;
				segment = otherCar.segment;
				linkCar = true;
			}
		}

		computePosition();
	}

	// position of the car standing on the map, or null when there is none
	int[] getBounds() {
		// While driving this car, the standing car is otherCar; on foot or in otherCar it is this
		// car's parked spot.
		if (otherCar == null && !visible)
			return null;
		else if (!linkCar && !visible)
			return (new int[] { otherCar.xKoord, otherCar.yKoord, otherCar.dkx, otherCar.dky });
		else
			return (new int[] { cellX, cellY, cellVx, cellVy });
	}

	boolean isNear(int dx, int dy) {
		// The bounds are strict: 19px away is near, 20px is not.
		return (Math.abs(dx) < 20 && Math.abs(dy) < 20);
	}

	// goes back to the last valid position
	void resetPan() {
		System.out.println(x + "..voher.." + y);
		x = baseX;
		y = baseY;
		System.out.println(x + "..nachher.." + y);
		speed = 0;
		computePosition();
		bumpPan();
	}

	// pushes the position away along the larger axis so it ends 14 or 32px off
	void nudgePan(int dx, int dy) {
		int absX = Math.abs(dx);
		int absY = Math.abs(dy);
		// Ties between the axes push along y. dx 10 while driving moves x by 22.
		int offset = visible ? 14 : 32;
		if (absX > absY)
			x += ((dx < 0 ? -offset : offset) - dx);
		else
			y += ((dy < 0 ? -offset : offset) - dy);
		computePosition();
		bumpPan();
	}

	void tick() {
		if (visible) {
			bumpPan();
		} else {
			if (linkCar) {
				computePosition();
				bumpPan();
				otherCar.segment = segment; // to draw
				segment = baseSeg; // to keep pos
				// Counting only starts once rotate is above 0. From 1 the next tick reaches 2,
				// clears speed and resets it.
				if (rotate >0)
				if (++rotate==2) {
					System.out.println(speed);
					speed=0;
					rotate=0;
				}
			} else {
				computePosition();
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
			int[] bounds = getBounds();
			if (!visible && bounds != null) {
				int convX = (bounds[0] - TileMapRenderer.viewX) * TileMapRenderer.cellSize + bounds[2] - TileMapRenderer.shiftX;
				int convY = (bounds[1] - TileMapRenderer.viewY) * TileMapRenderer.cellSize + bounds[3] - TileMapRenderer.shiftY;
				int absX = Math.abs(convX);
				int absY = Math.abs(convY);
				// Together the tests fire only when both distances are under 28px. The position
				// first returns to the last valid one, then moves away from the standing car.
				if (absX < 2 * 15 && absY < 2 * 15 && absX < 28 && absY < 28) {
					resetPan();
					nudgePan(-convX, -convY);
				}

			}
			if (!linkCar)
				otherCar.syncPosition(true);
		}
	}

	// keeps the position on the map and inside the screen edges, scrolling the map
	// instead, and remembers it as the last valid position
	void bumpPan() {
		// A position failing the map check is replaced by the last valid one and speed is dropped.
		// This comes before the edge clamp, whose scrolling changes the view.
		if (!TileMapRenderer.hitTest(TileMapRenderer.viewX, TileMapRenderer.viewY, x, y, visible)) {
			x = baseX;
			y = baseY;
			speed = 0;
		}

		// An overshoot past the thirdHeight margin scrolls the map instead. With clipWidth 176,
		// margin 40 and x 140, the map scrolls by -4 and x stays at 136.
		if (x > Settings.clipWidth - TileMapRenderer.thirdHeight) {
			TileMapRenderer.scroll(Settings.clipWidth - TileMapRenderer.thirdHeight - x, 0);
			x = Settings.clipWidth - TileMapRenderer.thirdHeight;
		} else if (x < 0 + TileMapRenderer.thirdHeight) {
			TileMapRenderer.scroll(0 + TileMapRenderer.thirdHeight - x, 0);
			x = 0 + TileMapRenderer.thirdHeight;
		}
		if (y > Settings.clipHeight - TileMapRenderer.thirdHeight) {
			TileMapRenderer.scroll(0, Settings.clipHeight - TileMapRenderer.thirdHeight - y);
			y = Settings.clipHeight - TileMapRenderer.thirdHeight;
		} else if (y < 0 + TileMapRenderer.thirdHeight) {
			TileMapRenderer.scroll(0, 0 + TileMapRenderer.thirdHeight - y);
			y = 0 + TileMapRenderer.thirdHeight;
		}
		// Stored last, so the next failed check returns to this clamped position.
		baseX = x;
		baseY = y;
	}

	// Draws the car at its own position while driven, otherwise at its parked map
	// position, then the part images 2..stageCount-2 clipped to their frames,
	// otherCar and, while on foot, the player.
	void draw(Graphics g) {
		if (visible || linkCar) {
			// On foot or in otherCar, this car stands at its parked cell. It is centred with half
			// the parked segment's width and raised 19px.
			carX = (cellX - TileMapRenderer.viewX) * TileMapRenderer.cellSize + TileMapRenderer.originX + cellVx - Spinner.segmentBounds[baseSeg][1] / 2;
			carY = (cellY - TileMapRenderer.viewY) * TileMapRenderer.cellSize + TileMapRenderer.originY + cellVy - 19;
		} else {
			carX = drawX;
			carY = drawY;
		}
		if (MissionScript.bonusUnlocked)
			draw(g, carX, carY);
		// partImages holds stageCount entries, so index 1 needs stageCount above 1.
		if (stageCount > 1)
		drawAt(g, partImages[1], carX, carY);
		for (int i = 2; i < stageCount - 1; ++i) {
			int stageX = carX - Spinner.segmentBounds[segment][0] + stageFrames[i][segment][2];
			int stageY = carY + stageFrames[i][segment][3];

			// Each part is clipped to its frame width, 41px tall, starting 3px above the frame's
			// y.
			Settings.setClipRect(g, stageX, stageY - 3, stageFrames[i][segment][1], 41);

			g.drawImage(partImages[i], stageX - stageFrames[i][segment][0], stageY - 1, 0);
		}
		if (otherCar != null)
			if (linkCar)
				otherCar.draw(g, drawX, drawY);
			else
				otherCar.draw(g, otherCar.drawX, otherCar.drawY);
		// The player is drawn last, over the cars.
		if (visible)
			ship.render(g, x, y);
	}

}
