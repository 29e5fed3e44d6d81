/*
 * Base vehicle motion and drawing: speed with friction and a cap, a 0..3599 angle mapped to one of
 * 16 sprite segments, and a position stepped with 36-entry trig tables. draw clips one segment out
 * of a sprite strip, or lets the ship render when visible and isNpc.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Spinner {
	
	//IMAGE DATA
	Image image;
	Ship ship;
	boolean visible=false;
	boolean fleeing;
	final int height = 38;
	final int maxSpeed = 94;
	
	//STEERING STUFF
	public int speedBonus = 0;
	int segment = 0;
	int angle = 0; //ANGLE TEXTURE
	int period = 225;
	int speed = 0; //CURRENT INERTIA
	int phase = 0;
	
	//ABSOLUTE POSITION
	int x=50;
	int y=50;

	//TRIG TABLES
	static final byte[] cosTable = {
		0, 17, 34, 50, 64, 77, 87, 94, 98, 100, 98, 94, 87, 77, 64, 50, 34, 17, 0, -17, -34, -50, -64, -77, -87, -94, -98, -100, -98, -94, -87, -77, -64, -50, -34, -17
	}; 

	static final byte[] sinTable = {
		100, 98, 94, 87, 77, 64, 50, 34, 17, 0, -17, -34, -50, -64, -77, -87, -94, -98, -100, -98, -94, -87, -77, -64, -50, -34, -17, 0, 17, 34, 50, 64, 77, 87, 94, 98
	}; 

	static final int[][] segmentBounds={
		{  0,24},
		{ 24,31},
		{ 55,35},
		{ 90,35},
		{125,35},
		{160,35},
		{195,34},
		{228,30},
		{258,25},
		{283,31},
		{314,36},
		{350,38},
		{388,37},
		{425,37},
		{462,35},
		{497,28}};
			
	public Spinner() {
		super();
	}
	
	void setImage(Image img) {
		image=img;
	}

	void setImageIndex(int index) {
		image=Car.carImages[index];
	}

	void applySpeed(int drive) {
		// Friction of 2 pulls speed toward zero before drive is added, then speed is clamped to
		// -94..94+speedBonus; e.g. 10 with drive 10 gives 18.
		speed+=speed>0?-2:speed<0?2:0;
		speed+=drive;
		if (speed > maxSpeed+speedBonus) speed = maxSpeed+speedBonus;
		if (speed < -maxSpeed) speed = -maxSpeed;
	}
	
	void advanceAngle(int steer) {
		// Turning scales with speed: steer 1 at speed 94 adds 117.
		angle += steer * 5 * speed / 4;
		if(angle>3599) angle-=3600;
		else if (angle<0) angle+=3600;
		segment=segmentFor(angle);
	}
	
	static int lastAngle=0;
	static int segmentFor(int angle) {
		// lastAngle is static and shared, so computePosition uses whichever angle was passed to
		// segmentFor last, by any instance.
		lastAngle=(angle/50)*50; //maximal genauigkeit, aber nur 72 schritte nötig
		// Adding 112 rounds to the nearest 225 step; 900 gives 4, and 3550 gives 16, which wraps
		// to 0.
		int value=(lastAngle+112)/225;
		if(value>15) return 0;
		else return value;
	}
	
	void computePosition() {
		// lastAngle/100 indexes entries 0..35; table values are scaled by 100, so speed 94 moves
		// at most 9 pixels.
		x += cosTable[lastAngle/100] * speed / 1000;
		y -= sinTable[lastAngle/100] * speed / 1000;
		//Original Position
		drawX = x - segmentBounds[segment][1] / 2;
		drawY= y - 19;
	}
	
	int drawX;
	int drawY;
	
	void tick() {
		//OVERRIDE
	}
	
	void drawAt(Graphics g, Image img, int xBase, int yBase) {
		if(visible && ship.isNpc) ship.render(g, x,y);
		else {
			// Each bound is {strip offset, width}: the clip keeps one segment's width, and the
			// image is shifted left by its offset.
			Settings.setClipRect(g, xBase,yBase,segmentBounds[segment][1], height);
			g.drawImage(img, xBase-segmentBounds[segment][0],yBase,0);
		}
	};

	
	void draw(Graphics g, int absX, int absY) {
		drawAt(g, image, absX, absY);
	}

}
