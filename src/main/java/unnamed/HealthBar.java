package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Horizontal bar that fills from the right, with marks at given values and a cursor at the current
 * value.
 */
public final class HealthBar extends SpriteNode {
    private static GameImage barImage[] = null;
    private static GameImage markImage = null;
    private static GameImage cursorImage = null;
    
    private GameImage leftCap;
    private GameImage rightCap;
    private short segments[];
    private int maxValue;
    private int value;
    private int trackWidth;
    private Board trackSprite;
    
    public HealthBar(int segs[], int maxValue, short width) {
        this.maxValue = maxValue;
        segments = new short[segs.length];
        // The bar is built from 4-pixel tiles; width must be at least 8 so that both end tiles
        // fit.
        int nSegs = width >> 2;
        byte idx[];
        idx = new byte[nSegs];
        idx[0] = 0; idx[nSegs - 1] = 2;
        // Leaves a 3-pixel border on each side; for width 40, trackWidth is 40 - 6 = 34.
        trackWidth = (nSegs << 2) - 6;
        for(int i = 0; i != segs.length; ++i) {
            // Mark position in pixels, computed as segs[i] / maxValue * trackWidth; maxValue must
            // not be zero.
            segments[i] = FixedRandom.fixedRound(FixedRandom.mulFixed(FixedRandom.divFixed(segs[i], maxValue), (trackWidth) << 16));
        }
        for(int i = 1; i != (nSegs - 1); ++i) {
            idx[i] = 1;
        }
        trackSprite = new Board();
        trackSprite.setTiles(barImage, idx, (short)nSegs, (short)1);
        leftCap = markImage;
        rightCap = cursorImage;
    }
    
    public final void paint(ImageLoader gfx) {
        Graphics g = gfx.getGraphics2();
        GridPoint cam = gfx.getCamera();
        short v = FixedRandom.fixedRound(FixedRandom.mulFixed(trackWidth << 16, FixedRandom.divFixed(value, maxValue)));
        // Upper track
        g.setColor(0xFFFA6767);
        g.fillRect(3 + trackWidth - v + cam.column, 4 + cam.row, v, 4);
        // Lower track
        g.setColor(0xFFDF0303);
        g.fillRect(3 + trackWidth - v + cam.column, 8 + cam.row, v, 4);
        // Filler track
        g.setColor(0xFF000000);
        g.fillRect(3 + cam.column, 4 + cam.row, trackWidth - v, 8);
        trackSprite.paint(gfx);
        short cx;
        cx = cam.column;
        for(int i = 0; i != segments.length; ++i) {
            // cam is changed temporarily to place each image and restored at the end.
            cam.column = (short)(trackWidth - segments[i] + cx + 3);
            gfx.draw(leftCap);
        }
        cam.column = (short)(3 + cx + trackWidth - v - 6);
        // The cursor is drawn 14 pixels above the bar.
        cam.row -= 14;
        gfx.draw(rightCap);
        cam.column = cx;
        cam.row += 14;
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
            if(barImage != null) {
                return;
            }
            try {
                barImage = GameConstants.imageLoader.loadFrames("/bar/bar.png", (short)4, (short)16);
                markImage = GameConstants.imageLoader.loadImage("/bar/mark.png");
                cursorImage = GameConstants.imageLoader.loadImage("/bar/cursor.png");
            }
            catch(IOException e) {}
        }
        else {
            barImage = null;
            markImage = null;
            cursorImage = null;
        }
    }
}
