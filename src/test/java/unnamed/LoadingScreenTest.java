/*
 * Begins and steps the level choice, moves down a given number of times and confirms, then checks
 * the stage chosen and what was saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.ScreenFixture.press;

import org.junit.Before;
import org.junit.Test;

/**
 * The level choice: any of the 40 stages for "Select level", the stages reached for "Re-play".
 */
public class LoadingScreenTest {
    private GameConstants game;
    private LoadingScreen choice;

    @Before
    public void setUp() throws Exception {
        ScreenFixture.install();
        game = new GameConstants();
        choice = new LoadingScreen(game);
    }

    private byte pick(int downs) {
        choice.begin();
        choice.step();
        for (int i = 0; i != downs; i++) {
            press(choice, 4);
        }
        return press(choice, 16);
    }

    @Test
    public void selectLevelStartsThereAndSavesIt() {
        assertEquals(5, pick(4));
        assertEquals(5, game.stageNumber);
        SaveData save = new SaveData();
        save.load();
        // Starting stage 5 this way saves 4, the stage before it, as both the unlocked count and
        // the last stage.
        assertEquals(4, save.unlockedStages);
        assertEquals(4, save.lastStage);
    }

    @Test
    public void replayStopsAtTheStagesReached() {
        SaveData save = new SaveData();
        save.unlockedStages = 2;
        save.save();
        game.unlockedOnly = true;
        // Five steps down would reach stage 6; with two stages reached, the choice stops at 2.
        assertEquals(5, pick(5));
        assertEquals(2, game.stageNumber);
    }
}
