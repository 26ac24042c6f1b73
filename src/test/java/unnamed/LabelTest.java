/*
 * Checks how Label wraps, measures, centres and draws text with the shipped bitmap font, recording
 * each glyph drawn as its x, y and width.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.game.gameflow.Phone;

public class LabelTest {
    private static final byte[] WHITE = {-1, -1, -1, -1, 0};

    @BeforeClass
    public static void phone() throws Exception {
        Phone.install();
    }

    @Test
    public void wrapsAtSpacesToItsWidthAndMeasuresTheLines() throws Exception {
        BitmapFont font = new BitmapFont("/sfont.bmf");
        char[] text = "aaa bbb ccc ddd".toCharArray();
        // The wrap width fits "aaa bbb " exactly, so the text breaks into two lines of two words
        // each.
        short width = (short) font.measureWidth(text, 0, 8);
        Label label = new Label();
        label.setText(font, text, WHITE, 0, width, (short) 0, true);

        // The label's width is that of its longest line, without the trailing space.
        assertEquals(font.measureWidth(text, 0, 7), label.getWidth());
        assertEquals(2 * font.getHeight(), label.getHeight());
        assertSame(text, label.getText());

        RecordingLoader loader = new RecordingLoader();
        loader.camera.x = 3;
        loader.camera.y = 4;
        label.paint(loader);
        // Only the 12 letters are drawn; glyph 6, the first c, starts the second line at the left
        // edge, one font height lower.
        assertEquals(12, loader.glyphs.size());
        assertEquals(3, loader.glyphs.get(0)[0]);
        assertEquals(4, loader.glyphs.get(0)[1]);
        assertEquals(3, loader.glyphs.get(6)[0]);
        assertEquals(4 + font.getHeight(), loader.glyphs.get(6)[1]);
        int[] last = loader.glyphs.get(11);
        assertEquals(3 + font.measureWidth(text, 8, 7), last[0] + last[2]);
    }

    @Test
    public void centresInItsBoxAndDrawsLaterChangesToTheText() throws Exception {
        BitmapFont font = new BitmapFont("/sfont.bmf");
        char[] text = {'1', '0'};
        Label label = new Label();
        label.setText(font, text, WHITE, 48, (short) 100, (short) 40, false);
        // The label keeps the array itself, so this change shows up in the next paint.
        text[0] = 'W';

        RecordingLoader loader = new RecordingLoader();
        label.paint(loader);
        assertEquals(100, label.getWidth());
        // Centred in the 100 by 40 box: x = (100 - text width) / 2 and y = (40 - font height) / 2.
        assertEquals((100 - font.measureWidth(text, 0, 2)) / 2, loader.glyphs.get(0)[0]);
        assertEquals((40 - font.getHeight()) / 2, loader.glyphs.get(0)[1]);
        assertEquals(font.charWidth('W'), loader.glyphs.get(0)[2]);
        assertTrue(font.charWidth('W') > font.charWidth('1'));
    }
}
