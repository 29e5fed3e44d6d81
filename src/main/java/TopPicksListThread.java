/*
 * Background thread that requests the list of top-pick names from the server and rewrites the
 * owner's topPicks list numbered from 1, e.g. "1. name"; on failure it logs, prints the trace and
 * shows an error alert.
 */
import java.util.Vector;

final class TopPicksListThread extends Thread {
	private final PhotoBlaster owner;
	
	TopPicksListThread(final PhotoBlaster owner) { 
		this.owner = owner;
	}
	
	public final void run() { 
		try {
			final Vector names = 
				Utils.request(PhotoBlaster.serverUrl(owner) + "?action=toppicks.list", null, null);
			
			// Cleared only after the request succeeds, so a failed request leaves the old list in
			// place.
			owner.topPicks.deleteAll();
			
			for (int i = 0; i < names.size(); i++) 
				owner.topPicks.append((i + 1) + ". " + names.elementAt(i), null);
			
		} catch (final Throwable t) {
			if (owner.log != null)
				owner.log.append("unable to retrieve top picks list: " + t + "\n");
	
			t.printStackTrace();
			owner.showAlert(
				PhotoBlaster.strings.getString("error.title"),
				PhotoBlaster.strings.getString("error.unableToRetrieveTopPicks") + ": " + t.getMessage(),
				null,
				owner.frame
			);
		}
	}
}
