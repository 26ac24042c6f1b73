package unnamed;

// Animation over a range of frames that can also run
// a set number of frames and then stop.
public final class Animation
    extends SpriteNode
{
    private GameImage[] frames;
    private int framePosition;

    private int framesLeft;

    // frame duration, 16.16 seconds
    private int frameTime;

    // frame range
    private int minFrame;
    private int maxFrame; 
    private int endFrame; 

    // direction
    private boolean forward;
    private boolean playing;
    private boolean counted;
    private boolean stopOnEnd;


    /**
     * A stop-on-end animation removes itself from the scene on the first render after it stops.
     */
    public final void paint(ImageLoader loader)
    {
        if (stopOnEnd && !playing)
        {
            unlink();
            return;
        }
        if (frames == null)
        {
            return;
        }
        if (playing)
        {
            advance(loader.getCamera().elapsed);
        }
        loader.draw(frames[FixedRandom.fixedRound(framePosition)]);
    }

    public final short getWidth()
    {
        if (frames == null)
        {
            return 0;
        }
        return frames[0].getWidth();
    }

    public final short getHeight()
    {
        if (frames == null)
        {
            return 0;
        }
        return frames[0].getHeight();
    }

    public final int getCurrentFrame()
    {
        return FixedRandom.fixedRound(framePosition);
    }

    public final boolean isPlaying()
    {
        return playing;
    }

    /**
     * dt and frameTime are both in 16.16 seconds, so step is in 16.16 frames. The position then wraps
     * back into minFrame..maxFrame.
     */
    public final void advance(int dt)
    {
        int step = FixedRandom.divFixed(dt, frameTime);

        if (forward)
        {
            framePosition = framePosition + step;
        }
        else
        {
            framePosition = framePosition - step;
        }

        if (counted)
        {
            // A counted animation stops after frameCount frames and rests on endFrame, the frame
            // that many steps from where it began.
            framesLeft -= step;
            if (framesLeft <= 0)
            {
                playing = false;
                framePosition = endFrame << 16;
            }
        }

        int range = ((maxFrame - minFrame) + 1) << 16;
        while (FixedRandom.fixedRound(framePosition) < minFrame)
        {
            framePosition += range;
        }
        while (FixedRandom.fixedRound(framePosition) > maxFrame)
        {
            framePosition -= range;
        }
    }

    public final void setFrame(int frame)
    {
        this.framePosition = frame << 16;
    }

    static final int REVERSE = 2;
    static final int COUNTED = 4;
    static final int STOP_ON_END = 0x10;

    /**
     * Flag bit 1 starts playback. A frameMs of -1 keeps the current frameTime; for example 250 ms
     * gives (250 << 16) / 1000 = 16384.
     */
    public final void configure(int flags,
        int newMinFrame, int newMaxFrame, int frameMs, int frameCount)
    {
        this.playing = (flags & 1) != 0;
        this.forward = (flags & REVERSE) == 0;
        this.counted = (flags & COUNTED) != 0;
        this.stopOnEnd = (flags & STOP_ON_END) != 0;
        
        if (frameMs != -1)
        {
            this.frameTime = (frameMs << 16) / 1000;
        }
        this.minFrame = newMinFrame;
        this.maxFrame = newMaxFrame;
        if (counted)
        {
            this.framesLeft = frameCount << 16;
            if (forward)
            {
                // Worked example: frame 1, range 0..2, frameCount 5 gives (1 - 0 + 5) % 3 + 0 =
                // 0.
                this.endFrame = ((FixedRandom.fixedRound(this.framePosition) -
                    newMinFrame + frameCount) %
                    (newMaxFrame - newMinFrame + 1)) +
                    newMinFrame;
            }
            else
            {
                this.endFrame = newMaxFrame -
                    ((newMaxFrame -
                    FixedRandom.fixedRound(this.framePosition) +
                    frameCount) %
                    (newMaxFrame - newMinFrame + 1));
            }
        }
    }

    public final void setFrames(GameImage[] frames)
    {
        this.frames = frames;
    }

    public Animation(GameImage[] frames)
    {
        this.frames = frames;
    }
}
