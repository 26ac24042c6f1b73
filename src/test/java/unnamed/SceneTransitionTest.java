package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The end of a stage: a win is saved as progress, the options tip shows once after five
 * purchases, a loss passes the ad slot.
 */
public class SceneTransitionTest {
    private GameConstants game;
    private SceneTransition end;

    @Before
    public void setUp() throws Exception {
        ScreenFixture.install();
        game = new GameConstants();
        game.saveData = new SaveData();
        game.stageNumber = 3;
        // 1 << 20 is 16 seconds in 16.16, so every timed step of the end finishes in one frame.
        game.frameTime = 1 << 20;
        GameConstants.imageLoader.getCamera().elapsed = 1 << 20;
        end = new SceneTransition(game);
    }

    /** Runs the end of a stage and returns the tasks it pushed, in order. */
    private String run() {
        String pushed = "";
        end.begin();
        end.step();
        // The banner moves on each paint.
        GameConstants.tree.getLayer(-1).head.prev.paint(GameConstants.imageLoader);
        // At most ten steps, keeping each state pushed.
        for (int i = 0; i != 10 && !end.isDone(); i++) {
            end.step();
            byte next = end.nextState();
            if (next != -1) pushed += next + " ";
        }
        assertTrue(end.isDone());
        return pushed;
    }

    @Test
    public void aWinIsSavedAndTheTipShowsOnceAfterFivePurchases() {
        game.saveData.purchaseCount = 4;
        // Four purchases are not enough for the tip.
        assertEquals("4 ", run());
        assertEquals(3, game.saveData.lastStage);
        assertEquals(1, game.saveData.unlockedStages);
        assertFalse(game.backToMenu);
        game.saveData.purchaseCount = 5;
        // At five the tip (12) comes before 4.
        assertEquals("12 4 ", run());
        assertEquals(1, game.saveData.unlocked);
        // The unlocked flag now set keeps the tip from showing again.
        assertEquals("4 ", run());
    }

    @Test
    public void aLossPassesTheAdSlotAndAReplayGoesBackToTheMenu() {
        // Enemies left on the field make this a loss.
        game.enemiesLeft = 2;
        game.replaying = true;
        assertEquals("14 4 ", run());
        assertEquals(0, game.saveData.unlockedStages);
        assertTrue(game.backToMenu);
    }
}
