package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The drawing surface seen by the scene graph: loads and slices images, keeps the clip and the
 * camera, and draws one frame at a time. GameScreen2 is the one implementation.
 */
public interface ImageLoader {
    /**
     * Pixel sizes in short, as in GameImage.
     */
    short getScreenWidth();
    short getScreenHeight();
    void initialize();
    GameImage loadImage(String name) throws IOException;
    GameImage[] loadFrames(String name, short sliceW, short sliceH) throws IOException;
    GameImage cropFrame(GameImage source, short x, short y, short w, short h, int angle, byte flip);
    int getDrawOrigin();
    void setClip(short clipX, short clipY, short clipWidth, short clipHeight);
    long packClip();
    void draw(GameImage drawable);
    void markTime();
    void advanceFrame(boolean clear, int clearColor, long deltaMs);
    void flush();
    Displayable getDisplayable();
    Graphics getGraphics2();
    /**
     * Painters change this shared camera in place and must put it back, as Board does.
     */
    GridPoint getCamera();
}
