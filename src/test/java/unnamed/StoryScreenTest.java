package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static unnamed.ScreenFixture.press;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * A new game tells the three story pages, each closed with fire, then the first stage loads; the
 * text lines end at CR LF or at LF alone.
 */
public class StoryScreenTest {
    @Test
    public void threePagesThenTheStage() throws Exception {
        ScreenFixture.install();
        GameConstants game = new GameConstants();
        game.frameTime = 1 << 20;
        StoryScreen story = new StoryScreen(game);
        story.begin();
        // Key 0 presses must not turn the pages.
        for (int i = 0; i != 20; i++) {
            press(story, 0);
        }
        assertFalse(story.isDone());
        byte next = -1;
        // Stops once the story is done, so next holds what the closing press returned.
        for (int i = 0; i != 20 && !story.isDone(); i++) {
            next = press(story, 16);
        }
        // State 5 loads the first stage.
        assertEquals(5, next);
    }

    @Test
    public void aTextLineEndsAtCrLfOrAtLfAlone() throws Exception {
        // The last line has no line end, so the end of the stream ends it.
        ByteArrayInputStream text = new ByteArrayInputStream("one\r\ntwo\nthree".getBytes("UTF-8"));
        // One buffer serves every call and must hold the longest line.
        byte[] buffer = new byte[64];
        assertEquals("one", FixedRandom.readLine(text, buffer));
        assertEquals("two", FixedRandom.readLine(text, buffer));
        assertEquals("three", FixedRandom.readLine(text, buffer));
    }
}
