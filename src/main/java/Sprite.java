/*
 * Builds an animated sprite from a "<name>.sprite" byte descriptor and a "<name>.png" sheet cut
 * into equal tiles. If that fails, it loads one "<name>_<i>.png" per frame instead. Frames with no
 * image of their own are made from an earlier frame plus a transform byte. The descriptor holds
 * frame count, tile width and tile height, then a source and transform byte per frame, then delay,
 * mode, frame width and frame height. A sequence of frame indices with a current position picks
 * the frame that paint draws.
 */
import java.io.ByteArrayInputStream;

import util.ResourceReader;

import javax.microedition.lcdui.Graphics;

public class Sprite {
    private byte[] sequence;
    private int sequenceIndex = 0;
    private int offsetX = 0;
    private int offsetY = 0;

    public int delay = 0;
    public int mode = 0;
    public ImageFrame[] frames;
    private boolean visible = true;
    public int spare = 0;
    public int frameWidth;
    public int frameHeight;

    public int getWidth() {
        return frames[sequence[sequenceIndex]].width;
    }

    public int getHeight() {
        return frames[sequence[sequenceIndex]].height;
    }

    /**
     * Indices not below the sequence length are ignored and leave the current frame unchanged.
     */
    public void setFrame(int frameIndex) {
        if (frameIndex < sequence.length)
            sequenceIndex = (byte) frameIndex;
    }

    /**
     * Wraps to the first entry after the last, so the animation loops.
     */
    public void advanceFrame() {
        sequenceIndex++;
        if (sequenceIndex >= sequence.length)
            sequenceIndex = 0;
    }

    public Sprite(String resourceName) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(ResourceReader.readBytes(resourceName + ".sprite"));
        int frameCount = in.read();
        int tileWidth = in.read();
        int tileHeight = in.read();
        frameWidth = tileWidth;
        frameHeight = tileHeight;
        frames = new ImageFrame[frameCount];
        try {
            ImageFrame sheet = new ImageFrame(resourceName + ".png");
            // Integer division drops partial tiles; a 100-pixel-wide sheet with 32-pixel tiles
            // gives 3 columns.
            int columns = sheet.width / tileWidth;
            int rows = sheet.height / tileHeight;
            ImageFrame[] tiles = new ImageFrame[columns * rows];
            int tileIndex = 0;
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    tiles[tileIndex] = new ImageFrame(sheet, column, row, tileWidth, tileHeight);
                    tileIndex++;
                }
            }
            for (int i = 0; i < frameCount; i++) {
                int source = in.read();
                int transform = in.read();
                // Frames up to the tile count take tile i directly and ignore their source and
                // transform bytes. With 4 tiles and 6 frames, frames 4 and 5 are built from
                // tiles[source] with the transform.
                if (i < tiles.length)
                    frames[i] = tiles[i];
                else
                    frames[i] = new ImageFrame(tiles[source], transform);
            }
        } catch (Exception e) {
            // fall back to one image file per frame
            for (int i = 0; i < frameCount; i++) {
                int source = in.read();
                int transform = in.read();
                try {
                    frames[i] = new ImageFrame(resourceName + "_" + i + ".png");
                } catch (Exception e1) {
                    // Without its own file, a frame is derived from frames[source], which must
                    // already have been filled.
                    frames[i] = new ImageFrame(frames[source], transform);
                }
            }
        }
        delay = in.read();
        this.mode = in.read();
        // Replaces the tile size stored earlier with the descriptor's frame size.
        frameWidth = in.read();
        frameHeight = in.read();
        in.close();
        // The sequence starts as the identity 0..frameCount-1, so advancing shows frames in file
        // order.
        sequence = new byte[frameCount];
        for (byte i = 0; i < frameCount; i++)
            sequence[i] = i;
    }

    public void paint(Graphics graphics, int positionX, int positionY) {
        if (visible)
            frames[sequence[sequenceIndex]].draw(graphics, offsetX + positionX, offsetY + positionY);
    }

    /**
     * Indexes frames directly, bypassing the sequence and the current position.
     */
    public void paintFrame(Graphics graphics, int frameIndex, int positionX,
            int positionY) {
        if (visible)
            frames[frameIndex].draw(graphics, offsetX + positionX, offsetY + positionY);
    }
}
