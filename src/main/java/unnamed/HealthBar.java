/*
 * Draws a horizontal gauge over a tiled frame, filling from the right edge leftwards in proportion
 * to value / maxValue. A mark image sits at each segment threshold, and a cursor image sits above
 * the fill edge. loadImages(true) must run before construction, because the constructor copies the
 * static images. Positions use the 16.16 helpers in FixedRandom and are drawn relative to the
 * camera, which paint shifts and then restores.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class HealthBar extends SpriteNode {
    private static GameImage barTiles[] = null;
    private static GameImage markImage = null;
    private static GameImage cursorImage = null;
    
    private GameImage mark;
    private GameImage cursor;
    private short markOffsets[];
    private int maxValue;
    private int value;
    private int trackWidth;
    private Board trackSprite;
    
    public HealthBar(int segs[], int maxValue, short width) {
        this.maxValue = maxValue;
        markOffsets = new short[segs.length];
        // The frame uses width / 4 tiles: frame 0 at the left end, 2 at the right, and 1 between;
        // width needs at least 8 so the two ends are separate tiles. The inner track is 6 pixels
        // narrower, so width 64 gives 16 tiles and trackWidth 58.
        int tileCount = width >> 2;
        byte tileFrames[];
        tileFrames = new byte[tileCount];
        tileFrames[0] = 0; tileFrames[tileCount - 1] = 2;
        trackWidth = (tileCount << 2) - 6;
        for(int i = 0; i != segs.length; ++i) {
            // Each mark sits at segs[i] / maxValue of the track; with trackWidth 58, a segment at
            // 50 of 100 lands 29 pixels from the right end.
            markOffsets[i] = FixedRandom.fixedRound(FixedRandom.mulFixed(FixedRandom.divFixed(segs[i], maxValue), (trackWidth) << 16));
        }
        for(int i = 1; i != (tileCount - 1); ++i) {
            tileFrames[i] = 1;
        }
        trackSprite = new Board();
        trackSprite.setTiles(barTiles, tileFrames, (short)tileCount, (short)1);
        mark = markImage;
        cursor = cursorImage;
    }
    
    public final void paint(ImageLoader gfx) {
        Graphics g = gfx.getGraphics2();
        GridPoint cam = gfx.getCamera();
        short v = FixedRandom.fixedRound(FixedRandom.mulFixed(trackWidth << 16, FixedRandom.divFixed(value, maxValue)));
        // Upper track
        g.setColor(0xFFFA6767);
        // The fill of v pixels is right-aligned inside the 3-pixel border, with a lighter upper
        // half and a darker lower half; black covers the rest to the left.
        g.fillRect(3 + trackWidth - v + cam.x, 4 + cam.y, v, 4);
        // Lower track
        g.setColor(0xFFDF0303);
        g.fillRect(3 + trackWidth - v + cam.x, 8 + cam.y, v, 4);
        // Filler track
        g.setColor(0xFF000000);
        g.fillRect(3 + cam.x, 4 + cam.y, trackWidth - v, 8);
        trackSprite.paint(gfx);
        short startColumn;
        startColumn = cam.x;
        for(int i = 0; i != markOffsets.length; ++i) {
            // Marks are measured from the track's right end, matching the fill direction.
            cam.x = (short)(trackWidth - markOffsets[i] + startColumn + 3);
            gfx.draw(mark);
        }
        // The cursor is drawn 14 pixels above and 6 pixels left of the fill's left edge; the
        // camera is then put back so later nodes are unaffected.
        cam.x = (short)(3 + startColumn + trackWidth - v - 6);
        cam.y -= 14;
        gfx.draw(cursor);
        cam.x = startColumn;
        cam.y += 14;
    }
    
    public final short getWidth() {
        return (short)(trackWidth + 6);
    }
    
    public final short getHeight() {
        return 16;
    }
    
    public final void setValue(int v) {
        value = v;
    }
    
    public static void loadImages(boolean load) {
        if(load) {
            if(barTiles != null) {
                return;
            }
            try {
                barTiles = GameConstants.imageLoader.loadFrames("/bar/bar.png", (short)4, (short)16);
                markImage = GameConstants.imageLoader.loadImage("/bar/mark.png");
                cursorImage = GameConstants.imageLoader.loadImage("/bar/cursor.png");
            }
            catch(IOException e) {}
        }
        else {
            barTiles = null;
            markImage = null;
            cursorImage = null;
        }
    }
}
