/*
 * Stands in for the device screen without a display. Image loads return blank images of the asked
 * size, and each draw stores the image with a copy of the camera position at that moment. setClip
 * both keeps the current clip and logs it. The Graphics it hands out logs each drawImage call as
 * position and size. Tests read the three lists afterwards and set camera.elapsed to control frame
 * time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Headless drawing surface for the node tests: records every image drawn (with the camera where
 * it was drawn), every clip set and every glyph drawn through its Graphics.
 */
final class RecordingLoader implements ImageLoader {
    final GridPoint camera = new GridPoint();
    final List<Object[]> draws = new ArrayList<Object[]>();
    final List<int[]> clips = new ArrayList<int[]>();
    final List<int[]> glyphs = new ArrayList<int[]>();
    /**
     * The clip starts as the whole 240 by 320 screen, the size getScreenWidth and getScreenHeight
     * report.
     */
    short clipX, clipY, clipW = 240, clipH = 320;

    private final Graphics graphics = new Graphics() {
        public void drawImage(Image glyph, int x, int y, int anchor) {
            glyphs.add(new int[] {x, y, glyph.getWidth(), glyph.getHeight()});
        }
    };

    static GameImage image(final int w, final int h) {
        return new GameImage() {
            public short getWidth() { return (short) w; }
            public short getHeight() { return (short) h; }
        };
    }

    public short getScreenWidth() { return 240; }
    public short getScreenHeight() { return 320; }
    public void initialize() { }
    public GameImage loadImage(String name) { return image(20, 20); }
    public GameImage[] loadFrames(String name, short w, short h) { return new GameImage[] {image(w, h)}; }
    public GameImage cropFrame(GameImage s, short x, short y, short w, short h, int a, byte f) { return image(w, h); }
    public int getDrawOrigin() { return 0; }

    public void setClip(short x, short y, short w, short h) {
        clipX = x; clipY = y; clipW = w; clipH = h;
        clips.add(new int[] {x, y, w, h});
    }

    public long packClip() {
        // Packs x, y, w and h as 16-bit fields from the top of the long down. The masks keep a
        // negative value's sign bits out of the higher fields, and x needs none because its extra
        // bits shift out. For example, x = -1 gives 0xFFFF in the top field only.
        return (long) clipX << 48 | ((long) clipY & 0xFFFF) << 32 | ((long) clipW & 0xFFFF) << 16 | (long) clipH & 0xFFFF;
    }

    public void draw(GameImage image) {
        // The camera coordinates are copied into a new array, so later camera moves leave earlier
        // records unchanged.
        draws.add(new Object[] {image, new int[] {camera.x, camera.y}});
    }

    public void markTime() { }
    public void advanceFrame(boolean clear, int color, long ms) { }
    public void flush() { }
    public Displayable getDisplayable() { return null; }
    public Graphics getGraphics2() { return graphics; }
    public GridPoint getCamera() { return camera; }
}
