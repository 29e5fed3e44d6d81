/*
 * Holds the game's global settings as static state: key codes, screen and clip size, scale, a
 * sound flag and a fixed-length integer save array. loadSettings reads the sound and save strings
 * from Storage and parses the save string into gameData. saveSettings writes both back.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import storage.Storage;

public abstract class Settings {
	
	//KEY CONSTANTS
	public static final int KEY_LEFT=-3;
	public static final int KEY_RIGHT=-4;
	static final int KEY_UP=-1;
	static final int KEY_DOWN=-2;
	static final int KEY_FIRE=-5;
	static final int KEY_NUM2=50;
	static final int KEY_NUM4=52;
	static final int KEY_NUM6=54;
	static final int KEY_NUM8=56;
	static final int KEY_NUM5=53;
	
	public static final int KEY_SOFT_LEFT=-8;
	public static final int KEY_SOFT_RIGHT=-6;
	public static final int KEY_SOFT_X=-7;
	
	public static final int KEY_STAR=42;
	static final int KEY_NUM0=48;
	static final int KEY_DIAL_5=53;
	static final int KEY_NUM9=57;
	
	//SCREEN SIZE
	static int screenWidth=176;
	static int screenHeight=208;

	static int clipWidth = screenWidth;
	static int clipHeight = screenWidth;

	//GRAPHICS OPTIONS	
	static Image iconImage=Settings.loadImage("/res/if");
	static int scale = 2;

	
	//SOUND OPTIONS
	static boolean soundOn = true;
	
	
	//START CONFIGURATION
	static final boolean[] flags = {
			true
	};
	
	static int[] gameData={1, screenWidth / 2,screenWidth / 2,screenWidth / 2,screenWidth / 2, 2,2, 1,1,1,1,1,1, screenWidth / 2,screenWidth / 2};
	
	/**
	 * Moves a negative origin to zero and shrinks the size by the same amount, then trims it to
	 * the clip area. For example, x=-10 with width=50 gives x=0 and width=40.
	 */
	static void setClipRect(Graphics g, int x, int y, int width, int height) {
		if(x<0) {
			width+=x;
			x=0;
		}
		if(y<0) {
			height+=y;
			y=0;
		}
		if (x + width > clipWidth) {
			width = clipWidth - x;
		}
		if (y + height > clipHeight) {
			height = clipHeight - y;
		}
		g.setClip(x, y, width, height);
	}

    public static Image loadImage(String path) {
    	return ImageCache.getImage(path);
    }
	
	static void init() {
		
	}
	
	static void loadSettings() {
		String sSound=(new Storage()).readString("_sound_");
		String sGameData=(new Storage()).readString("_sav_");
		parseGameData(sGameData);
		// An empty string keeps the default soundOn=true. Any value other than "0" also leaves it
		// on.
		if(sSound.length()==0) return;
		else {
			if(sSound.equals("0")) {
				soundOn=false;
			}
		}
	}
	
	/**
	 * The input must not be longer than gameData.
	 */
	static void setGameData(int[] data) {
		for(int i=0; i<data.length; i++){
			gameData[i]=data[i];
		}
	}
	
	static void serializeData() {
		String s="";
		for(int i=0;i<gameData.length; i++) {
			// For example, {1,88} becomes "1#88#". The trailing "#" lets parseGameData read the
			// last value.
			s+=gameData[i]+"#";
		}
		saveData(s);
	}
	
	static void parseGameData(String s) {
			int cur=0;
			int hash=-1;
			int i=0;
			// Each value ends at a "#". Text after the last "#" is ignored, and an empty string
			// leaves gameData unchanged.
			while((hash=s.indexOf("#",cur))>-1) {
				gameData[i]=Integer.parseInt(s.substring(cur, hash));
				System.out.println("gameData["+i+"] = "+gameData[i]);
				cur=hash+1;
				i++;
			}
	}
	
	public static void saveData(String s) {
		(new Storage()).writeString(""+s,"_sav_");
	}
	
	public static void saveSettings() {
		serializeData();
		String s=""+(soundOn?"1":"0");
		(new Storage()).writeString(s,"_sound_");
	}
}
