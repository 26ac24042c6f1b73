/*
 * Implements ImageLoader with no display, so code that sizes and places things by image dimensions
 * can run in tests. Every image is an anonymous GameImage that only reports a width and a height.
 * Crops and frame sheets keep only their requested sizes, and every drawing, clipping and timing
 * call returns at once. The loader always reports a 240x320 screen, the same values install writes
 * into GameConstants.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Headless stand-in for the canvas in tests: images are bare sizes (an image is 20x20, a sheet
 * eight frames of the slice size) and drawing does nothing. install() makes it the game's loader.
 */
public final class TestImageLoader implements ImageLoader {
    /**
     * One GridPoint is shared by every getCamera call, so a change made through one call is seen
     * by later ones.
     */
    private final GridPoint camera = new GridPoint();

    public static void install() {
        GameConstants.imageLoader = new TestImageLoader();
        // Kept equal to getScreenWidth and getScreenHeight so the static fields and the loader
        // agree.
        GameConstants.screenWidth = 240;
        GameConstants.screenHeight = 320;
    }

    /** install(), the enemies' frames and an empty field 270 wide. */
    static void installField() {
        install();
        // Loads the enemy resources for both flag values, so a test can use either kind of enemy.
        Enemy.loadResources(false);
        Enemy.loadResources(true);
        // 270 in 16.16 fixed point.
        GameConstants.fieldWidth = 270 << 16;
        GameConstants.actors = new GameScreen(9, GameConstants.solidTiles);
    }

    /**
     * The sizes are cast to short, so values above 32767 wrap.
     */
    static GameImage image(final int w, final int h) {
        return new GameImage() {
            public short getWidth() {
                return (short) w;
            }

            public short getHeight() {
                return (short) h;
            }
        };
    }

    public short getScreenWidth() { return 240; }
    public short getScreenHeight() { return 320; }
    public void initialize() { }
    public GameImage loadImage(String name) { return image(20, 20); }

    public GameImage[] loadFrames(String name, short sliceW, short sliceH) {
        // Always 8 frames, whatever the sheet's name or the slice size.
        GameImage[] frames = new GameImage[8];
        for (int i = 0; i != frames.length; ++i) {
            frames[i] = image(sliceW, sliceH);
        }
        return frames;
    }

    /**
     * Only the requested width and height survive; the source, offsets, angle and flip are
     * ignored.
     */
    public GameImage cropFrame(GameImage source, short x, short y, short w, short h, int angle, byte flip) {
        return image(w, h);
    }

    public int getDrawOrigin() { return 0; }
    public void setClip(short clipX, short clipY, short clipWidth, short clipHeight) { }
    public long packClip() { return 0; }
    public void draw(GameImage drawable) { }
    public void markTime() { }
    public void advanceFrame(boolean clear, int clearColor, long deltaMs) { }
    public void flush() { }
    public Displayable getDisplayable() { return null; }
    public Graphics getGraphics2() { return null; }
    public GridPoint getCamera() { return camera; }
}
