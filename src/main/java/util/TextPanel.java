package util;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// A box of white text: wraps the text into the box's width, starts a new line at
// each <br/> and scrolls line by line when the text runs longer than the box.
public class TextPanel {
	static final String BREAK = "<br/>";
	final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	final int x, y, width, height, margin;
	Vector lines = new Vector();
	int firstLine = 0;

	public TextPanel(int x, int y, int width, int height, int margin) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.margin = margin;
	}

	public void setText(String text) {
		lines.removeAllElements();
		firstLine = 0;
		int start = 0;
		int end;
		while ((end = text.indexOf(BREAK, start)) > -1) {
			wrap(text.substring(start, end));
			start = end + BREAK.length();
		}
		wrap(text.substring(start));
	}

	// adds the paragraph as lines that fit the box, broken at spaces
	void wrap(String paragraph) {
		String line = "";
		int start = 0;
		while (start <= paragraph.length()) {
			int end = paragraph.indexOf(' ', start);
			if (end < 0)
				end = paragraph.length();
			String word = paragraph.substring(start, end);
			if (line.length() > 0 && font.stringWidth(line + " " + word) > width - 2 * margin) {
				lines.addElement(line);
				line = word;
			} else
				line = line.length() == 0 ? word : line + " " + word;
			start = end + 1;
		}
		lines.addElement(line);
	}

	int visibleLines() {
		return (height - 2 * margin) / font.getHeight();
	}

	// -1 scrolls up a line, 1 down, as far as the text goes
	public void scroll(int direction) {
		firstLine = Math.max(0, Math.min(firstLine + direction, lines.size() - visibleLines()));
	}

	public void paint(Graphics g) {
		g.setClip(x, y, width, height);
		g.setFont(font);
		g.setColor(0xFFFFFF);
		for (int i = 0; i < visibleLines() && firstLine + i < lines.size(); i++)
			g.drawString((String) lines.elementAt(firstLine + i), x + margin, y + margin + i * font.getHeight(),
					Graphics.TOP | Graphics.LEFT);
	}
}
