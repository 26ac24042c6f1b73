package unnamed;

/**
 * A lawn item bought for a stage, one per lane at the house end: type 0 the grass cutter, type 1
 * the toy ship (water lanes). Once an enemy reaches it, it runs down its lane to the far edge and
 * kills every enemy it meets; grassCutterUsed or toyShipUsed then marks the item used up.
 */
public final class Zombie extends Actor {
    private GameConstants game;
    private byte type;
    private boolean running;

    /**
     * The footprint is always 5 px tall, with depth taken from the image height. anchorY raises
     * the image so its bottom edge lines up with that strip.
     */
    public Zombie(GameConstants game, int x, int y, byte type) {
        GameImage[] frames = type == 0 ? GameSprites.grassCutterImages : GameSprites.toyShipImages;
        this.game = game;
        this.type = type;
        this.node = new Animation(frames);
        this.x = x;
        this.y = y;
        this.width = frames[0].getWidth() << 16;
        this.height = 5 << 16;
        this.depth = frames[0].getHeight() << 16;
        this.anchorY = (short) (5 - frames[0].getHeight());
    }

    public final void onHit(Actor other) {
        if (!running) {
            // Only the first contact starts the run and marks the item used. Every contact,
            // including the first, deals 1000 damage.
            running = true;
            ((Animation) node).configure(1, 0, 1, 100, 0);
            if (type == 0) {
                game.grassCutterUsed = true;
            } else {
                game.toyShipUsed = true;
            }
        }
        ((Body) other).takeDamage((short) 1000, (byte) 0, (byte) 0);
    }

    /** Runs at 120 pixels a second once started. */
    public final void advance(int delta) {
        if (running) {
            // One second (delta 1 << 16) adds 120 px. In the test the cutter moves from -10 to
            // 110.
            x += FixedRandom.mulFixed(delta, 120 << 16);
        }
    }

    /**
     * Nothing can damage it. The item leaves the field only by running past the right edge.
     */
    public final boolean canBeHitBy(Actor other) {
        return false;
    }

    public final boolean isDead() {
        return x > GameConstants.fieldWidth;
    }
}
