/*
 * Round-trips SaveData through the in-memory record store that ScreenFixture installs for each
 * test. It also checks that load falls back to the new-player defaults when there is no save or
 * when record 1 cannot be read.
 */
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
        // A fresh in-memory store each time, so no save carries over between tests.
        ScreenFixture.install();
    }

    @Test
    public void whatIsSavedIsLoadedAgain() {
        SaveData save = new SaveData();
        save.quantities[20] = 42;
        save.unlockedStages = 7;
        save.lastStage = 6;
        save.boughtItems = 9;
        save.slotCount = 5;
        save.purchaseCount = 3;
        save.unlocked = 1;
        save.save();
        SaveData loaded = new SaveData();
        loaded.load();
        assertEquals(42, loaded.quantities[20]);
        assertEquals(7, loaded.unlockedStages);
        assertEquals(6, loaded.lastStage);
        assertEquals(9, loaded.boughtItems);
        assertEquals(5, loaded.slotCount);
        assertEquals(3, loaded.purchaseCount);
        assertEquals(1, loaded.unlocked);
    }

    @Test
    public void aNewPlayerStartsWithTwoPlantsAndThreeSlots() throws Exception {
        SaveData save = new SaveData();
        save.unlockedStages = 9;
        // With nothing stored, load overwrites fields set beforehand: unlockedStages drops from 9
        // to 0, and only the first and fifth quantities are 1.
        save.load();
        assertEquals(0, save.unlockedStages);
        assertEquals(1, save.quantities[0]);
        assertEquals(1, save.quantities[4]);
        assertEquals(0, save.quantities[1]);
        assertEquals(3, save.slotCount);
        // Opens the store by the name the save uses, creating it, and adds two records so that
        // deleting the first leaves the store non-empty.
        RecordStore store = RecordStore.openRecordStore("SUNNET_PVZC", true);
        store.addRecord(new byte[1], 0, 1);
        store.addRecord(new byte[1], 0, 1);
        store.deleteRecord(1); // a store that cannot give record 1
        store.closeRecordStore();
        save.unlockedStages = 9;
        save.load();
        assertEquals(0, save.unlockedStages);
    }
}
