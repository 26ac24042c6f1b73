package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/**
 * The save keeps the progress, the plants and the purchases across a restart.
 */
public class SaveDataTest {
    @Before
    public void setUp() throws Exception {
        ScreenFixture.install();
    }

    @Test
    public void whatIsSavedIsLoadedAgain() {
        SaveData save = new SaveData();
        save.key[20] = 42;
        save.sunCount = 7;
        save.coinCount = 6;
        save.musicOn = 9;
        save.soundOn = 5;
        save.timestamp = 3;
        save.unlocked = 1;
        save.save();
        SaveData loaded = new SaveData();
        loaded.load();
        assertEquals(42, loaded.key[20]);
        assertEquals(7, loaded.sunCount);
        assertEquals(6, loaded.coinCount);
        assertEquals(9, loaded.musicOn);
        assertEquals(5, loaded.soundOn);
        assertEquals(3, loaded.timestamp);
        assertEquals(1, loaded.unlocked);
    }

    @Test
    public void aNewPlayerStartsWithTwoPlantsAndThreeSlots() throws Exception {
        SaveData save = new SaveData();
        save.sunCount = 9;
        save.load();
        assertEquals(0, save.sunCount);
        assertEquals(1, save.key[0]);
        assertEquals(1, save.key[4]);
        assertEquals(0, save.key[1]);
        assertEquals(3, save.soundOn);
        RecordStore store = RecordStore.openRecordStore("SUNNET_PVZC", true);
        store.addRecord(new byte[1], 0, 1);
        store.addRecord(new byte[1], 0, 1);
        store.deleteRecord(1); // a store that cannot give record 1
        store.closeRecordStore();
        save.sunCount = 9;
        save.load();
        assertEquals(0, save.sunCount);
    }
}
