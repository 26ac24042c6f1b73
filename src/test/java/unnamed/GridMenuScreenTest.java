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

    private void saveProgress(int stages) {
        SaveData save = new SaveData();
        save.sunCount = (short) stages;
        save.coinCount = (short) stages;
        save.save();
    }

    /** Opens the menu and activates entry i with the keys. */
    private byte choose(int entry) {
        game.gameOver = true;
        menu = new GridMenuScreen(game, null);
        menu.start2();
        menu.step();
        for (int i = 0; i != entry; i++) {
            press(menu, 4);
        }
        return press(menu, 16);
    }

    @Test
    public void continueGoesToTheStageAfterTheLastOnlyWithASave() {
        assertEquals(-1, choose(0));
        assertFalse(menu.isDone());
        saveProgress(3);
        assertEquals(5, choose(0));
        assertEquals(4, game.spawnY);
        assertTrue(menu.isDone());
    }

    @Test
    public void newGameClearsTheSaveAndTellsTheStory() {
        saveProgress(3);
        assertEquals(13, choose(1));
        assertEquals(1, game.spawnY);
        SaveData save = new SaveData();
        save.load();
        assertEquals(0, save.sunCount);
    }

    @Test
    public void replayAndSelectLevelOpenTheLevelChoice() {
        saveProgress(2);
        assertEquals(8, choose(2));
        assertTrue(game.won);
        assertTrue(game.dragging);
        assertEquals(8, choose(7));
        assertFalse(game.won);
        assertFalse(game.dragging);
    }

    @Test
    public void languageGuideAndQuit() {
        assertEquals(-1, choose(3));
        assertEquals(1, game.lastCol);
        assertEquals(11, choose(5));
        assertFalse(menu.isDone());
        choose(6);
        assertTrue(game.loaded);
        assertTrue(menu.isDone());
    }

    @Test
    public void afterAWonStageTheNextStageFollows() {
        saveProgress(5);
        game.gameOver = false;
        menu = new GridMenuScreen(game, null);
        menu.start2();
        menu.step();
        assertTrue(menu.isDone());
        assertEquals(5, menu.nextState());
        assertEquals(6, game.spawnY);
    }
}
