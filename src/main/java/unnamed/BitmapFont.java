/*
 * Loads a 1-bit glyph sheet from a resource and measures each glyph's inked width once at load. On
 * request it renders one glyph into a shared ARGB buffer. setColors fixes the colour and style
 * that later charWidth and getGlyph calls use, so it must run before glyphs are drawn in a new
 * style. getGlyph unpacks the glyph's rows into rowBits, shifts each band of rows for slant,
 * expands bits into pixels (widening lit pixels for bold) and paints the underline row. It returns
 * the same pixels array on every call, so the contents hold only until the next call, and
 * getGlyphLayout gives that array's stride and row count.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Renders glyphs from a packed 1-bit-per-pixel font resource into an ARGB pixel buffer, with
 * optional bold, slant and underline styles.
 */
public final class BitmapFont extends TextMeasurer {
    /**
     * Style bits come from the fifth byte given to setColors; slant and bold each widen characters
     * by one pixel.
     */
    private static final int L_BOLD  = 1;
    private static final int L_SLANT = 2;
    private static final int L_UNDERLINE = 4;
    /**
     * Glyphs 0 to 93 are the printable ASCII characters 33 to 126 in order; any further glyphs are
     * matched through extraChars.
     */
    private static final int ASCII_GLYPHS = 94;

    /**
     * Character codes for glyphs ASCII_GLYPHS onward, read in glyph order; null when the font has
     * no extra glyphs.
     */
    private int extraChars[];
    private int bytesPerRow;
    private int maxWidth;
    private int glyphCount;
    private int glyphWidths[];
    private byte glyphData[];
    private int height;
    private int spaceWidth;
    private int tracking;
    private int baseLine;
    private int slantWidth;
    private int glyphBytes;
    private int pixelStride;
    private int rowBits[];
    private int pixels[];
    private int style;
    private int styleWidth;
    private int fgColor;
    
    public BitmapFont(String path) throws IOException {
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
        // After 26 skipped bytes the header holds big-endian unsigned 16-bit fields, followed by
        // 120 more skipped bytes before the extra character codes.
        in.skipBytes(26);
        glyphCount = in.readUnsignedShort();
        maxWidth   = in.readUnsignedShort();
        height     = in.readUnsignedShort();
        tracking = in.readUnsignedShort();
        spaceWidth = in.readUnsignedShort();
        baseLine   = in.readUnsignedShort();
        slantWidth  = in.readUnsignedShort();
        in.skip(30 << 2);
        if(glyphCount > ASCII_GLYPHS) {
            extraChars = new int[glyphCount - ASCII_GLYPHS];
            int i = 0, c = glyphCount - ASCII_GLYPHS;
            while(c-- != 0) {
                extraChars[i++] = in.readInt();
            }
        }
        // Bytes per bitmap row is maxWidth rounded up to whole bytes: maxWidth 12 gives 1, then 2
        // after the remainder check.
        bytesPerRow = (byte)(maxWidth >> 3);
        if((maxWidth & 7) != 0) {
            ++bytesPerRow;
        }
        glyphWidths = new int[glyphCount];
        // Glyph bitmaps are stored back to back, each being height rows of bytesPerRow bytes, with
        // the leftmost pixel in the most significant bit.
        glyphData = new byte[glyphCount * bytesPerRow * height];
        in.readFully(glyphData);
        in.close();
        computeWidths();
        glyphBytes = bytesPerRow * height;
        // Each pixel row is one pixel wider than maxWidth, plus slantWidth, to leave room for the
        // bold and slant styles.
        pixelStride = maxWidth + 1 + slantWidth;
        pixels = new int[pixelStride * height];
        rowBits = new int[glyphBytes];
    }
    
    /**
     * Space is never looked up in the glyph table; every other character adds the style widening
     * from setColors.
     */
    public final int charWidth(char c) {
        return (c == 32? spaceWidth : glyphWidths[glyphIndex(c)]) + styleWidth;
    }
    
    public final int getHeight() {
        return height;
    }
    
    public final int getTracking() {
        return tracking;
    }
    
    public final int getGlyphLayout() {
        // Packs the buffer stride into the high 16 bits and the row count into the low 16, so
        // stride 14 and height 12 give 0x000E000C.
        return (pixelStride << 16) | (height & 0xFFFF);
    }
    
    public final Object getGlyph(char c) {
        int index = glyphIndex(c);
        int rowShift, div, bandLeft;
        if((style & L_SLANT) == 0) {
            rowShift = 0;
            div = height;
        }
        else {
            // Splits the rows into slantWidth + 1 bands of div rows each, rounding up, so the top
            // band shifts right the most.
            if((height % (slantWidth + 1)) == 0) {
                // For height 12 and slantWidth 2, div is 4, so rows 0-3 shift right by 2, rows 4-7
                // by 1, and rows 8-11 stay; height 13 gives div 5, and the last band has three
                // rows.
                div = height / (slantWidth + 1);
            }
            else {
                div = (height / (slantWidth + 1)) + 1;
            }
            rowShift = slantWidth;
        }
        bandLeft = div;
        int i, idx;
        int a, bits;
        i = index * glyphBytes;
        idx = 0;
        while(idx != height) {
            a = 24;
            bits = 0;
            int n = bytesPerRow;
            while(n-- != 0) {
                // Row bytes are packed from bit 31 down, so the leftmost pixel lands in the sign
                // bit that the loops below test.
                bits |= (glyphData[i++] & 0xFF) << a;
                a -= 8;
            }
            rowBits[idx++] = bits >> rowShift;
            if(--bandLeft == 0) {
                --rowShift;
                bandLeft = div;
            }
        }
        if((style & L_BOLD) == 0) {
            int k, r, j;
            k = glyphIndex(c);
            r = 0;
            j = 0;
            int w = glyphWidths[k];
            while(j != height) {
                bits = rowBits[j++];
                i = r;
                int l;
                int pixel;
                l = w;
                while(l != 0) {
                    // Writes the glyph's measured width per row, reading pixels left to right by
                    // shifting the next bit into the sign position; columns further right in the
                    // row are not rewritten.
                    pixel = (bits & 0x80000000) != 0? fgColor : 0;
                    pixels[i++] = pixel;
                    bits <<= 1;
                    --l;
                }
                r += pixelStride;
            }
        }
        else {
            int k, r, j;
            k = glyphIndex(c);
            r = 0;
            j = 0;
            int w = glyphWidths[k];
            while(j != height) {
                bits = rowBits[j++];
                i = r;
                int l;
                int pixel;
                // A lit pixel is also written one column to the right, and the next pixel starts
                // at that second column. Bits 1,0 therefore become lit, lit, clear, so each row
                // spans w + 1 columns, which pixelStride leaves room for.
                boolean prevSet = false;
                l = w;
                while(l != 0) {
                    pixel = (bits & 0x80000000) != 0? fgColor : 0;
                    if(prevSet) {
                        pixels[++i] = pixel;
                    }
                    else {
                        pixels[i++] = pixel;
                        pixels[i] = pixel;
                    }
                    prevSet = pixel != 0;
                    bits <<= 1;
                    --l;
                }
                r += pixelStride;
            }
        }
        if((style & L_UNDERLINE) != 0) {
            int w, l, n;
            // The underline length is the character width including the style widening, drawn
            // along row baseLine.
            w = charWidth(c);
            l = pixelStride * baseLine;
            n = w;
            while(n != 0) {
                pixels[l++] = fgColor;
                --n;
            }
        }
        return pixels; 
    }
    
    public final void setColors(byte data[]) {
        // Bytes 0-3 are big-endian ARGB. Bytes 1-3 are masked because Java bytes sign-extend,
        // while byte 0's extension is shifted out. styleWidth is 1 for bold or slant and 2 for
        // both: style 3 gives 2, and underline alone (4) gives 0.
        fgColor = (data[0] << 24) | ((data[1] << 16) & 0x00FF0000) | ((data[2] << 8) & 0x0000FF00) | (data[3] & 0xFF);
        style = data[4];
        styleWidth = 0;
        int styleBits;
        if((styleBits = (style & 3)) != 0) {
            ++styleWidth;
            if(styleBits == 3) {
                ++styleWidth;
            }
        }
    }
    
    public static byte[] buildStyleBytes(int color, byte lstyle) {
        byte data[] = new byte[5];
        // Lays out the five bytes that setColors reads: the colour as big-endian ARGB, then a
        // style byte.
        data[0] = (byte)(color >>> 24);
        data[1] = (byte)(color >> 16);
        data[2] = (byte)(color >> 8);
        data[3] = (byte)(color);
        data[4] = 1;
        return data;
    }
    
    /**
     * A glyph's width is the rightmost inked column over all its rows, counted from 1 at the left;
     * a glyph with no set bits gets width 0.
     */
    private void computeWidths() {
        int rowStart = 0;
        // lastBits is how many bits of a row's last byte hold pixels, so scanning starts there and
        // skips the padding.
        byte lastBits = (byte)(maxWidth & 7);
        if(lastBits == 0) {
            lastBits = 8;
        }
        int nGlyphs = glyphCount;
        int column;
        int nHeight;
        int found;
        int nBytes;
        int i;
        int widest;
        int rowByte;
        int bit;
        int bitsLeft;
        while(nGlyphs != 0) {
            widest = 0;
            column = 0;
            nHeight = height;
            while(nHeight != 0) {
                bitsLeft = lastBits;
                // Scans a row from its last byte leftwards, one bit at a time, stopping at the
                // first set bit. With maxWidth 12 the last byte is shifted right by 4 so bit 0 is
                // column 12; columns 12 down to 9 are checked, then the previous byte covers 8
                // down to 1.
                i = (rowStart + bytesPerRow) - 1;
                found = 0;
                column = maxWidth;
                nBytes = bytesPerRow;
                while(nBytes != 0) {
                    rowByte = glyphData[i];
                    bit = rowByte >> (8 - bitsLeft);
                    while(bitsLeft != 0) {
                        if((bit & 1) != 0) {
                            if(column > widest) {
                                widest = column;
                            }
                            found = 1;
                            break;
                        }
                        --bitsLeft;
                        --column;
                        bit >>= 1;
                    }
                    if(found != 0) {
                        break;
                    }
                    bitsLeft = 8;
                    --i;
                    --nBytes;
                }
                // rowStart never resets between glyphs, because glyph bitmaps follow one another
                // with no gaps.
                rowStart += bytesPerRow;
                --nHeight;
            }
            glyphWidths[glyphCount - nGlyphs] = widest;
            --nGlyphs;
        }
    }
    
    private int glyphIndex(char c) {
        // Maps '!' (33) to 0 and '~' (126) to 93; other codes go through the extraChars search,
        // which gives -1 when nothing matches.
        if(c >= (32 + 1) && c <= (32 + ASCII_GLYPHS)) {
            return c - (32 + 1);
        }
        for(int i = extraChars.length - 1; i != -1; --i) {
            if(extraChars[i] == (int)c) {
                return ASCII_GLYPHS + i;
            }
        }
        return -1;
    }
}
