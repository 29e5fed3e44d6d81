/*
 * Wraps an image for drawing at viewport-relative positions, either whole or as one rectangular
 * cell of a shared sheet image. Cell frames keep the sheet image plus an offset and a size, and
 * draw narrows the clip so only that cell shows.
 */
import util.ResourceReader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageFrame {
	public Image image;
	private boolean clipped = false;
	private short clipX, clipY;
	public short width, height;

	public ImageFrame(ImageFrame original, int x, int y, int width, int height) {
		this.image = original.image;
		this.width = (short) width;
		this.height = (short) height;
		// Picks cell (x, y) of a grid of width×height cells, offset by the source frame's own
		// cell; e.g. x=2, y=1 with 16×16 cells from an unclipped sheet gives clipX 32, clipY 16.
		this.clipX = (short) ((x * width) + original.clipX);
		this.clipY = (short) ((y * height) + original.clipY);
		this.clipped = true;
	}

	public ImageFrame(ImageFrame original, int transform) {
		this.image = original.image;
		this.clipped = original.clipped;
		this.clipX = original.clipX;
		this.clipY = original.clipY;
		this.width = original.width;
		this.height = original.height;
	}

	public ImageFrame(String resourceName) throws Exception {
		final byte[] data = ResourceReader.readBytes(resourceName);
		this.image = Image.createImage(data, 0, data.length);
		this.width = (short) this.image.getWidth();
		this.height = (short) this.image.getHeight();
		this.clipped = false;
	}

	public void draw(Graphics g, int x, int y) {
		final int drawX = x + Viewport.originX;
		final int drawY = y + Viewport.originY;
		if (this.clipped) {
			// draw only this frame's region of the shared sheet image
			final int oldClipX = g.getClipX();
			final int oldClipY = g.getClipY();
			final int oldClipW = g.getClipWidth();
			final int oldClipH = g.getClipHeight();
			g.clipRect(drawX, drawY, this.width, this.height);
			// Shifting the whole sheet left and up by the cell offset puts that cell at drawX,
			// drawY; clipRect intersects with the caller's clip.
			g.drawImage(this.image, drawX - this.clipX, drawY - this.clipY,
					Graphics.TOP | Graphics.LEFT);
			// Restores the caller's clip so later drawing is not limited to this cell.
			g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
		} else
			g.drawImage(this.image, drawX, drawY, Graphics.TOP | Graphics.LEFT);
	}
}
