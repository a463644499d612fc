/*
 * Stores and reads one byte array per named RMS record store, always through the record with ID 1.
 * saveRecord overwrites that record, or adds it when it does not exist yet, and rewraps full,
 * not-found and not-open failures as a RecordStoreException whose message names the store and the
 * step. loadRecord opens or creates the store and returns the first record or null, and
 * hasRecordStore checks whether a store exists without creating one.
 */
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStoreHelper {
    /**
     * Tries setRecord on ID 1 first; when that record is absent an InvalidRecordIDException leads
     * to addRecord instead, and in a newly created store that record gets ID 1 because RMS record
     * IDs begin at 1. data must not be null, since its length is read.
     */
    public static void saveRecord(byte[] data, String recordName) throws RecordStoreException {
        RecordStore recordStore = null;

        try {
            // Passing true creates the store when it does not exist yet.
            recordStore = RecordStore.openRecordStore(recordName, true);
            recordStore.setRecord(1, data, 0, data.length);
            recordStore.closeRecordStore();
        } catch (InvalidRecordIDException invalidRecordIDException) {
            try {
                recordStore = RecordStore.openRecordStore(recordName, true);
                recordStore.addRecord(data, 0, data.length);
                recordStore.closeRecordStore();
            } catch (RecordStoreFullException recordStoreFullException) {
                // Messages say save for the add path and update for the overwrite path, followed
                // by a blank line and the original exception's text.
                throw new RecordStoreException(
                    new StringBuffer()
                        .append("RecordStore full trying to save ")
                        .append(recordName)
                        .append("\n\n")
                        .append(recordStoreFullException.toString()).toString());
            } catch (RecordStoreNotFoundException recordStoreNotFoundException) {
                throw new RecordStoreException(
                    new StringBuffer()
                        .append("RecordStore not found trying to save ")
                        .append(recordName)
                        .append("\n\n")
                        .append(recordStoreNotFoundException.toString()).toString());
            } catch (RecordStoreNotOpenException recordStoreNotOpenException) {
                throw new RecordStoreException(
                    new StringBuffer()
                        .append("RecordStore not open trying to save ")
                        .append(recordName)
                        .append("\n\n")
                        .append(recordStoreNotOpenException.toString()).toString());
            } finally {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } catch (RecordStoreFullException recordStoreFullException) {
            throw new RecordStoreException(
                new StringBuffer()
                    .append("RecordStore full trying to update ")
                    .append(recordName)
                    .append("\n\n")
                    .append(recordStoreFullException.toString()).toString());
        } catch (RecordStoreNotFoundException recordStoreNotFoundException) {
            throw new RecordStoreException(
                new StringBuffer()
                    .append("RecordStore not found trying to update ")
                    .append(recordName)
                    .append("\n\n")
                    .append(recordStoreNotFoundException.toString()).toString());
        } catch (RecordStoreNotOpenException recordStoreNotOpenException) {
            throw new RecordStoreException(
                new StringBuffer()
                    .append("RecordStore not open trying to update ")
                    .append(recordName)
                    .append("\n\n")
                    .append(recordStoreNotOpenException.toString()).toString());
        }
    }

    /**
     * Returns null both for a store with no records and for a store this call has just created;
     * other store errors are rethrown after an attempt to close the store.
     */
    public static byte[] loadRecord(String recordName) throws RecordStoreException {
        byte[] data = null;
        RecordStore recordStore = null;

        try {
            recordStore = RecordStore.openRecordStore(recordName, true);
            if (recordStore.getNumRecords() > 0) {
                data = recordStore.getRecord(1);
            }

            recordStore.closeRecordStore();
            return data;
        } catch (RecordStoreException exception) {
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreException closeException) {
                throw closeException;
            }

            throw exception;
        }
    }

    public static boolean hasRecordStore(String recordName) {
        String[] names;
        // listRecordStores returns null when this MIDlet suite owns no record stores.
        if ((names = RecordStore.listRecordStores()) == null) {
            return false;
        }

        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(recordName)) {
                return true;
            }
        }

        return false;
    }
}
