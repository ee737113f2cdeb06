package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Settings kept in the phone's record store, one record store a key, so they last between starts.
 */
final class Prefs {
	/** The value stored for key, or the empty string. */
	static String get(String key) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(key, true);
			if (store.getNumRecords() > 0) {
				return new String(store.getRecord(1), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(store);
		}
		return "";
	}

	static void put(String key, String value) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(key, true);
			byte[] data = value.getBytes("UTF-8");
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(store);
		}
	}

	private static void close(RecordStore store) {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}
}
