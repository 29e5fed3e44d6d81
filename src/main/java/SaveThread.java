/*
 * Encodes the owner frame's background image off the UI thread and stores it as the only record of
 * a record store named "cbimage_" plus the given record name, creating the store if it is absent.
 * It then shows a success or error alert over the owner's frame.
 */
import javax.microedition.rms.RecordStore;

final class SaveThread extends Thread {
	private final String recordName;
	
	private final PhotoBlaster owner;
	
	SaveThread(final PhotoBlaster owner, final String recordName) { 
		this.owner = owner;
		this.recordName = recordName;
	}
	
	public final void run() {
		RecordStore rs = null;
		
		try {
			
			rs = RecordStore.openRecordStore("cbimage_" + recordName, true);
					
			final byte[] data = Utils.encodeImage(owner.frame.backgroundImage);
			
			// An empty store gets its first record added, which becomes record 1; otherwise record
			// 1 is overwritten, so repeated saves keep one record.
			if (rs.getNumRecords() == 0) 
				rs.addRecord(data, 0, data.length);
			else
				rs.setRecord(1, data, 0, data.length);
			
			owner.showAlert(
				PhotoBlaster.strings.getString("menu.save"),
				PhotoBlaster.strings.getString("save.success"),
				null,
				owner.frame
			);
			
		} catch (Throwable t) {
			t.printStackTrace();
			owner.showAlert(
				PhotoBlaster.strings.getString("error.title"),
				PhotoBlaster.strings.getString("error.unableToSaveFile") + ": " + t.getMessage(),
				null,
				owner.frame
			);
		} finally {
			
			// If opening failed, rs is still null and the resulting NullPointerException is
			// swallowed here.
			try { rs.closeRecordStore(); } catch (Throwable t) { }
		}
	}
}
