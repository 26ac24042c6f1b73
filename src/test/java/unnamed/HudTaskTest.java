package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The guide is the dialog (12) in the player's language; once it is closed the menu is back.
 */
public class HudTaskTest {
    @Test
    public void theGuideShowsInTheLanguageThenEnds() {
        GameConstants game = new GameConstants();
        game.lastCol = 1;
        HudTask guide = new HudTask(game);
        guide.start2();
        guide.step();
        assertEquals(12, guide.nextState());
        assertEquals(0, game.speed);
        assertTrue(game.playerName.startsWith(LocalizedText.plantShopTips[1]));
        guide.step();
        assertTrue(guide.isDone());
        assertEquals(-1, guide.nextState());
    }
}
