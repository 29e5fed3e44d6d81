/*
 * Runs one driving level: the player car, up to seven ghost cars in slots, and a checkpoint path
 * with messages loaded per level from MissionScript. update() is called per tick to move the
 * player, spawn random ghosts and tick live ones, while paint() draws the map, ghosts, player,
 * target arrow and HUD and then shows at most one pending message. Reaching a checkpoint sets
 * showMessage, and the next paint draws that message and calls advancePath. Finishing a path saves
 * a 15-int snapshot to Settings, which loadLevelData reads back in the same order.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Level {
	Image arrowImage = Settings.loadImage("/res/cp/pfeil.png");
	/**
	 * halfWidth and imageHeight size the clip rectangle around the arrow in drawTarget.
	 */
	int halfWidth=arrowImage.getWidth()/ 2;
	int imageHeight=arrowImage.getHeight();
	
	//GRUNDINFOS ZUM LEVEL
	ParkingLevel player;
	Dashboard hud;
	Car[] ghosts;
	
	//STATUSFLAGS
	boolean gameOver = false;
	boolean warnExit = false;
	boolean caught = false;
	int delayCounter=0;
	int frameCounter=0;
	/**
	 * Per-slot ghost state: 0 free, 1 live and drawn by paint, 3 removed; a state-3 slot is not
	 * reused by findSlot until update or paint resets it to 0.
	 */
	int[] ghostStates;



	//DRIVING STUFF
	Random random;
	static final int gridWidth = 15;
	int level, pathIndex;
	String[] messages; //TEXTNACHRICHTEN WÄHREND DES SPIELS
	int[][] path; //PFAD
	
	static int[][] slotMap;
	
	GameCanvas controller;
	static Level instance;

	int throttle = 0;
	int steer = 0;
	/**
	 * Flipped between 1 and -1 on each random spawn, so successive random ghosts alternate
	 * direction.
	 */
	int direction=1;
	/**
	 * Slot of the ghost made by spawnGhost, or -1; releaseSlot marks that slot as removed.
	 */
	int activeGhost=-1;
	/**
	 * Counts updates while wantedFlag is set; health drops by 1 every 21 ticks when missionReady,
	 * otherwise every 81 ticks.
	 */
	int idleTicks=0;
	
	boolean restartPending=false;
	boolean showMessage=false;
		
	public Level(GameCanvas con, int startingLevel) {
		controller = con;
		System.out.println(imageHeight+"..."+halfWidth);
		instance=this;
		ghosts = new Car[7];
		ghostStates = new int[ghosts.length];
		slotMap = new int[ghosts.length][2];
		hud = new Dashboard();
		random=new Random();
		
		startRound(startingLevel);
	}
	
	 
   
	void startRound(int startingLevel) { 	
        TileMapRenderer.reset();
		level=startingLevel;
		
		player = new ParkingLevel();
		TileMapRenderer.setScreen(player);
		
		// Level 1 starts fresh; any other value resumes from Settings.gameData, whose stored level
		// replaces startingLevel.
		if (startingLevel == 1) {
			loadLevel(startingLevel);
		}
		else
			loadLevelData();
	}
	
	void loadLevelData() {
		TileMapRenderer.reset();
		// Snapshot layout, matching advancePath: [0] level, [1-2] origin, [3-4] offset, [5-6] view
		// cell, [7] visible flag, [8-11] cell position and velocity, [12] base rotation, [13-14] x
		// and y.
		int[] data=Settings.gameData;
		
		level=data[0];
		
		player.visible=(data[7]==1);
		
		if(player.visible) {
			player.leaveCar(true);
		}
		
		TileMapRenderer.originX=data[1];
		TileMapRenderer.originY=data[2];
		  
		TileMapRenderer.savedOriginX=data[1];
		TileMapRenderer.savedOriginY=data[2];
		
		TileMapRenderer.offsetX=data[3];
		TileMapRenderer.offsetY=data[4];
		TileMapRenderer.viewX=data[5];
		TileMapRenderer.viewY=data[6];
		player.cellX=data[8];
		player.cellY=data[9];
		player.cellVx=data[10];
		player.cellVy=data[11];
		player.baseRot=data[12];
		// The segment is derived from the angle, e.g. angle 900 gives (900+112)/225 = 4.
		player.baseSeg=Spinner.segmentFor(data[12]);
		player.segment=player.baseSeg;
		
		player.x=data[13];
		player.y=data[14];
		player.bumpPan();
		
		loadLevel(level);
	}

	void loadLevel(int level) {
		// Marks the previous level's scripted ghost as removed before the new level loads.
		releaseSlot();
		player.loadLevel(level);
		player.otherCar=null;
		
		
		MissionScript.setLevelFlags(level);
		MissionScript script = new MissionScript();
		
		// Levels are 1-based, while the script arrays are 0-based.
		messages=script.allTexts[level - 1];
		path=script.allPoints[level - 1];
		
		this.level=level;
		pathIndex=0;
		
		if(!MissionScript.bonusUnlocked) player.leaveCar(false);
		
		hud.setLvl(level);
		
		// Path rows are {x, y, message value}; at load, only a positive value shows the first
		// message, while zero or less skips that point.
		if (path[pathIndex][2] > 0) {
			showMessage = true;
		}
		else
			pathIndex++;
		
		updateTarget();
	}
	
	void updateTarget () {
		target=new int[]{path[pathIndex][0],path[pathIndex][1]};
	}
	
	void advancePath() {
		pathIndex++;
		MissionScript.updateCheckpoint(level, pathIndex, this);	
		
		// After the last point the level goes up; levels up to 10 save a snapshot and load the
		// next level, and above 10 the exit screen is shown and the method returns before
		// updateTarget would index past the path.
		if(pathIndex==path.length) {
			level++;
			if (level <= 10) {
				int[] data=new int[15];
				data[0]=level;
				
				data[1]=TileMapRenderer.originX;
				data[2]=TileMapRenderer.originY;
				data[3]=TileMapRenderer.offsetX;
				data[4]=TileMapRenderer.offsetY;
				data[5]=TileMapRenderer.viewX;
				data[6]=TileMapRenderer.viewY;
				
				data[7]=player.visible?1:0;
				data[8]=player.cellX;
				data[9]=player.cellY;
				data[10]=player.cellVx;
				data[11]=player.cellVy;
				data[12]=player.baseRot;
				
				data[13]=player.x;
				data[14]=player.y;
				
				Settings.setGameData(data);
				Settings.serializeData();
				
				loadLevel(level);
			}
			else {
				controller.showExit();
				return;
			}
		}

		updateTarget();
	}

	void checkCatch() {
		// On level 6's final point, a hit only counts when the other car is within 2 cells of the
		// player's view cell on both axes.
		if (level==6 && pathIndex==path.length-1) {
			if (Math.abs(player.otherCar.xKoord-TileMapRenderer.viewX)>2 || Math.abs(player.otherCar.yKoord-TileMapRenderer.viewY)>2) return;
		}
		// A positive delay postpones the check; tickDelay counts it down and re-runs checkCatch at
		// zero.
		if (delayCounter>0) {
			return;
		}
		
		// A non-negative value stops the car and queues the message for paint, which then advances
		// the path; a negative value advances silently.
		if (path[pathIndex][2] >= 0) {
			showMessage = true;
			player.speed=0;
		}
		else {
			advancePath();
		}
	}
	
	void reduceTime(int amount) {
		hud.healthPct-=amount;
		
		if(hud.healthPct<=0) {
			timeUp();
		}
	}
	
	void timeUp() {
			gameOver = true;
	}
	
	void tickDelay() {
		delayCounter--;
		if (delayCounter==0) {
			checkCatch();
		}
	}
	
	//RANDOM FUNCTIONS
	int randomInt(int num) {
		// nextInt() % num lies in -(num-1)..num-1, so abs gives 0..num-1; e.g. num 78 gives 0..77.
		return Math.abs(random.nextInt()%num);
	}
	
	// LISTENERS
	
	void onKey (int code, boolean pressed) {
		//Navigation
		switch (code) {
			case Settings.KEY_SOFT_LEFT:
			case Settings.KEY_SOFT_X:
				// Soft keys act on release only, leaving warnExit for the next paint to handle.
				if(!pressed) warnExit=true;
				break;
			case Settings.KEY_RIGHT:
			case Settings.KEY_NUM6:
				steer=pressed?1:0;
				break;
			case Settings.KEY_LEFT:
			case Settings.KEY_NUM4:
				steer=pressed?-1:0;
				break;
			case Settings.KEY_DOWN:
			case Settings.KEY_NUM8:
				throttle=pressed?-10:0;
				break;
			case Settings.KEY_UP:
			case Settings.KEY_NUM2:
				throttle=pressed?10:0;
				break;
			// These codes and KEY_NUM9 set throttle and steer together, and releasing the key
			// clears both.
			case 49:
				throttle=pressed?10:0;
				steer=pressed?-1:0;
				break;
			case 51:
				throttle=pressed?10:0;
				steer=pressed?1:0;
				break;
			case 55:
				throttle=pressed?-10:0;
				steer=pressed?-1:0;
				break;
			case Settings.KEY_NUM9:
				throttle=pressed?-10:0;
				steer=pressed?1:0;
				break;
			case Settings.KEY_NUM0:
				if(player.speed==0 && !pressed) player.update();
				break;
			case Settings.KEY_NUM5:
				if (!pressed && player.visible) {
					if (MissionScript.chaseStarted) player.ship.update();
					else player.ship.alertAll();
				}
		}
	}
	

	int findSlot(boolean strict) {
		// Non-strict calls search 4 slots; strict calls search all 7 until checkpointDone, after
		// which both search 6, leaving the upper slots to scripted ghosts.
		int bounds=ghosts.length-3;
		if(MissionScript.checkpointDone) bounds+=2;
		else if(strict) bounds+=3;
				
		for (int i=0; i<bounds; i++) {
			if (ghosts[i]==null && ghostStates[i]!=3) {
				return i;
			}
		}
		return -1;
	}
	
	int nextFreeSlot() {
		return findSlot(false);
	}
	
	void releaseSlot() {
		if(activeGhost>-1) {
			ghostStates[activeGhost]=3;
			activeGhost=-1;
		}
	}
	
	/**
	 * A type other than 2, 3 or 4 creates nothing, but the log line still prints slot 0.
	 */
	void spawnGhost(int type, int x, int y) {
		int slot=0;
		switch(type) {
			case 2:
				slot=findSlot(true);
				if(slot<0) return;
				activeGhost=slot;
				ghosts[slot]=new Car(this, 1, x, y, true, false, slot);
				ghostStates[slot]=1;
				break;
			case 3:
				slot=findSlot(true);
				if(slot<0) return;
				activeGhost=slot;
				ghosts[slot]=new Car(this, 3, x, y, false, false, slot);
				ghostStates[slot]=1;
				break;
			case 4:
				slot=findSlot(true);
				if(slot<0) return;
				activeGhost=slot;
				ghosts[slot]=new Car(this, 4, x, y, false, false, slot);
				ghostStates[slot]=1;
				break;
		}
		System.out.println("TRYING TO CREATE LOCAL GHOST AT INDEX "+slot);
	}
	
	void spawnRandomGhost(int type) {
		if (MissionScript.checkpointDone) type=2;
		direction=-1*direction;
		int slot=nextFreeSlot();
		if(slot<0) return;
		// Spawns at the player's view cell, with a fifth argument between 71 and 100.
		ghosts[slot]=new Car(this, type, TileMapRenderer.viewX, TileMapRenderer.viewY, 100-randomInt(30), direction, slot);
		ghostStates[slot]=1;
	}

	void markCell(int index, int x, int y, int oldX, int oldY, boolean lockPanel) {
		// Cells x 0..15 and y 0..19 inclusive are accepted, because x equal to gridWidth passes
		// the check.
		if(index<0||x<0||y<0||x>gridWidth||y>19) return;
		
		// Each grid cell keeps ghost occupancy in bit 16+index (index 2 is 0x40000); unless
		// lockPanel is set, the old cell's bit is cleared before the new one is set.
		if (!lockPanel && (TileMapRenderer.grid[oldY][oldX] & (1<<index)<<16) != 0) {
			TileMapRenderer.grid[oldY][oldX] &= ~((1 << index)<<16);
		}
		TileMapRenderer.grid[y][x]|=(1<<index)<<16;
	}
	
	void dumpGhosts() {
		System.out.println("ICH BIN AUF: "+TileMapRenderer.viewX+"|"+TileMapRenderer.viewY);
		System.out.println("ICH BIN AUF: "+TileMapRenderer.offsetX+"|"+TileMapRenderer.offsetY);
		for (int i = 0; i < ghosts.length; i++) {
			if (ghosts[i] != null) {
				System.out.println("GHOST " + i + ", xIndex: " + ghosts[i].xKoord + ", yIndex: " + ghosts[i].yKoord + ", xInF: " + ghosts[i].dkx + ", yInF: " + ghosts[i].dky);
				ghosts[i].logCollisions();
			}
		}
	}
	
	//USE MAP AS HASH TABLE
	int cellValue(int tileX, int tileY) {
		// Returns the 12 occupancy bits, which are nonzero when any ghost is in the cell; cells
		// out of range read as 0.
		if(tileX<0||tileY<0||tileX>gridWidth||tileY>19) return 0;
		else return (TileMapRenderer.grid[tileY][tileX]&0x0fff0000)>>16;
	}

	
	void removeGhost(int index) {
		if (ghosts[index] != null) {
			// The grid bit is cleared only for non-negative coordinates, yet the slot is marked
			// removed even when it is empty.
			if (ghosts[index].xKoord > -1 && ghosts[index].yKoord > -1)	TileMapRenderer.grid[ghosts[index].yKoord][ghosts[index].xKoord] &= ~((1 << index)<<16);
		}
		ghostStates[index] = 3;
	}
	
	void update(){
		if(MissionScript.wantedFlag) {
			idleTicks++;
			if(MissionScript.missionReady) {
				if(idleTicks>10*2) {
					idleTicks=0;
					reduceTime(1);
				}
			}
			else if (idleTicks>10*8){
				idleTicks=0;
				reduceTime(1);
			}
		}
		
		if (player.visible) {
			int[] values =player.ship.computeDirection(throttle, steer,false);
			// Diagonal input moves 2 pixels per axis and straight input moves 3, e.g. values {1,1}
			// give x+2, y-2.
			player.x+=values[1]!=0?values[0]*2:values[0]*3;
			player.y-=values[0]!=0?values[1]*2:values[1]*3;
		}
		else {
			//UPDATE PLAYER MOVEMENT
			player.applySpeed(throttle);
			player.advanceAngle(steer);
		}
		
		player.tick();
		
		//SPAWN NEW RANDOM GHOST
		int seed=randomInt(78);
		// seed runs 0..77, so about 4 updates in 78 spawn a ghost, using the seed 0..3 as its
		// type.
		if (seed<4) {
			spawnRandomGhost(seed);
		}
		
		
		//UPDATE exisiting ghosts
		for (int i = 0; i < ghosts.length; i++) {
			if(ghosts[i]!=null) {
				if(ghostStates[i]==3) {
					ghostStates[i]=0;
					ghosts[i]=null;
				}
				else {
					ghosts[i].tick();
					ghosts[i].checkCollisions();
				}
			}
		}
	}
	
	void markComplete() {
		MissionScript.checkpointDone=true;
		restartPending=true;
	}
	
	void onHit(boolean fleeing, boolean byPolice) {
		if (fleeing) {
			System.out.println("TREFFER");
			tickDelay();
		}
		else if(player.visible) {
			// On foot the damage is 12+speed/4; in a car, a non-police hit costs 2+speed/20 (speed
			// 80 costs 6), while a police hit sets caught.
			reduceTime(12+player.speed/4);
		}
		else {
			if (byPolice) {
				caught=true;
			}
			else {
				reduceTime(2+player.speed/20);
			}
		}

		// Input is cleared after every hit, so held keys must be pressed again.
		player.resetPan();
		throttle=0;
		steer=0;
	}
	
	
	//DRAWING FUNCTIONS

	int[] target;
	void drawTarget(Graphics g) {
		// On level 1 the arrow is hidden after the fourth point.
		if (level==1 && pathIndex>3) return;
		if (target[0]<0 || target[1]<0) return;

		// Pixel position of the player's view cell, compared against the target's pixel
		// coordinates.
		int playerX = TileMapRenderer.viewX * TileMapRenderer.cellSize + TileMapRenderer.shiftX;
		int playerY = TileMapRenderer.viewY * TileMapRenderer.cellSize + TileMapRenderer.shiftY;
		
		// Converts target map pixels to screen pixels by subtracting the scroll of the view cell
		// from the origin.
		int drawX = target[0] - (TileMapRenderer.viewX * TileMapRenderer.cellSize - TileMapRenderer.originX);
		int drawY = target[1] - (TileMapRenderer.viewY * TileMapRenderer.cellSize - TileMapRenderer.originY);
		Settings.setClipRect(g, drawX-halfWidth, drawY-imageHeight, halfWidth*2, imageHeight);
		g.drawImage(arrowImage, drawX, drawY, Graphics.HCENTER|Graphics.BOTTOM);
			
		//Calculating the direction
		hud.computeDirection(playerX, playerY, path[pathIndex][0], path[pathIndex][1]);

		//Checking the checkpoint
		if (Math.abs(playerX - target[0]) < 22+MissionScript.stageTimer && Math.abs(playerY - target[1]) < 22 + MissionScript.stageTimer) {	
			// Reached while the player is within 22+stageTimer pixels on both axes, so it can run
			// on every paint while in range.
			checkCatch();
		}

	}

	void paint(Graphics g) {
		TileMapRenderer.paint(g);
		
		//DRAW GHOSTS
		for (int i = 0; i < ghosts.length; i++) {

			if(ghostStates[i]==1) {
				ghosts[i].draw(g, ghosts[i].drawX, ghosts[i].drawY);
				if(ghosts[i].visible && (MissionScript.checkpointDone || MissionScript.cutsceneActive)) ghosts[i].ship.update();
			}
			else if(ghostStates[i]==3) {
				ghosts[i]=null;
				ghostStates[i]=0;
			}
		}

		//DRAW EIGEN CAR (takes care of panning)
		player.draw(g);
		
		//POLL TARGET IF NECESSARY
		drawTarget(g);
		//UPDATE HUD (countdown, spinner etc)
		hud.paint(g);
		
		//PRINT UI MESSAGES
		if (gameOver==true) {
			// Only the first pending case runs per paint, in this order: game over, arrest, exit
			// warning, restart, checkpoint message.
			controller.showGameOver();
			hud.drawMessage(g, MissionScript.retryText, 8);			
		} else if (caught==true) {
			controller.showGameOver();
			hud.drawMessage(g, MissionScript.arrestText, 6);
		} else if (warnExit==true) {
			warnExit=false;
			controller.showMenu();
			hud.drawMessage(g, 
					MissionScript.escapeWarningText, 2);
		} else if (restartPending==true) {
			controller.showConfirm();
			hud.drawMessage(g, MissionScript.policeAttackText, 6);
			restartPending=false;
			player.speed=0;
			throttle=0;
			steer=0;
		}
		else if (this.showMessage) {
			controller.showConfirm();
			hud.drawMessage(g, messages[pathIndex], path[pathIndex][2]);
			showMessage=false;
			player.speed=0;
			throttle=0;
			steer=0;
			// The message uses the current pathIndex, so the path may only advance after
			// drawMessage.
			advancePath();
		}
	}
}
