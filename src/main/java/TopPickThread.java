/*
 * Background thread that fetches one top-pick image by index over HTTP GET, decodes the bytes and
 * replaces the owner's top-pick form contents with it, centred. On any failure it logs to the
 * owner's log when present, prints the stack trace and shows a localised error alert over the
 * owner's frame.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

final class TopPickThread extends Thread {
	final int index;
	
	private final PhotoBlaster owner;
	
	TopPickThread(final PhotoBlaster owner, final int index) { 
		this.owner = owner;
		this.index = index;
	}
	
	public final void run() { 
		HttpConnection conn = null;
		InputStream is = null;
		
		try {
			conn = (HttpConnection)Connector.open(PhotoBlaster.serverUrl(owner) + "?action=toppicks.retrieve&index=" + index);
			conn.setRequestMethod(HttpConnection.GET);
			
			conn.setRequestProperty("Connection", "close");
			
			is = conn.openInputStream();
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			int ch;
			
			// Copies the response one byte at a time until end of stream.
			while ((ch = is.read()) != -1)
				baos.write(ch);
			
			is.close();
			baos.close();
			
			final byte[] bytes = baos.toByteArray();
			
			final Image image = Image.createImage(bytes, 0, bytes.length);
			
			PhotoBlaster.topPickForm(owner).deleteAll();
			PhotoBlaster.topPickForm(owner).append(new ImageItem(null, image, ImageItem.LAYOUT_CENTER, null));
			
		} catch (Throwable t) {
			
			if (owner.log != null)
				owner.log.append("unable to retrieve top pick: " + t + "\n");
			
			t.printStackTrace();
			
			owner.showAlert(
				PhotoBlaster.strings.getString("error.title"),
				PhotoBlaster.strings.getString("error.unableToRetrieveTopPicks") + ": " + t.getMessage(),
				null,
				owner.frame
			);
			
		} finally {
			
			// Closing is repeated here for the failure paths; errors, including those from a null
			// stream or connection, are ignored.
			try { is.close(); } catch (Exception e) { }
			try { conn.close(); } catch (Exception e) { }
			
		}
	}
}
