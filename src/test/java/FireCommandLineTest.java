/*
 * Checks that Fire.main, given one argument, prints only the contact line, capturing System.out in
 * a buffer and restoring it in finally even if main throws.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class FireCommandLineTest {

	@Test
	public void printsTheContactLine() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			Fire.main(new String[] { "x" });
		} finally {
			System.setOut(out);
		}
		assertEquals("for more information: author@mail.example", printed.toString().trim());
	}
}
