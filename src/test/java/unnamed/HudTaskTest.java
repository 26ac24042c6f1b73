/*
 * Steps the guide task. Its first step asks for the dialog state with text in the current
 * language, and its second step ends it. The extra tip appears only once the save marks it as
 * unlocked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The guide is the dialog (12) in the player's language; once it is closed the menu is back. The
 * key 8 line comes only with the tip.
 */
public class HudTaskTest {
    @Before
    public void setUp() throws Exception {
        ScreenFixture.install();
    }

    @Test
    public void theGuideShowsInTheLanguageThenEnds() {
        GameConstants game = new GameConstants();
        game.language = 1;
        HudTask guide = new HudTask(game);
        guide.begin();
        guide.step();
        assertEquals(12, guide.nextState());
        assertEquals(0, game.dialogYesNo);
        // With language 1, the text opens with that language's shop tips and offers no yes/no
        // choice.
        assertTrue(game.dialogText.startsWith(LocalizedText.plantShopTips[1]));
        guide.step();
        assertTrue(guide.isDone());
        assertEquals(-1, guide.nextState());
    }

    @Test
    public void theKeyEightTipShowsOnlyOnceEarned() {
        GameConstants game = new GameConstants();
        HudTask guide = new HudTask(game);
        guide.begin();
        guide.step();
        assertFalse(game.dialogText.indexOf(LocalizedText.tipMessages[0]) >= 0);
        SaveData save = new SaveData();
        save.unlocked = 1;
        save.save();
        // Begun again after the save, the guide now shows the tip saved just above.
        guide.begin();
        guide.step();
        assertTrue(game.dialogText.indexOf(LocalizedText.tipMessages[0]) >= 0);
    }
}
