/*
 * Checks how TextPanel wraps its text into lines within its width, turns each break tag into a
 * line of its own, and limits scrolling to its list of lines.
 */
package util;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

import phone.Phone;

public class TextPanelTest {

	@BeforeClass
	public static void startTheHost() {
		Phone.start("Fire");
	}

	@Test
	public void wrapsBreaksAndScrollsWithinItsText() {
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		TextPanel panel = new TextPanel(0, 0, 80, 2 * font.getHeight() + 4, 2);
		panel.setText("Folge dem Radar zum naechsten Ziel<br/><br/>Ende");
		int count = panel.lines.size();
		assertTrue("wrapped", count > 4);
		for (int i = 0; i < count; i++)
			assertTrue(line(panel, i), font.stringWidth(line(panel, i)) <= 76);
		// The two break tags before "Ende" leave an empty line between the wrapped text and the
		// last word.
		assertEquals("a break leaves an empty line", "", line(panel, count - 2));
		assertEquals("Ende", line(panel, count - 1));

		panel.scroll(-1);
		assertEquals("not above the first line", 0, panel.firstLine);
		for (int i = 0; i < 10; i++)
			panel.scroll(1);
		// Ten steps down stop at count - 2, the first line of the last page, because the panel is
		// sized to show two lines.
		assertEquals("not past the last page", count - 2, panel.firstLine);
	}

	static String line(TextPanel panel, int i) {
		return (String) panel.lines.elementAt(i);
	}
}
