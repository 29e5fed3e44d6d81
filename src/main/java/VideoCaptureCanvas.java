import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * <p>
 * A {@link Canvas} for capturing image data from a device camera in a J2ME/MIDP
 * application.
 * </p>
 */
public final class VideoCaptureCanvas
    extends Canvas {

  /**
   * The parent {@link PhotoBlaster}.
   */
  PhotoBlaster midlet;

  /**
   * The {@link Player} for the video capture data.
   */
  private Player player;

  /**
   * The {@link VideoControl} for configuring the video capture.
   */
  VideoControl videoControl;

  /**
   * A message to be displayed at the top of the video screen.
   */
  private String errorMessage;

  /**
   * A message to be drawn below the {@link #errorMessage}.
   */
  private String statusMessage;

  /**
   * Construct a {@link VideoCaptureCanvas}.
   * 
   * @param midlet The parent {@link PhotoBlaster}.
   */
  public VideoCaptureCanvas(PhotoBlaster midlet) {
    this.midlet = midlet;
  }

  /**
   * Prepare a player for capture.
   */
  private void initialize() {
    try {

      // Cleared so that a retry after a failure does not show the old messages.
      errorMessage = null;
      statusMessage = null;

      if (midlet.log != null)
        midlet.log.append("init 1\n");

      // Create a Player that captures live video.
      player = Manager.createPlayer("capture://video");
      // MMAPI hands out controls only from a realized player.
      player.realize();

      if (midlet.log != null)
        midlet.log.append("init 2\n");

      // Get the VideoControl of the Player
      videoControl = (VideoControl) player.getControl("VideoControl");

      if (midlet.log != null)
        midlet.log.append("init 3\n");

      // Without a control the player is released, so start() skips starting, and paint shows the
      // two messages.
      if (videoControl == null) {
        releasePlayer();
        errorMessage = "Unsupported:";
        statusMessage = "Can't get video control";
      } else {
        // initDisplayMode must come before setDisplayLocation; it makes the video draw directly on
        // this canvas. Centring example: a canvas 176 wide with video 160 wide is placed at x 8.
        if (midlet.log != null)
          midlet.log.append("init 4\n");
        // Attach the video control to the Canvas
        videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);

        if (midlet.log != null)
          midlet.log.append("init 5\n");

        // Sets the location of the video control on the display.
        videoControl.setDisplayLocation(
            (getWidth() - videoControl.getDisplayWidth()) / 2,
            (getHeight() - videoControl.getDisplayHeight()) / 2);

        // Try to enable full-screen mode; not every device supports it.
        try {
          videoControl.setDisplayFullScreen(true);
        } catch (Throwable t) {
          // ignore
        }

        if (midlet.log != null)
          midlet.log.append("init 6\n");

      }
    } catch (Throwable t) {
      t.printStackTrace();
      // Releasing leaves player null, so the next start() runs initialize again.
      releasePlayer();
      errorMessage = PhotoBlaster.strings.getString("error.title")
          + " initializing:";
      if (midlet.log != null)
        midlet.log.append("error init\n");
      statusMessage = "Can't get video control";
      if (midlet.log != null)
        midlet.log.append("init message2 == " + statusMessage + "\n");

      Alert alert = new Alert(
          PhotoBlaster.strings.getString("error.title"),
          "Can't get video control:\n" + t.toString()
              + "\n\nsupports.video.capture=" 
              + System.getProperty("supports.video.capture")
              + "\n\nvideo.snapshot.encodings=" 
              + System.getProperty("video.snapshot.encodings"),
          null, AlertType.ERROR);
      alert.setTimeout(Alert.FOREVER);
      // When the alert is dismissed, this canvas returns with the error text painted.
      Display.getDisplay(midlet).setCurrent(alert, this);
    }
  }

  /**
   * Activate the player.
   */
  public final void start() {

    // The player is created once. Later calls reuse it and only clear the messages.
    if (player == null) {
      initialize();
    } else {
      errorMessage = null;
      statusMessage = null;
    }

    // A null player means initialization failed. An already started player needs nothing more.
    if (player == null) {

    } else if (player.getState() == Player.STARTED) {

    } else {
      // The video is made visible only after the player has started.
      try {

        // Start the player.
        player.start();

        // Make the video visible
        videoControl.setVisible(true);

      } catch (Throwable t) {
        t.printStackTrace();
        errorMessage = PhotoBlaster.strings.getString("error.title")
            + " starting:";
        if (midlet.log != null)
          midlet.log.append("error start\n");
        statusMessage = "Can't get video control";
        if (midlet.log != null)
          midlet.log.append("start message2 == " + statusMessage + "\n");

        Alert alert = new Alert(
            PhotoBlaster.strings.getString("error.title"),
            "Can't get video control:\n" + t.toString()
                + "\n\nsupports.video.capture=" +
                        System.getProperty("supports.video.capture")
                + "\n\nvideo.snapshot.encodings=" +
                        System.getProperty("video.snapshot.encodings"),
            null, AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(midlet).setCurrent(alert, this);
      }
    }
  }

  /**
   * Stop the player.
   */
  public final void stop() {
    // Stop the player if it is open
    if (player == null) {

    } else if (player.getState() == Player.CLOSED) {

    } else {
      try {
        // A closed player is skipped above because MMAPI calls on it throw.
        videoControl.setVisible(false);
        player.stop();
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
  }

  /**
   * Release the MMAPI objects and system resources associated with the player.
   */
  final void releasePlayer() {

    // Close the player and release its resources.
    if (player != null) {
      player.close();
      player = null;
    }

    // The control belongs to the closed player, so it is dropped together with it.
    videoControl = null;
  }

  /**
   * @see javax.microedition.lcdui.Canvas#paint(Graphics)
   */
  public final void paint(Graphics g) {

    g.setColor(0x000000);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(0xFFFFFF);

    // Display any error message encountered on the open
    // or start functions.
    if (errorMessage != null) {
      g.drawString(errorMessage, 1, 1, Graphics.TOP | Graphics.LEFT);
    }
    if (statusMessage != null) {
      // The status text sits one font line below the error text.
      g.drawString(statusMessage, 1, 1 + g.getFont().getHeight(),
          Graphics.TOP | Graphics.LEFT);
    }
  }

  /**
   * @see javax.microedition.lcdui.Canvas#keyPressed(int)
   */
  protected final void keyPressed(int keyCode) {
    if (getGameAction(keyCode) == FIRE || keyCode == KEY_NUM5) {
      takeSnapshot();
    }
  }

  /**
   * Activate a {@link SnapshotThread}.
   */
  final void takeSnapshot() {
    // Without a player nothing can be captured, so the key is ignored.
    if (player != null) {
      new SnapshotThread(this).start();
    }
  }
}
