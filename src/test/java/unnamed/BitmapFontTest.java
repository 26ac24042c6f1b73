/*
 * Loads the shipped bitmap font and checks two things: that it can draw all of the game's texts in
 * both languages, and that glyph pixels and widths follow the colour and style bytes given to
 * setColors.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import org.junit.Test;

public class BitmapFontTest {
    /**
     * Walks a String, a char array, or arrays of these nested to any depth, and fails on any
     * character other than space or newline that has no positive width; other values, null
     * included, are skipped.
     */
    private static void drawable(BitmapFont font, Object text) {
        if (text instanceof String) {
            text = ((String) text).toCharArray();
        }
        if (text instanceof char[]) {
            for (char c : (char[]) text) {
                if (c != ' ' && c != '\n') {
                    assertTrue("no glyph for " + c, font.charWidth(c) > 0);
                }
            }
        } else if (text != null && text.getClass().isArray()) {
            for (int i = 0; i != Array.getLength(text); ++i) {
                drawable(font, Array.get(text, i));
            }
        }
    }

    private static int lines(BitmapFont font, String file) throws Exception {
        InputStream in = BitmapFontTest.class.getResourceAsStream(file);
        byte[] buffer = new byte[255];
        int count = 0;
        // Reads while the stream reports bytes left; each line must be non-empty and drawable, and
        // the method returns the number of lines.
        while (in.available() != 0) {
            String line = FixedRandom.readLine(new DataInputStream(in), buffer);
            assertTrue(file + " line " + count, line.length() > 0);
            drawable(font, line);
            ++count;
        }
        return count;
    }

    @Test
    public void holdsEveryCharacterOfTheTextsInBothLanguages() throws Exception {
        BitmapFont font = new BitmapFont("/sfont.bmf");
        for (Field field : LocalizedText.class.getFields()) {
            drawable(font, field.get(null));
        }
        for (String lang : new String[] {"e", "v"}) {
            // The line counts are the same for each language, so a translation with a missing or
            // extra line fails here.
            assertEquals(3, lines(font, "/story_" + lang + ".txt"));
            assertEquals(11, lines(font, "/items_" + lang + ".txt"));
            assertEquals(42, lines(font, "/descpt_" + lang + ".txt"));
        }
    }

    @Test
    public void drawsGlyphsInTheLoadedColourAndWidensBoldOnes() throws Exception {
        BitmapFont font = new BitmapFont("/sfont.bmf");
        font.setColors(new byte[] {-1, 0x12, 0x34, 0x56, 0});
        int plain = font.charWidth('H');
        int[] pixels = (int[]) font.getGlyph('H');
        // The layout packs the row stride of the pixel array in its high 16 bits and the glyph
        // height in its low 16, as the assertion below checks.
        int stride = font.getGlyphLayout() >> 16;
        int set = 0;
        for (int y = 0; y != font.getHeight(); ++y) {
            for (int x = 0; x != plain; ++x) {
                int p = pixels[y * stride + x];
                // With colour bytes -1, 0x12, 0x34, 0x56, every set pixel reads 0xFF123456 and
                // every other pixel reads 0.
                assertTrue(p == 0 || p == 0xFF123456);
                set += p != 0 ? 1 : 0;
            }
        }
        assertTrue(set > 10);
        assertEquals(font.getHeight(), font.getGlyphLayout() & 0xFFFF);

        font.setColors(BitmapFont.buildStyleBytes(0xFFFFFFFF, (byte) 0));
        assertEquals(plain + 1, font.charWidth('H'));
        // Two glyphs measure as two widths plus one tracking gap between them.
        assertEquals(2 * (plain + 1) + font.getTracking(), font.measureWidth(new char[] {'H', 'H'}, 0, 2));
    }
}
