/*
 * Spike entity whose level picks its sprite set and firing speed. onHit records contact in
 * hitPending, and the next advance rearms fireTimer. While the timer is positive and the animation
 * is idle, advance starts a counted run over frames 0..2 and sets firing. firing holds only until
 * the following advance, which is the window in which onHit deals damage. When the timer runs out,
 * the spikes return to frame 0 and stop.
 */
package unnamed;

public final class Shooter 
extends Entity
{
    /**
     * Indexed by level, so only levels 0 and 1 have a frame time here.
     */
    private static final int[] FIRE_FRAME_MS = new int[] { 500, 250 };
    private int fireTimer;
    private boolean firing;
    // set when something touched this since the last update
    private boolean hitPending;
    private byte level;

    public final void setLevel(byte level)
    {
        ((Animation)node).setFrames(GameSprites.spikeImages[level]);
        ((Animation)node).setFrame(0);
        ((Animation)node).configure(0, 0, 0, 0, 0);

        this.firing = false;
        this.hitPending = false;
        this.fireTimer = 0;

        this.level = level;
    }

    public final byte getKind()
    {
        return (byte)(level + 8);
    }

    /**
     * Damage is dealt only on the frame after a firing animation starts. Level 0 also sets health
     * to 0 when it touches kind 53.
     */
    public final void onHit(Actor other)
    {
        hitPending = true;
        if (firing)
        {
            ((Body)other).takeDamage((short)1, (byte)1,
                (byte)16);
            if (level == 0 && ((TypedEvent)other).getKind() ==
                53)
            {
                health = 0;
            } 
        }
    }

    public final void advance(int dt)
    {
        if (firing)
        {
            firing = false;
        }
        if (hitPending)
        {
            // Contact resets fireTimer to 0.5 s in 16.16; while it runs, the spikes keep
            // firing.
            this.fireTimer = 32768;
            hitPending = false;
        }
        this.fireTimer = this.fireTimer - dt;
        if (this.fireTimer <= 0)
        {
            this.fireTimer = 0;
            ((Animation)node).setFrame(0);
            ((Animation)node).configure(0, 0, 0, 0, 0);
        }
        else if (!((Animation)node).isPlaying())
        {
            ((Animation)node).setFrame(0);
            ((Animation)node).configure(5, 0, 2, 
                FIRE_FRAME_MS[level], 3);
            // Flags 5 mean play plus counted; three steps from frame 0 over 0..2 give endFrame (0
            // + 3) % 3 = 0, so each run rests on frame 0.
            firing = true;
        }
    }

    public Shooter(byte row, byte col, byte level, GameSprites board)
    {
        super(row, col, board);
        this.node = new Animation(null);
        ((Animation)node).configure(0, 0, 0, 0, 0);
        this.setLevel(level);

        // Centres the sprite in a 30-pixel column and sets y to the middle of a 36-pixel row; for
        // example, column 2 with a 20-pixel image gives x 65, and row 1 gives y 54, both in 16.16.
        this.x = (((30) * col + (30 - GameSprites.spikeImages[level][0].getWidth()) /
            2) << 16);
        this.y = ((36) * row + 18) << 16;
        this.z = 0;

        this.width = node.getWidth() << 16;

        this.height = 262144;
        this.depth = (node.getHeight() - 4) << 16;
        this.anchorY = (short)(4 -
            GameSprites.spikeImages[level][0].getHeight());
        health = 1;
    }
}
