/*
 * Packs a submission as four UTF strings followed by the raw encoded background image. The strings
 * are the user name, a fixed contact address, the trimmed title or an empty string, and a fixed
 * description. It posts this to the server URL with "?action=submit" and alerts on success. On any
 * failure it logs to the owner's log if present, prints the trace and shows an error alert.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

final class SubmitThread extends Thread {
	private final PhotoBlaster owner;
	
	SubmitThread(final PhotoBlaster owner) { 
		this.owner = owner;
	}
	
	public final void run() { 
		try {
			final byte[] data = Utils.encodeImage(this.owner.frame.backgroundImage);
	
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
			final DataOutputStream dos = new DataOutputStream(baos);
	
			dos.writeUTF(PhotoBlaster.userName(owner));
			dos.writeUTF("info@mail.example");
			dos.writeUTF(PhotoBlaster.titleField(owner).getString() != null ? PhotoBlaster.titleField(owner).getString().trim() : "");
			dos.writeUTF("Top pick submission");
			// The image bytes carry no length prefix, so they run to the end of the payload.
			dos.write(data, 0, data.length);
	
			// Closing flushes the data stream so toByteArray sees every byte written.
			dos.close();
	
			final byte[] submitBytes = baos.toByteArray();
	
			Utils.request(PhotoBlaster.serverUrl(owner) + "?action=submit", null, submitBytes);
			
			this.owner.showAlert(
				PhotoBlaster.strings.getString("menu.submit"),
				PhotoBlaster.strings.getString("submit.success"),
				null,
				this.owner.frame
			);
			
		} catch (Throwable t) {
			
			// The log is optional and is written only when the owner has one.
			if (this.owner.log != null)
				this.owner.log.append("unable to submit file: " + t + "\n");
	
			t.printStackTrace();
	
			this.owner.showAlert(
				PhotoBlaster.strings.getString("error.title"),
				PhotoBlaster.strings.getString("error.unableToSubmitFile") + ": " + t.getMessage(),
				null,
				this.owner.frame
			);
		}
	}
}
