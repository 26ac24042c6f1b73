package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static unnamed.ScreenFixture.press;

import org.junit.Test;

/**
 * A new game tells the three story pages, each closed with fire, then the first stage loads.
 */
public class StoryScreenTest {
    @Test
    public void threePagesThenTheStage() throws Exception {
        ScreenFixture.install();
        GameConstants game = new GameConstants();
        game.rowCount = 1 << 20;
        StoryScreen story = new StoryScreen(game);
        story.start2();
        for (int i = 0; i != 20; i++) {
            press(story, 0);
        }
        assertFalse(story.isDone());
        byte next = -1;
        for (int i = 0; i != 20 && !story.isDone(); i++) {
            next = press(story, 16);
        }
        assertEquals(5, next);
    }
}
