package unnamed;

// Animation over a range of frames that can also run
// a set number of frames and then stop.
public final class Animation
    extends SpriteNode
{
    private GameImage[] frames;
    private int position;

    private int loopRemaining;

    // frame duration, 16.16 seconds
    private int speed;

    // frame range
    private int minFrame;
    private int maxFrame; 
    private int startFrame; 

    // direction
    private boolean forward;
    private boolean playing;
    private boolean looping;
    private boolean stopOnEnd;


    /**
     * A stop-on-end animation removes itself from the scene on the first render after it stops.
     */
    public final void paint(ImageLoader canvas)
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
            advance(canvas.getCamera().cost);
        }
        canvas.draw(frames[FixedRandom.fixedRound(position)]);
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
        return FixedRandom.fixedRound(position);
    }

    public final boolean isPlaying()
    {
        return playing;
    }

    /**
     * dt and speed are both in 16.16 seconds, so step is in 16.16 frames. The position then wraps
     * back into minFrame..maxFrame.
     */
    public final void advance(int dt)
    {
        int step = FixedRandom.divFixed(dt, speed);

        if (forward)
        {
            position = position + step;
        }
        else
        {
            position = position - step;
        }

        if (looping)
        {
            // A counted animation stops after loopCount frames and rests on startFrame, the frame
            // that many steps from where it began.
            loopRemaining -= step;
            if (loopRemaining <= 0)
            {
                playing = false;
                position = startFrame << 16;
            }
        }

        int range = ((maxFrame - minFrame) + 1) << 16;
        while (FixedRandom.fixedRound(position) < minFrame)
        {
            position += range;
        }
        while (FixedRandom.fixedRound(position) > maxFrame)
        {
            position -= range;
        }
    }

    public final void setFrame(int newPos)
    {
        this.position = newPos << 16;
    }

    static final int REVERSE = 2;
    static final int COUNTED = 4;
    static final int STOP_ON_END = 0x10;

    /**
     * Flag bit 1 starts playback. An animSpeed of -1 keeps the current speed; for example 250 ms
     * gives (250 << 16) / 1000 = 16384.
     */
    public final void configure(int flags,
        int newMinFrame, int newMaxFrame, int animSpeed, int loopCount)
    {
        this.playing = (flags & 1) != 0;
        this.forward = (flags & REVERSE) == 0;
        this.looping = (flags & COUNTED) != 0;
        this.stopOnEnd = (flags & STOP_ON_END) != 0;
        
        if (animSpeed != -1)
        {
            this.speed = (animSpeed << 16) / 1000;
        }
        this.minFrame = newMinFrame;
        this.maxFrame = newMaxFrame;
        if (looping)
        {
            this.loopRemaining = loopCount << 16;
            if (forward)
            {
                // Worked example: position 1, range 0..2, loopCount 5 gives (1 - 0 + 5) % 3 + 0 =
                // 0.
                this.startFrame = ((FixedRandom.fixedRound(this.position) -
                    newMinFrame + loopCount) %
                    (newMaxFrame - newMinFrame + 1)) +
                    newMinFrame;
            }
            else
            {
                this.startFrame = newMaxFrame -
                    ((newMaxFrame -
                    FixedRandom.fixedRound(this.position) +
                    loopCount) %
                    (newMaxFrame - newMinFrame + 1));
            }
        }
    }

    public final void setFrames(GameImage[] nodes)
    {
        this.frames = nodes;
    }

    public Animation(GameImage[] firstFrame)
    {
        this.frames = firstFrame;
    }
}
