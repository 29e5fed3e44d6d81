package game;

import phone.Phone;

/** Starts Fire in the headless host and waits for its title menu. */
final class Title {
	/**
	 * The digits equal Canvas.KEY_NUM0 and the rest, the digits' character codes.
	 */
	static final int KEY_0 = 48, KEY_2 = 50, KEY_5 = 53, KEY_8 = 56, KEY_SOFT_RIGHT = -7;

	static GameCanvas open() {
		Phone.start("Fire");
		Phone.await("the game canvas", () -> Phone.current() instanceof GameCanvas);
		GameCanvas canvas = (GameCanvas) Phone.current();
		waitForStop(canvas, "the title menu");
		return canvas;
	}

	/** Waits until the canvas stops its frames: the menu, or a message waiting for a key. */
	static void waitForStop(GameCanvas canvas, String what) {
		Phone.await(what, () -> canvas.repaintThread == null);
	}

	/** Takes "New game" from the title menu and waits for level 1's first message. */
	static Level newGame(GameCanvas canvas) {
		Phone.press(KEY_5);
		// A set target is not enough: it must be the first checkpoint, path[1], with the frames
		// stopped for its message.
		Phone.await("level 1's first message", () -> canvas.game != null && canvas.game.target != null
				&& canvas.game.target[0] == canvas.game.path[1][0] && canvas.repaintThread == null);
		return canvas.game;
	}

	/** Puts the player at a map position (pixels) while the game waits for a key. */
	static void goTo(ParkingLevel player, int x, int y) {
		// Offset and origin both at 70 put the view cell's corner at screen 70, so the player
		// stands at 70 plus the position inside the cell.
		TileMapRenderer.viewX = x / TileMapRenderer.cellSize;
		TileMapRenderer.viewY = y / TileMapRenderer.cellSize;
		TileMapRenderer.offsetX = TileMapRenderer.originX = 70;
		TileMapRenderer.offsetY = TileMapRenderer.originY = 70;
		player.x = player.baseX = 70 + x % TileMapRenderer.cellSize;
		player.y = player.baseY = 70 + y % TileMapRenderer.cellSize;
	}

	/** Walks to the level's current checkpoint and waits until its message is shown. */
	static void reachCheckpoint(GameCanvas canvas, Level level) {
		int[] target = level.target;
		goTo(level.player, target[0], target[1]);
		Phone.press(KEY_5);
		// Compared by reference: the wait ends only once target refers to another array, even one
		// with equal values.
		Phone.await("the next checkpoint", () -> level.target != target && canvas.repaintThread == null);
	}
}
