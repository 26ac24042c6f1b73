/*
 * Abstract font metrics: subclasses supply glyphs, widths, height and tracking, and measureWidth
 * combines charWidth and getTracking to find how wide a run of text is.
 */
package unnamed;

public abstract class TextMeasurer
{
    public abstract void setColors(byte[] data);
    public abstract Object getGlyph(char c);

    public abstract int getGlyphLayout();
    public abstract int getHeight();
    public abstract int charWidth(char c);
    public abstract int getTracking();

    /**
     * Returns the widest line in chars from start for len characters, with the end clamped to the
     * array; null or empty ranges give 0. Each glyph adds its width plus tracking, and a word's
     * trailing tracking is taken back at a space, a newline or the end. Example: "ab c" with glyph
     * width 5, space 3 and tracking 1 gives 6, 12, 14, 20, then 19.
     */
    public final int measureWidth(
        char[] chars, int start, int len)
    {
        if (chars == null)
        {
            return 0;
        }

        int end = start + len;
        if (end > chars.length)
        {
            end = chars.length;
        }
        if (end <= start)
        {
            return 0;
        }

        int maxWidth = 0;
        int pos;
        char c;

        boolean inWord = false;
        int lastWidth = 0;
        int width = 0;
        for (pos = start; pos != end; ++pos)
        {
            c = chars[pos];
            
            if (c == '\n')
            {
                lastWidth = inWord ? width - getTracking() : width;
                if (lastWidth > maxWidth)
                {
                    maxWidth = lastWidth;
                }
                width = 0;
                inWord = false;
            }
            else if (c == ' ')
            {
                width += charWidth(' ');
                if (inWord)
                {
                    width -= getTracking();
                }
                inWord = false;
            }
            else
            {
                width += charWidth(c) + getTracking();
                inWord = true;
            }
        }
        if (inWord)
        {
            width -= getTracking();
        }
        lastWidth = width;
        if (lastWidth > maxWidth)
        {
            maxWidth = lastWidth;
        }
        return maxWidth;
    }
}
