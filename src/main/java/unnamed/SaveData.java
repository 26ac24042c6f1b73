package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Game progress kept in record 1 of an RMS record store.
 */
public final class SaveData {
    public long timestamp;
    public byte key[];
    public int score;
    public int level;
    public short sunCount;
    public short coinCount;
    public byte musicOn;
    public byte soundOn;
    public byte difficulty;
    public byte unlocked;
    
    public SaveData() {
        reset();
    }
    
    public final void load() {
        byte data[] = null;
        RecordStore store;
        boolean exists = true;
        try {
            store = RecordStore.openRecordStore("SUNNET_PVZC", false);
            // An empty store is treated the same as a missing one, and gets the defaults.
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
                timestamp = in.readLong();
                // Reads exactly key.length bytes, which is 21 after reset; the field order must
                // match save.
                in.read(key);
                score = in.readInt();
                level = in.readInt();
                sunCount = in.readShort();
                coinCount = in.readShort();
                musicOn = in.readByte();
                soundOn = in.readByte();
                difficulty = in.readByte();
                unlocked = in.readByte();
                bytes.close();
            }
            catch(IOException e) {
                // A short record leaves the fields read so far changed and the rest unchanged.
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
            // The buffer grows as needed, so 12 is only a starting size.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(12);
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeLong(timestamp);
            out.write(key);
            out.writeInt(score);
            out.writeInt(level);
            out.writeShort(sunCount);
            out.writeShort(coinCount);
            out.writeByte(musicOn);
            out.writeByte(soundOn);
            out.writeByte(difficulty);
            out.writeByte(unlocked);
            data = bytes.toByteArray();
            bytes.close();
        }
        catch(IOException e) {}
        try {
            RecordStore store = RecordStore.openRecordStore("SUNNET_PVZC", true);
            // The first save adds record 1, and later saves overwrite it.
            if(store.getNumRecords() == 0) {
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
     * Sets the defaults; key entries 0 and 4 start at 1 and the rest at 0. score is -1.0 in 16.16
     * fixed point.
     */
    public final void reset() {
        if(key == null) {
            key = new byte[21];
        }
        for(int i = 0; i != 21; ++i) {
            key[i] = 0;
        }
        key[0] = 1;
        key[4] = 1;
        score = -65536;
        coinCount = 0;
        sunCount = 0;
        musicOn = 0;
        soundOn = 3;
        difficulty = 0;
    }
}
