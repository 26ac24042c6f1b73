/*
 * Canvas that acts as the game's image loader and drawing surface. initialize blocks until the
 * canvas is shown, then creates the stage and camera and sets the clip to the full screen;
 * graphics stays null until then, so setClip and draw need initialize to run first. loadFrames
 * cuts a sheet into SpriteFrame slices, draw passes the camera position to SpriteFrame.draw, and
 * advanceFrame turns elapsed time into the 16.16 camera.elapsed value that Animation.paint reads.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class GameScreen2
extends BaseCanvas
implements ImageLoader
{
    private Graphics graphics;
    private SceneNode stage;
    private GridPoint camera;

    private short clipX;
    private short clipY;
    private short clipWidth;
    private short clipHeight;

    public final short getScreenWidth()
    {
        return (short)getWidth();
    }

    public final short getScreenHeight()
    {
        return (short)getHeight();
    }

    /**
     * Spins with Thread.yield until isShown is true, holding the calling thread until the screen
     * is displayed.
     */
    public final void initialize()
    {
        while (!isShown())
        {
            Thread.yield();
        }

        this.lastTime = 0L;
        this.stage = new SceneNode();
        this.camera = new GridPoint();
        this.graphics = getGraphics();
        this.stage.attach(this);
        this.camera.y = (this.camera.x = 0);
        this.offset = (this.frameCount = 0);

        setClip((short)0, (short)0, (short)getWidth(), (short)getHeight());
    }

    public final GameImage loadImage(String name) throws IOException
    {
        return new SpriteFrame(name);
    }

    /**
     * Slices are laid out row by row; for example, a 90x36 sheet with 30x36 slices gives three
     * frames at x 0, 30 and 60. Pixels past the last whole slice are dropped, and a sheet narrower
     * or shorter than one slice returns null.
     */
    public final GameImage[] loadFrames(String name, short sliceW, short sliceH) throws IOException
    {
        int sliceY = 0;
        int sliceX = 0;
        SpriteFrame source = new SpriteFrame(name);

        int cols = source.getWidth() / sliceW;
        int rows = source.getHeight() / sliceH;
        int count = cols * rows;

        if (count == 0)
        {
            return null;
        }

        int rowsLeft = rows;
        int frame = 0;
        GameImage[] frames = new GameImage[count];
        while (rowsLeft != 0)
        {
            int colsLeft = cols;
            while (colsLeft != 0)
            {
                frames[frame++] = new SpriteFrame(
                    source, (short)sliceX, (short)sliceY,
                    sliceW, sliceH, 0, (byte)0);
                // sliceX moves across the columns and sliceY down the rows; both are passed on to
                // SpriteFrame in that order.
                sliceX += sliceW;
                colsLeft--;
            }
            sliceY += sliceH;
            sliceX = 0;
            rowsLeft--;
        }
        return frames;
    }

    public final GameImage cropFrame(
        GameImage source, short x, short y, short w, short h,
        int angle, byte flip)
    {
        // The cast fails for any GameImage that is not a SpriteFrame.
        return new SpriteFrame((SpriteFrame)source, x, y,
            w, h, angle, flip);
    }

    public GameScreen2()
    {
        setFullScreenMode(true);
    }

    public final void paint(Graphics g)
    {
        super.paint(g);
    }

    public final int getDrawOrigin()
    {
        return 0;
    }

    public final void setClip(short clipX, short clipY, short clipWidth, short clipHeight)
    {
        this.clipX = clipX;
        this.clipY = clipY;
        this.clipWidth = clipWidth;
        this.clipHeight = clipHeight;
        this.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Packs x, y, width and height as 16-bit fields from high to low, masking the lower three so a
     * negative value cannot spill into the field above. Example: clip 0, 0, 240, 320 packs to
     * 0xF00140.
     */
    public final long packClip()
    {
        return ((long)this.clipX << 48L) |
               (((long)this.clipY & 0xFFFFL) << 32L) |
               (((long)this.clipWidth & 0xFFFFL) << 16L) |
               ((long)this.clipHeight & 0xFFFFL);
    }

    public final void draw(GameImage drawable)
    {
        ((SpriteFrame)drawable).draw(this.graphics,
            this.camera.x, this.camera.y);
    }

    private long lastTime;
    private short offset;

    public final void markTime()
    {   
        lastTime = System.currentTimeMillis();
    }

    /**
     * A negative deltaMs measures the time since lastTime and clamps it to 0..100 ms; any other
     * value is used as given. lastTime only moves on by the delta used, so markTime must set the
     * base first, or every measured delta stays at the 100 ms cap.
     */
    public final void advanceFrame(boolean clear, int clearColor, long deltaMs)
    {
        if (clear)
        {
            graphics.setColor(clearColor);
            graphics.fillRect(0, 0, getWidth(), getHeight());
        }
        long deltaTime;
        if (deltaMs < 0L)
        {
            deltaTime = System.currentTimeMillis() - lastTime;
            if (deltaTime < 0L)
            {
                deltaTime = 0L;
            }
            else if (deltaTime > 100L)
            {
                deltaTime = 100L;
            }
        }
        else
        {
            deltaTime = deltaMs;
        }

        // Converts milliseconds to 16.16 seconds; for example, 50 ms gives (50 << 16) / 1000 =
        // 3276.
        camera.elapsed = ((int)deltaTime << 16) / 1000;

        lastTime = lastTime + deltaTime;
    }

    public final void flush()
    {
        flushGraphics();
    }

    public final Displayable getDisplayable()
    {
        return this;
    }

    public final Graphics getGraphics2()
    {
        return this.graphics;
    }

    public final SceneNode getStage()
    {
        return this.stage;
    }

    public final GridPoint getCamera()
    {
        return camera;
    }

    private short frameCount;
}
