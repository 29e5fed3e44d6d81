/*
 * Caches images loaded from resource paths in 60 slots that fill in order, so a repeated path
 * returns the same Image. A failed load or a full cache with no matching path yields the shared
 * fault image.
 */
package game;

import javax.microedition.lcdui.Image;

public abstract class ImageCache {
	
	static Image fallbackImage = createImage("/res/fault.png");

    static Image[] imageCache = new Image[60];
    static String[] imageKeys = new String[ImageCache.imageCache.length];
    static int nextIndex=0;
    
    static void store(Image image, String key, int index) {
    	imageCache[index]=image;
		imageKeys[index]=key;
    }
    
    public static Image getImage(String path) {
		for (int i=0; i<imageCache.length; i++) {
			if (imageKeys[i] == null) {
				Image image = createImage(path);
				// nextIndex equals i here, because slots only fill in order and are never cleared.
				store(image, path, nextIndex);
				nextIndex++;
				return image;
			}
			
			if(path.equals(imageKeys[i])) {
				return imageCache[i];
			}
		}
		return fallbackImage;
	}
    
	static Image createImage(String path){
		try {
			return Image.createImage(path);
		}
		catch (Exception e) {
			return fallbackImage;
		}
		catch (OutOfMemoryError e) {
			return fallbackImage;
		}
	}
}
