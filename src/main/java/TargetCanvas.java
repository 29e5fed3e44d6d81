import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * <p>
 * User interface for a J2ME/MIDP screen for aiming and shooting at targets in
 * the {@link PhotoBlaster}.
 * </p>
 */
public final class TargetCanvas
    extends Canvas {

  /**
   * The parent {@link PhotoBlaster}.
   */
  private PhotoBlaster midlet;

  /**
   * The {@link Image} to display under the crosshairs.
   */
  Image backgroundImage;

  /**
   * The crosshairs {@link Image}.
   */
  Image targetImage;

  /**
   * The {@link Image} drawn onto the scene when firing.
   */
  Image weaponImage;

  /**
   * The X position of the centre of the crosshairs in pixels.
   */
  private int crosshairsX;

  /**
   * The Y position of the centre of the crosshairs in pixels.
   */
  private int crosshairsY;

  /**
   * The distance in pixels to move the crosshairs with each keypress. Default
   * is 1.
   */
  private int moveStep = 1;

  /**
   * The sound played when firing the current weapon.
   */
  private Player weaponSound;

  /**
   * The bounds within which the crosshairs may move.
   */
  private int minX, maxX, minY, maxY;

  private ValueDispatcher keyRepeater;

  private int weaponIndex;

  /**
   * Construct a {@link Canvas} for aiming and firing weapons at an image set
   * through {@link #setImage(Image)} or {@link #setImage(byte[])}.
   * 
   * @param midlet The parent {@link PhotoBlaster}.
   */
  public TargetCanvas(PhotoBlaster midlet) {

    this.midlet = midlet;

    try {

      // Construct the image to use as cross-hairs.
      Image targetImage = null;
      if (PhotoBlaster.strings.getString("weapon1.target") != null) {
        try {
          targetImage =
              Image.createImage("/" +
                  PhotoBlaster.strings.getString("weapon1.target"));
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }

      try {
        if (targetImage == null)
          targetImage = Image.createImage("/weapon-target.png");

        Image weaponImage =
            Image.createImage("/" +
                PhotoBlaster.strings.getString("weapon1.file") + ".png");
        // selectWeapon(1) assigns the images and sound. Failures here are only printed, so the
        // canvas is still built, and paint and fire both tolerate null images.
        selectWeapon(1);
      } catch (Throwable t) {
        t.printStackTrace();
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }

    // Setup a key-repeater for continually moving the crosshairs with a
    // d-pad.
    keyRepeater = new ValueDispatcher(this);
    keyRepeater.start();
  }

  /**
   * Paint the animation.
   * 
   * @see Canvas#paint(Graphics)
   */
  public final void paint(Graphics g) {

    // Clear the canvas.
    g.setColor(0x000000);
    g.fillRect(0, 0, getWidth(), getHeight());

    // Paint the background image if it's available.
    if (backgroundImage != null) {
      // Centred, so a picture larger than the canvas is cropped equally on both sides.
      g.drawImage(backgroundImage, getWidth() / 2,
          getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

      // Paint the target image if it's available.
      if (targetImage != null) {
        g.drawImage(targetImage, crosshairsX, crosshairsY,
            Graphics.HCENTER | Graphics.VCENTER);
      }
    } else {

      // Otherwise, paint an error message.
      g.setColor(0xFFFFFF);
      g.drawString("No Image",
          getWidth() / 2, getHeight() / 2, Graphics.TOP
              | Graphics.HCENTER);
    }
  }

  /**
   * Set the image from a byte array containing an image file.
   * 
   * @param imageBytes The bytes of the image file.
   */
  final void setImage(byte[] imageBytes) {
    if (imageBytes != null)
      setImage(Image.createImage(imageBytes, 0, imageBytes.length));
  }

  /**
   * Set the {@link Image} to be painted in the scene.
   * 
   * @param image The {@link Image} to set.
   * @see Image
   */
  final void setImage(Image image) {
    // fire draws onto backgroundImage, which needs a mutable image; an immutable one has no
    // Graphics. The crosshairs go back to the canvas centre for each new picture.
    if (image != null) {

      // Create a mutable copy for painting.
      backgroundImage = Image.createImage(image.getWidth(), image
          .getHeight());
      backgroundImage.getGraphics().drawImage(image, 0, 0,
          Graphics.LEFT | Graphics.TOP);

      crosshairsX = getWidth() / 2;
      crosshairsY = getHeight() / 2;

      // The bounds are the visible part of the picture. A canvas 176 wide with a picture 160 wide
      // gives minX 8 and maxX 168. A wider picture gives 0 to getWidth().
      minX =
          (backgroundImage.getWidth() < getWidth()) ? ((getWidth() - backgroundImage
              .getWidth()) / 2)
              : 0;
      maxX =
          (backgroundImage.getWidth() < getWidth()) ? ((getWidth() + backgroundImage
              .getWidth()) / 2)
              : getWidth();
      minY =
          (backgroundImage.getHeight() < getHeight()) ? ((getHeight() - backgroundImage
              .getHeight()) / 2)
              : 0;
      maxY =
          (backgroundImage.getHeight() < getHeight()) ? ((getHeight() + backgroundImage
              .getHeight()) / 2)
              : getHeight();
    }
  }

  /**
   * Pass the keypress to the key repeater if there is one, otherwise handle it
   * directly through {@link #moveCrosshairs(int)}.
   * 
   * @see javax.microedition.lcdui.Canvas#keyPressed(int)
   */
  protected final void keyPressed(int keyCode) {
    if (keyRepeater != null) {
      keyRepeater.setValue(keyCode);
    } else {
      moveCrosshairs(keyCode);
    }
  }

  /**
   * Tell the key repeater that the key was released, by calling through to
   * {@link ValueDispatcher#clearIfEquals(int)}.
   * 
   * @see javax.microedition.lcdui.Canvas#keyReleased(int)
   */
  protected final void keyReleased(int keyCode) {
    if (keyRepeater != null) {
      keyRepeater.clearIfEquals(keyCode);
    }
  }

  /**
   * Move the crosshairs, fire or change weapon in response to a keypress.
   * 
   * @param keyCode The key code of the pressed key.
   */
  public final void moveCrosshairs(int keyCode) {
    // The crosshairs move only while they stay strictly inside the bounds. With moveStep 1 and
    // minX 8, crosshairsX stops at 9.
    if ((getGameAction(keyCode) == LEFT || keyCode == KEY_NUM4)
        && crosshairsX - moveStep > minX) {
      crosshairsX -= moveStep;
    } else if ((getGameAction(keyCode) == RIGHT || keyCode == KEY_NUM6)
        && crosshairsX + moveStep < maxX) {
      crosshairsX += moveStep;
    } else if ((getGameAction(keyCode) == UP || keyCode == KEY_NUM2)
        && crosshairsY - moveStep > minY) {
      crosshairsY -= moveStep;
    } else if ((getGameAction(keyCode) == DOWN || keyCode == KEY_NUM8)
        && crosshairsY + moveStep < maxY) {
      crosshairsY += moveStep;
    } else if (getGameAction(keyCode) == FIRE || keyCode == KEY_NUM5) {
      fire();
    } else if (keyCode == KEY_STAR) {
      nextWeapon();
    } else if (keyCode == KEY_POUND) {
      previousWeapon();
    }
    // serviceRepaints finishes the paint before returning, so each repeated key shows its own
    // step.
    repaint();
    serviceRepaints();
  }

  /**
   * Fire the weapon at the target.
   */
  private void fire() {
    if (backgroundImage == null || weaponImage == null)
      return;

    if (midlet.soundEnabled) {

      if (midlet.log != null)
        midlet.log.append("weaponSoundPlayer=" + weaponSound + "\n");
      if (weaponSound != null) {
        try {
          // Rewinds so every shot plays from the start. Players that cannot seek simply keep their
          // position.
          weaponSound.setMediaTime(0);
        } catch (Throwable t) {
        }
        try {
          weaponSound.start();
        } catch (Throwable t) {
          t.printStackTrace();
          if (midlet.log != null)
            midlet.log.append("error playing sound: " + t + "\n");
        }
      }
    }

    // Converts canvas coordinates to picture coordinates. A canvas 176x208 with a picture 160x120
    // gives offsets 8 and 44, so the centre 88,104 becomes 80,60. A picture larger than the canvas
    // shifts the other way.
    int x = crosshairsX;
    int y = crosshairsY;

    // Convert the crosshairs position to image coordinates along the x-axis.
    if (getWidth() > backgroundImage.getWidth()) {
      x -= (getWidth() - backgroundImage.getWidth()) / 2;
    } else if (getWidth() < backgroundImage.getWidth()) {
      x += (backgroundImage.getWidth() - getWidth()) / 2;
    }

    // Convert the crosshairs position to image coordinates along the y-axis.
    if (getHeight() > backgroundImage.getHeight()) {
      y -= (getHeight() - backgroundImage.getHeight()) / 2;
    } else if (getHeight() < backgroundImage.getHeight()) {
      y += (backgroundImage.getHeight() - getHeight()) / 2;
    }

    if (midlet.log != null)
      midlet.log.append("fire: crosshairsX=" + crosshairsX
          + ", crosshairsY=" + crosshairsY + ", getWidth()=" + getWidth()
          + ", image.getWidth()=" + backgroundImage.getWidth() + ", x=" + x
          + ", getHeight()=" + getHeight() + ", image.getHeight()="
          + backgroundImage.getHeight() + ", y=" + y + "\n");

    // Draw the weapon image on the background image.
    int frameCount = (weaponImage.getWidth() / 18);

    // The weapon image is a strip of 18-pixel frames; width 54 means 3 frames. A strip narrower
    // than 36 pixels is drawn once, centred on the hit point.
    if (frameCount > 1) {

      // This is the picture before the shot. It is redrawn under each frame, so only the last
      // frame remains.
      Image copy = Image.createImage(backgroundImage);

      // Animate the frames.
      Graphics g = backgroundImage.getGraphics();
      // The clip is the 18x18 square from x-9 to x+8, so each frame repaints only that area.
      g.setClip(x - 9, y - 9, 18, 18);

      for (int i = 0; i < frameCount; i++) {
        g.drawImage(copy, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Shifting the strip left by i*18 places frame i inside the clip.
        g.drawImage(weaponImage, x - i * 18 - 9, y - 9, Graphics.TOP
            | Graphics.LEFT);
        repaint();
        serviceRepaints();
        try {
          // This blocks the calling thread for about 25 ms per frame, or 75 ms for a 3-frame
          // strip.
          Thread.currentThread().sleep(25);
        } catch (Throwable t) {
        }
      }

    } else {
      backgroundImage.getGraphics().drawImage(weaponImage, x, y,
          Graphics.HCENTER | Graphics.VCENTER);
    }
  }

  /**
   * @see Canvas#pointerPressed(int, int)
   */
  protected final void pointerPressed(int x, int y) {
    // The pointer position is used as is, without the bounds that key movement keeps.
    crosshairsX = x;
    crosshairsY = y;
    fire();
  }

  /**
   * Select the weapon numbered one below the current one, wrapping round to
   * the last.
   */
  private void nextWeapon() {

    // From weapon 1 this wraps to weapons.size(), the last weapon listed.
    weaponIndex--;
    if (weaponIndex < 1)
      weaponIndex = midlet.weapons.size();

    selectWeapon(weaponIndex);
  }

  /**
   * Select the weapon numbered one above the current one, wrapping round to
   * the first.
   */
  private void previousWeapon() {

    weaponIndex++;
    if (weaponIndex > midlet.weapons.size())
      weaponIndex = 1;

    selectWeapon(weaponIndex);
  }

  public final void selectWeapon(int weaponNumber) {

    try {
      // Construct the image to use as cross-hairs.

      targetImage = null;
      if (PhotoBlaster.strings.getString("weapon" + weaponNumber
          + ".target") != null) {

        try {
          targetImage =
              Image.createImage("/" +
                  PhotoBlaster.strings.getString("weapon" + weaponNumber
                      + ".target"));
        } catch (Throwable t) {
          t.printStackTrace();
        }

      }
      if (targetImage == null) {
        targetImage = Image.createImage("/weapon-target.png");
      }

      // If this throws, targetImage is already replaced, but weaponImage, the sound and
      // weaponIndex keep their old values.
      weaponImage =
          Image.createImage("/"
              + PhotoBlaster.strings
                  .getString("weapon" + weaponNumber + ".file") + ".png");

      String audioFileName =
          PhotoBlaster.strings.getString("weapon" + weaponNumber + ".audio");
      if (audioFileName == null) {
        audioFileName = "weapon-default.wav";
      }

      // The old player is closed to release it. If createPlayer fails, weaponSound stays null and
      // shots are silent.
      if (weaponSound != null)
        weaponSound.close();
      weaponSound = null;
      // Construct the sound to play when firing.
      if (audioFileName != null) {
        try {
          weaponSound =
              Manager.createPlayer(this.getClass()
                  .getResourceAsStream("/" + audioFileName),
                  "audio/x-wav");
        } catch (Throwable t) {
          t.printStackTrace();
        }

      }

      // Updated only after the images loaded, so next and previous step from the last weapon that
      // worked.
      weaponIndex = weaponNumber;
      repaint();
    } catch (Throwable t) {
      t.printStackTrace();
    }

  }
}
