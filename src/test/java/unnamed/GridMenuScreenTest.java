/*
 * Opens the main menu over a fresh GameConstants after ScreenFixture.install, moves to an entry
 * and activates it. Each test then checks the returned state and the fields the entry set.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ScreenFixture.press;

import org.junit.Before;
import org.junit.Test;

/**
 * Where each main menu entry leads, and the way straight on to the next stage after a won one.
 */
public class GridMenuScreenTest {
    private GameConstants game;
    private GridMenuScreen menu;

    @Before
    public void setUp() throws Exception {
        ScreenFixture.install();
        game = new GameConstants();
    }

    /**
     * Stores a save whose unlocked count and last stage are both the given number.
     */
    private void saveProgress(int stages) {
        SaveData save = new SaveData();
        save.unlockedStages = (short) stages;
        save.lastStage = (short) stages;
        save.save();
    }

    /** Opens the menu and activates entry i with the keys. */
    private byte choose(int entry) {
        // Setting backToMenu keeps the menu open at its first step instead of going straight on to
        // the next stage.
        game.backToMenu = true;
        menu = new GridMenuScreen(game, null);
        menu.begin();
        menu.step();
        for (int i = 0; i != entry; i++) {
            press(menu, 4);
        }
        // Returns the state that the activating key produces, or -1 when the entry leads nowhere.
        return press(menu, 16);
    }

    @Test
    public void continueGoesToTheStageAfterTheLastOnlyWithASave() {
        assertEquals(-1, choose(0));
        assertFalse(menu.isDone());
        saveProgress(3);
        // With 3 stages saved, Continue sets stage 4 and leaves with state 5.
        assertEquals(5, choose(0));
        assertEquals(4, game.stageNumber);
        assertTrue(menu.isDone());
    }

    @Test
    public void newGameClearsTheSaveAndTellsTheStory() {
        saveProgress(3);
        assertEquals(13, choose(1));
        assertEquals(1, game.stageNumber);
        SaveData save = new SaveData();
        save.load();
        // New game has wiped the unlocked count from the save.
        assertEquals(0, save.unlockedStages);
    }

    @Test
    public void replayAndSelectLevelOpenTheLevelChoice() {
        saveProgress(2);
        assertEquals(8, choose(2));
        assertTrue(game.unlockedOnly);
        assertTrue(game.replaying);
        // Entry 7 opens the same level choice as entry 2, but with neither flag set.
        assertEquals(8, choose(7));
        assertFalse(game.unlockedOnly);
        assertFalse(game.replaying);
    }

    @Test
    public void languageGuideAndQuit() {
        assertEquals(-1, choose(3));
        assertEquals(1, game.language);
        assertEquals(11, choose(5));
        assertFalse(menu.isDone());
        choose(6);
        assertTrue(game.quitRequested);
        assertTrue(menu.isDone());
    }

    @Test
    public void afterAWonStageTheNextStageFollows() {
        saveProgress(5);
        game.backToMenu = false;
        menu = new GridMenuScreen(game, null);
        menu.begin();
        menu.step();
        assertTrue(menu.isDone());
        // With backToMenu false, the first step finishes the menu and queues state 5 for stage 6,
        // one past the saved 5.
        assertEquals(5, menu.nextState());
        assertEquals(6, game.stageNumber);
    }
}
