package storage;

import javax.microedition.rms.RecordStore;

// Keeps one string per key, each in a record store of that name.
public class Storage {

	// the stored string, or "" when nothing is stored under the key
	public String readString(String key) {
		try {
			RecordStore rs = RecordStore.openRecordStore(key, false);
			try {
				byte[] data = rs.getRecord(1);
				return data == null ? "" : new String(data, "UTF-8");
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			// Any failure, including a missing store, reads as "", the same as a stored empty
			// string.
			return "";
		}
	}

	public void writeString(String value, String key) {
		try {
			RecordStore rs = RecordStore.openRecordStore(key, true);
			try {
				byte[] data = value.getBytes("UTF-8");
				// RMS numbers the first record 1, so later writes replace record 1.
				if (rs.getNumRecords() == 0)
					rs.addRecord(data, 0, data.length);
				else
					rs.setRecord(1, data, 0, data.length);
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
