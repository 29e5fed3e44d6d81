/*
 * Models one ship, the player's or an NPC's, that picks an eight-way facing, fires up to three
 * short-lived bullets and draws itself from a sprite sheet. update aims and fires. render stores
 * the screen position, draws the ship, and also moves the bullets and tests hits, so hits use
 * other ships' positions from their last render. Flags in MissionScript decide when shooting and
 * bullet drawing happen.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Ship 
{
	static final Image sprite = Settings.loadImage("/res/c/pess.png");
	int dirX = 0;
	int dirY = 0;
	int facing = 0;
	/**
	 * Vertical offset into the sprite sheet, so it picks a row band: 0 for plain NPCs, 14 for the
	 * player, 28 for police.
	 */
	int hoverHeight;
	boolean active = false;
	int animFrame = 0;
	int timer = 0;
	boolean dead = false;
	boolean isNpc;
	boolean police;
	boolean aggressive = false;
	boolean visible = true;
	int posX;
	int posY;
	/**
	 * Up to three live bullets, each {x, y, dirX, dirY, age}; null marks a free slot.
	 */
	int[][] bullets = {null, null, null};
	boolean tracking = false;
	int throttle = 0;
	boolean redraw = false;
	
	public Ship(boolean isNpc, boolean police, boolean agg)
	{
		System.out.println("ps constr " + isNpc + "|" + police);
		this.police = police;
		aggressive = agg;
		this.isNpc = isNpc;
		if(!isNpc)
		{
			hoverHeight = 14;
			
			return;
		}
		if(police)
		{
			visible = false;
			hoverHeight = 28;
		}
		else
			hoverHeight = 0;
	}
	
	int[] computeDirection(int yRel, int xRel, boolean fly)
	{
		if(dead)
			return new int[] {0, 0};
		if (tracking && !fly)
			return new int[] {0, 0};
		
		if(yRel != 0 || xRel != 0) 
		{
			// Facings run clockwise from 0, with positive yRel as up: for xRel -3 and yRel 5 this
			// gives 7, and the returned signs are {-1, 1}.
			facing = yRel > 0 ?
					(xRel>0?1:(xRel<0?7:0)) :
					(yRel<0?
							(xRel>0?3:(xRel<0?5:4)):
							(xRel>0?2:6));
			redraw = true;
		}
		
		int xDir = xRel!=0?(Math.abs(xRel)/xRel):0;
		int yDir = yRel!=0?(Math.abs(yRel)/yRel):0;
		
		// A zero move keeps the last heading, so bullets still fly the way the ship last pointed.
		if(xDir != 0 || yDir != 0)
		{
			dirY = yDir;
			dirX = xDir;
		}
		return new int[] {xDir, yDir};
	}
	
	void checkVisible(int x, int y)
	{
		if (Math.abs(TileMapRenderer.viewX-x) < 3
				&& Math.abs(TileMapRenderer.viewY-y) < 3)
			visible = true;
	}
	
	void kill()
	{
		if(dead)
			return;
		dead = true;
		redraw = false;
		SoundEffects.playChime();
		animFrame = 0;
		// Selects sprite columns past the 16 used by the live facings and their two animation
		// frames.
		facing = 16;
		
		if(police)
			Level.instance.markComplete();
		
		if(MissionScript.cutsceneActive && aggressive ||
				MissionScript.checkpointDone && police)
			if(MissionScript.waitingForInput)
				Level.instance.tickDelay();
	}
	
	int[] getPosition()
	{
		return new int[] {posX, posY};
	}
	
	void update()
	{
		if(dead)
			return;
		if(isNpc)
		{
			// NPCs act on every fifth call only.
			if(++throttle < 5) return;
			throttle = 0;
			if(!police && !aggressive)
				return;
			tracking = true;
			
			Spinner player = Level.instance.player;
			if (!player.visible)
				return;
			
			int xRel = player.ship.posX-posX;
			int yRel = -player.ship.posY+posY;
			
			// only react when the player is within half the view range
			if (Math.abs(xRel) > Settings.screenWidth/2
					|| Math.abs(yRel) > Settings.screenWidth/2)
				return;
			
			computeDirection(yRel, xRel, true);
		}
		if(!MissionScript.chaseStarted)
			return;
		// Adds at most one bullet per call, in the first free slot; timer 5 makes the next render
		// flip the animation frame at once.
		for(int i=0;i<bullets.length;i++)
			if(bullets[i] == null)
			{
				bullets[i] = new int[] {
						posX, posY, dirX, dirY, 0};
				
				redraw = true;
				timer = 5;
				return;
			}
	}
		
	private void drawBullets(Graphics g)
	{
		g.setColor(0xFF7800);
		// Each bullet lives 12 draws and moves 4 px per axis per draw, so it reaches 48 px; y is
		// subtracted because dirY 1 means up.
		for(int i=0;i<bullets.length;i++)
			if(bullets[i] == null)
				continue;
			else if(++bullets[i][4] > 12)
				bullets[i] = null;
			else
			{
				bullets[i][0] += bullets[i][2]*4;
				bullets[i][1] -= bullets[i][3]*4;
				Settings
					.setClipRect(
						g,
						bullets[i][0],
						bullets[i][1],
						2,
						2);
				g.fillRect(bullets[i][0],
						bullets[i][1], 2, 2);
				
				if(isNpc)
				{
					Ship st = Level.instance
						.player.ship;
					if(st == null)
						return;
					int x = st.posX,
						y = st.posY;
					// reduceTime(10) runs on every draw the bullet stays within 6 px, not once per
					// bullet.
					if(Math.abs(x-bullets[i][0])
							< 6
						&& Math.abs(y-bullets[i][1])
							< 6)
						Level.instance.
								reduceTime(10);
				}
				else 
					
				{
					Car[] cars = 
						Level.instance.ghosts;
					for(int j=0;j<cars.length;j++)
						if(cars[j] == null ||
								!cars[j].visible)
							continue;
						else
						{
							int x =
									cars[j].ship.posX,
							y =
									cars[j].ship.posY;
							
							if(Math.abs(x-bullets[i][0])
									< 6
								&& Math.abs(y-bullets[i][1])
									< 6)
								cars[j].ship.kill();
						}
				}
			}
				
	}
	
	/**
	 * Kills every visible, live ghost within 6 px of this ship and requests one animation flip.
	 */
	public void alertAll()
	{
		Car[] cars = Level.instance.ghosts;
		redraw = true;
		timer = 5;
		
		for(int i=0;i<cars.length;i++)
			if(cars[i] == null ||
					!cars[i].visible)
				continue;
			else
			{
				int x = cars[i].ship.posX,
				y = cars[i].ship.posY;
				
				if(Math.abs(x-this.posX)
						< 6
					&& Math.abs(y-this.posY)
						< 6
					&& !cars[i].ship.dead)
					cars[i].ship.kill();
			}
	}
	
	public void render(Graphics g, int x, int y)
	{
		posX = x;
		posY = y;
		
		if(redraw && (++timer) > 2)
		{ 
			timer = 0;
			// Toggles once per redraw request between the two 8-column frame sets.
			animFrame = animFrame==0?8:0;
			redraw = false;
		}
		
		Settings.setClipRect(g, x-7, y-7, 14, 14);
		
		// The 14 px clip shows one cell: facing 3 with animFrame 8 shifts the sheet 154 px left to
		// show column 11.
		g.drawImage(sprite, 
				(x-7)-14*(animFrame+facing), 
				(y-hoverHeight)-7, 
				0);
		
		if ((MissionScript.checkpointDone
				|| !isNpc
				|| MissionScript.cutsceneActive)
				&& MissionScript.chaseStarted)
			drawBullets(g);
	}
}
