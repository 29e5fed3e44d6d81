/*
 * Checks building blocks of PhotoBlaster inside one started host: the PNG encoder round trip,
 * Utils.request against a local echo server, the locale fallback of LocalizedStrings, LineReader's
 * line endings, and how TargetCanvas maps a pointer onto a picture larger than itself. bundle sets
 * microedition.locale for the whole JVM, so the last locale it sets stays in force for later code.
 */
import static org.junit.Assert.*;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class PhotoBlasterRulesTest {

	@BeforeClass
	public static void startTheHost() {
		Blaster.start("PhotoBlaster.jad");
	}

	@Test
	public void encodedPngReadsBackToTheSamePixels() throws IOException {
		// 200 x 120 RGB rows outgrow one stored deflate block
		Image image = Image.createImage(200, 120);
		Graphics g = image.getGraphics();
		g.setColor(0x123456);
		g.fillRect(0, 0, 200, 120);
		g.setColor(0xFEDCBA);
		g.fillRect(150, 100, 50, 20);
		g.setColor(0x00FF00);
		g.drawLine(0, 0, 199, 119);

		byte[] png = Utils.encodeImage(image);
		Image decoded = Image.createImage(png, 0, png.length);
		assertEquals(200, decoded.getWidth());
		assertArrayEquals(pixels(image), pixels(decoded));
	}

	static int[] pixels(Image image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		// Alpha is masked off in pixels so that the drawn image and the decoded one are compared
		// by colour alone.
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		for (int i = 0; i < rgb.length; i++)
			rgb[i] &= 0xFFFFFF;
		return rgb;
	}

	@Test
	public void requestGetsLinesPostsTheBodyAndFailsOnErrors() throws Exception {
		// Port 0 lets the system choose a free port. The handler answers with the method, then the
		// request body, then end, which Utils.request returns split into lines.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The body is taken with a single read into a buffer sized from available() plus 16;
			// read gives -1 on an empty body, so n is clamped to zero.
			byte[] body = new byte[exchange.getRequestBody().available() + 16];
			int n = Math.max(0, exchange.getRequestBody().read(body));
			String answer = exchange.getRequestMethod() + "\r\n" + new String(body, 0, n, "UTF-8") + "\nend";
			// Only the path /missing answers 404; every other path answers 200.
			int status = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
			// answer.length() counts chars, which matches the byte count here because the whole
			// answer is ASCII.
			exchange.sendResponseHeaders(status, answer.length());
			exchange.getResponseBody().write(answer.getBytes("UTF-8"));
			exchange.close();
		});
		server.start();
		String url = "http://localhost:" + server.getAddress().getPort();
		try {
			// A null body makes a GET, and its empty body shows as the empty middle line; a body
			// makes a POST.
			assertEquals(Arrays.asList("GET", "", "end"), Utils.request(url + "/list", null, null));
			assertEquals(Arrays.asList("POST", "picture", "end"), Utils.request(url + "/send", null, "picture".getBytes()));
			try {
				Utils.request(url + "/missing", null, null);
				fail("a 404 answer is an error");
			} catch (IOException e) {
				// A 404 status reaches the caller as an IOException with the message HTTP 404, not
				// as lines.
				assertEquals("HTTP 404", e.getMessage());
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void stringsFallBackFromLocaleToLanguageToDefault() {
		// fr-CA finds its own entry, and fr-BE falls back to the language fr. en-GB gives the
		// plain hello.
		assertEquals("bonjour, Canada", bundle("fr-CA").getString("greeting"));
		assertEquals("bonjour", bundle("fr-BE").getString("greeting"));
		LocalizedStrings english = bundle("en-GB");
		assertEquals("hello", english.getString("greeting"));
		assertEquals("read past a blank line; the value runs from the first =", "1=1", english.getString("sum"));
		assertNull("comments are no keys", english.getString("# default"));
	}

	static LocalizedStrings bundle(String locale) {
		System.setProperty("microedition.locale", locale);
		return LocalizedStrings.getBundle("Fallback", false);
	}

	@Test
	public void lineReaderEndsLinesAtLfCrLfAndCr() throws IOException {
		// The last line, d, has no terminator and is still returned; the CR LF pair yields one
		// line, not an empty one in between.
		LineReader reader = new LineReader(new StringReader("a\nb\r\nc\rd"));
		Vector lines = new Vector();
		String line;
		while ((line = reader.readLine()) != null)
			lines.addElement(line);
		assertEquals(Arrays.asList("a", "b", "c", "d"), lines);
	}

	@Test
	public void firingConvertsTheCrosshairsToPictureCoordinates() {
		TargetCanvas frame = Blaster.midlet.frame;
		// a picture larger than the canvas is centred on it
		Image picture = Image.createImage(frame.getWidth() + 100, frame.getHeight() + 60);
		frame.setImage(picture);
		frame.pointerPressed(10, 20);
		int[] rgb = new int[1];
		frame.backgroundImage.getRGB(rgb, 0, 1, 10 + 50, 20 + 30, 1, 1);
		assertEquals("the gun's black frame where the pointer was", 0, rgb[0] & 0xFFFFFF);
		frame.backgroundImage.getRGB(rgb, 0, 1, 10, 20, 1, 1);
		// A new mutable image is white, so the picture's own 10, 20 staying white shows that the
		// shot was not placed in canvas coordinates.
		assertEquals(0xFFFFFF, rgb[0] & 0xFFFFFF);
	}
}
