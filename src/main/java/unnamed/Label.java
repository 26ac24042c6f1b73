package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text drawn glyph by glyph from a TextMeasurer, in the colour and style of a 5-byte A,R,G,B,style
 * array (see BitmapFont.setColors). A wrapping label breaks its lines at spaces to fit its width.
 * Flag 16 centres each line across the width and flag 32 centres the text down the height.
 */
public final class Label extends SpriteNode {
    private TextMeasurer font;
    private char[] text;
    private char[] lines;
    private byte[] colors;
    private int flags;
    private int lineCount;
    private short boxWidth;
    private short boxHeight;
    private short width;
    private short height;

    public final void setText(TextMeasurer font, String text, byte[] colors, int flags,
            short width, short height, boolean wrap) {
        setText(font, text.toCharArray(), colors, flags, width, height, wrap);
    }

    /**
     * The label keeps the array, so later changes to its characters are drawn; the size is
     * measured here. A width of 0 means the text's own width, a height of 0 its own height.
     */
    public final void setText(TextMeasurer font, char[] text, byte[] colors, int flags,
            short width, short height, boolean wrap) {
        this.font = font;
        this.text = text;
        this.colors = colors;
        this.flags = flags;
        this.boxWidth = width;
        this.boxHeight = height;
        // An unwrapped label shares the caller's array. A wrapped one copies it, so the '\n'
        // breaks never touch the text getText returns.
        lines = text;
        if (wrap) {
            lines = new char[text.length];
            System.arraycopy(text, 0, lines, 0, text.length);
            int start = 0;
            int space = -1;
            // Breaks happen only at a space already seen on the line, so a single word wider than
            // width stays on one line and overflows.
            for (int i = 0; i != lines.length; ++i) {
                if (lines[i] == '\n') {
                    start = i + 1;
                    space = -1;
                } else if (lines[i] == ' ') {
                    space = i;
                } else if (space != -1 && font.measureWidth(lines, start, i + 1 - start) > width) {
                    // The word that overflows goes to the next line.
                    lines[space] = '\n';
                    start = space + 1;
                    space = -1;
                }
            }
        }
        lineCount = 1;
        for (int i = 0; i != lines.length; ++i) {
            if (lines[i] == '\n') {
                ++lineCount;
            }
        }
        this.width = wrap || width == 0 ? (short)font.measureWidth(lines, 0, lines.length) : width;
        // With height 0, three lines of a 10 px font give 30.
        this.height = height == 0 ? (short)(lineCount * font.getHeight()) : height;
    }

    public final char[] getText() {
        return text;
    }

    /**
     * Spaces and tracking follow TextMeasurer.measureWidth, so a line is as wide as measured.
     */
    public final void paint(ImageLoader loader) {
        Graphics g = loader.getGraphics2();
        GridPoint camera = loader.getCamera();
        font.setColors(colors);
        // The glyph layout packs the sheet's row stride in its high 16 bits and the glyph's row
        // count in its low 16 bits.
        int stride = font.getGlyphLayout() >> 16;
        int rows = font.getGlyphLayout() & 0xFFFF;
        int tracking = font.getTracking();
        int y = camera.y;
        if ((flags & 32) != 0) {
            // The whole difference is halved: a 40 px box holding two 12 px lines starts 8 px
            // down.
            y += boxHeight - lineCount * font.getHeight() >> 1;
        }
        int start = 0;
        // With <= the text after the last '\n', and an empty text, still gets drawn once. start
        // then passes the length and the loop ends.
        while (start <= lines.length) {
            int end = start;
            while (end != lines.length && lines[end] != '\n') {
                ++end;
            }
            int x = camera.x;
            if ((flags & 16) != 0) {
                x += boxWidth - font.measureWidth(lines, start, end - start) >> 1;
            }
            boolean inWord = false;
            for (int i = start; i != end; ++i) {
                char c = lines[i];
                if (c == ' ') {
                    if (inWord) {
                        // No tracking is left between a word's last glyph and a space.
                        x -= tracking;
                    }
                    x += font.charWidth(' ');
                    inWord = false;
                } else {
                    int w = font.charWidth(c);
                    // An RGB image, not drawRGB: the emulator's drawRGB neither blends nor clips.
                    int[] glyph = (int[])font.getGlyph(c);
                    // Copies the glyph's rows out of the wider, strided sheet into a buffer
                    // exactly w wide.
                    int[] rgb = new int[w * rows];
                    for (int r = 0; r != rows; ++r) {
                        System.arraycopy(glyph, r * stride, rgb, r * w, w);
                    }
                    // The alpha flag is set, so transparent pixels blend with what is beneath.
                    g.drawImage(Image.createRGBImage(rgb, w, rows, true), x, y, Graphics.TOP | Graphics.LEFT);
                    x += w + tracking;
                    inWord = true;
                }
            }
            y += font.getHeight();
            start = end + 1;
        }
    }

    public final short getWidth() {
        return width;
    }

    public final short getHeight() {
        return height;
    }
}
