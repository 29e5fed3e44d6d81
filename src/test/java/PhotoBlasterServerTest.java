/*
 * Runs PhotoBlaster against a real TopPicksServer on a free port. The jad is copied to a temporary
 * file whose PhotoBlaster-Server line points at that server, and one picture is taken for all
 * tests. Tests submit through the form and commands, check the server's list with Utils.request,
 * and open the top-picks list and one chosen pick. One test stops the server to see the error
 * alerts and restarts it on the same port in finally, so the URL in the MIDlet's properties still
 * works for later tests.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.ImageItem;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import phone.Phone;
import server.TopPicksServer;

public class PhotoBlasterServerTest {
	static HttpServer server;
	static PhotoBlaster midlet;
	static String url;

	@BeforeClass
	public static void startWithAPicture() throws Exception {
		server = TopPicksServer.start(0);
		url = "http://localhost:" + server.getAddress().getPort() + "/toppicks";
		File jad = File.createTempFile("PhotoBlaster", ".jad");
		jad.deleteOnExit();
		String properties = new String(Files.readAllBytes(new File("PhotoBlaster.jad").toPath()), "UTF-8");
		// replaceAll swaps out the whole value of the server line, whatever it held, for the test
		// server's URL.
		Files.write(jad.toPath(), properties.replaceAll("PhotoBlaster-Server: .*", "PhotoBlaster-Server: " + url).getBytes("UTF-8"));
		midlet = Blaster.start(jad.getPath());
		Blaster.takePicture();
	}

	/**
	 * Waits for the alert titled by the string of alertKey: menu.submit on success, error.title on
	 * failure.
	 */
	static void submit(String name, String title, String alertKey) {
		midlet.commandAction(midlet.submit, midlet.frame);
		midlet.nameField.setString(name);
		midlet.titleField.setString(title);
		// on the event thread, as the phone runs commands, so that the screen change it queues comes before the alert
		Display.getDisplay(midlet).callSerially(() -> midlet.commandAction(midlet.send, Phone.current()));
		Blaster.alert(alertKey);
	}

	@Test
	public void submitSendsThePictureNameAndTitle() throws Exception {
		// The list's size before the submit is the index the new entry gets, since that is where
		// the test then reads it.
		int before = Utils.request(url + "?action=toppicks.list", null, null).size();
		submit("ann", "", "menu.submit");
		Vector list = Utils.request(url + "?action=toppicks.list", null, null);
		// Entries read title, dash, name, so an empty title leaves a leading space.
		assertEquals("an empty title is sent as empty", " - ann", list.elementAt(before));
	}

	@Test
	public void topPicksListNumberedAndShowTheChosenPicture() {
		submit("bob", "Beach", "menu.submit");
		midlet.commandAction(midlet.showTopPicks, midlet.frame);
		Phone.await("the list", () -> Phone.current() == midlet.topPicks && midlet.topPicks.size() > 0);
		int last = midlet.topPicks.size() - 1;
		// The MIDlet's list numbers the server's entries from 1.
		assertEquals((last + 1) + ". Beach - bob", midlet.topPicks.getString(last));

		midlet.topPicks.setSelectedIndex(last, true);
		midlet.commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, midlet.topPicks);
		// Choosing an entry fills the pick form with a single ImageItem holding the 160-wide
		// picture taken at the start.
		Phone.await("the picture", () -> PhotoBlaster.topPickForm(midlet).size() == 1);
		assertEquals(160, ((ImageItem) PhotoBlaster.topPickForm(midlet).get(0)).getImage().getWidth());
	}

	@Test
	public void serverDownShowsTheErrors() throws Exception {
		int port = server.getAddress().getPort();
		server.stop(0);
		try {
			submit("ann", "Down", "error.title");
			// Puts the target screen back after the error alert, so showTopPicks starts from the
			// same screen as in normal use.
			Phone.display().setCurrent(midlet.frame);
			midlet.commandAction(midlet.showTopPicks, midlet.frame);
			Blaster.alert("error.title");
		} finally {
			server = TopPicksServer.start(port);
		}
	}
}
