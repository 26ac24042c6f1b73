/*
 * Keeps progress and settings in public fields and stores them as one record of a device record
 * store. load reads record 1 and falls back to reset when the store is missing, empty or cannot be
 * opened. save writes the same fields in the same order, adding the record the first time and
 * overwriting record 1 afterwards. The layout is a long, the 21 quantity bytes, two ints, two
 * shorts and four bytes: 45 bytes in all.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class SaveData {
    public long purchaseCount;
    public byte quantities[];
    public int messageColor;
    public int points;
    public short unlockedStages;
    public short lastStage;
    public byte boughtItems;
    public byte slotCount;
    public byte houseColors;
    public byte unlocked;
    
    public SaveData() {
        reset();
    }
    
    public final void load() {
        byte data[] = null;
        RecordStore store;
        boolean exists = true;
        try {
            // The store is opened without creation, so a missing store raises
            // RecordStoreNotFoundException and counts as no save.
            store = RecordStore.openRecordStore("SUNNET_PVZC", false);
            if(store.getNumRecords() == 0) {
                exists = false;
            }
            else {
                data = store.getRecord(1);
            }
            store.closeRecordStore();
        }
        catch(RecordStoreNotFoundException e) {
            exists = false;
        }
        catch(RecordStoreException e) {
            exists = false;
        }
        if(exists) {
            try {
                ByteArrayInputStream bytes = new ByteArrayInputStream(data);
                DataInputStream in = new DataInputStream(bytes);
                purchaseCount = in.readLong();
                // Reads exactly quantities.length bytes, which is 21 after reset; the field order
                // must match save.
                in.read(quantities);
                messageColor = in.readInt();
                points = in.readInt();
                unlockedStages = in.readShort();
                lastStage = in.readShort();
                boughtItems = in.readByte();
                slotCount = in.readByte();
                houseColors = in.readByte();
                unlocked = in.readByte();
                bytes.close();
            }
            catch(IOException e) {
                // A short or unreadable record ends the load here; fields read so far keep their
                // new values and the rest keep their old ones.
                return;
            }
        }
        else {
            reset();
        }
    }
    
    public final void save() {
        byte data[] = null;
        try {
            // 12 is only the starting capacity; the stream grows to hold the full record.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(12);
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeLong(purchaseCount);
            out.write(quantities);
            out.writeInt(messageColor);
            out.writeInt(points);
            out.writeShort(unlockedStages);
            out.writeShort(lastStage);
            out.writeByte(boughtItems);
            out.writeByte(slotCount);
            out.writeByte(houseColors);
            out.writeByte(unlocked);
            data = bytes.toByteArray();
            bytes.close();
        }
        catch(IOException e) {}
        try {
            RecordStore store = RecordStore.openRecordStore("SUNNET_PVZC", true);
            if(store.getNumRecords() == 0) {
                // The first record added to a new store gets id 1, which load and later saves
                // depend on.
                store.addRecord(data, 0, data.length);
            }
            else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        }
        catch(RecordStoreException e) {}
    }
    
    /**
     * Sets the defaults; quantities entries 0 and 4 start at 1 and the rest at 0. messageColor
     * -65536 is ARGB 0xFFFF0000 (red).
     */
    public final void reset() {
        // The array is created once and cleared in place on later resets. purchaseCount, points
        // and unlocked are not set here, so a new object has them at zero, and a reset after a
        // load keeps their values.
        if(quantities == null) {
            quantities = new byte[21];
        }
        for(int i = 0; i != 21; ++i) {
            quantities[i] = 0;
        }
        quantities[0] = 1;
        quantities[4] = 1;
        messageColor = -65536;
        lastStage = 0;
        unlockedStages = 0;
        boughtItems = 0;
        slotCount = 3;
        houseColors = 0;
    }
}
