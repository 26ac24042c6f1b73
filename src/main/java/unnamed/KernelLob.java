package unnamed;

/**
 * A corn thrower's lob: a kernel, or a butter, thrown in an arc from the plant onto the enemy it
 * aims at, following it along the lane, with its shadow on the ground below. It hits when it
 * lands: a kernel for 1, a butter for 2 and a stun, and the butter then sits on the enemy's head.
 */
public final class KernelLob extends Actor {
    /** Time in the air and the top of the arc, 16.16. */
    private static final int FLIGHT = 3 << 14;
    /**
     * FLIGHT, 3 << 14, is 0.75 s. RISE is how far the arc stands above the straight line at
     * mid-flight: 4 * RISE * part * (1 - part) is RISE at part 0.5.
     */
    private static final int RISE = 30 << 16;

    private final Enemy target;
    private final boolean butter;
    private final int startX;
    private final int startZ;
    private final ImageNode shadow;
    private int time;

    public KernelLob(int x, int z, Enemy target, boolean butter) {
        this.x = startX = x;
        this.z = startZ = z;
        // Just in front of the target, so that it lands over it.
        this.y = target.y + 1;
        this.target = target;
        this.butter = butter;
        node = new ImageNode(butter ? GameSprites.cornButters[0] : GameSprites.cornKernels[0]);
        shadow = new ImageNode(GameSprites.nutShadow);
        shadow.x = (short) (node.getWidth() - shadow.getWidth() >> 1);
        SpriteNode.appendChild(shadow, node);
        width = node.getWidth() << 16;
        height = 1 << 16;
        depth = node.getHeight() << 16;
        anchorY = (short) -node.getHeight();
    }

    public final void advance(int delta) {
        // Capped so that part ends at exactly 1.0 and time == FLIGHT is reached.
        time = Math.min(time + delta, FLIGHT);
        // part runs from 0 to 1 in 16.16: time 3 << 13 gives 1 << 15, half way.
        int part = FixedRandom.divFixed(time, FLIGHT);
        int endZ = target.z + target.depth / 2;
        // Aims at the middle of the target's current box each frame, so the lob follows it as it
        // walks.
        x = startX + FixedRandom.mulFixed(target.x + (target.width - width >> 1) - startX, part);
        z = startZ + FixedRandom.mulFixed(endZ - startZ, part)
            + FixedRandom.mulFixed(4 * RISE, FixedRandom.mulFixed(part, (1 << 16) - part));
        // This cancels z and anchorY, so the shadow's middle stays on the ground at the lob's
        // base.
        shadow.y = (short) ((z >> 16) + node.getHeight() - shadow.getHeight() / 2);
        // It lands once. A target already dying takes nothing, and the lob still ends.
        if (time == FLIGHT && target.canBeHitBy(this)) {
            Animation splat = new Animation(butter ? GameSprites.cornButters : GameSprites.cornKernels);
            splat.configure(21, 0, 1, 150, 2);
            splat.setPosition((short) 4, (short) 2);
            SpriteNode.appendChild(splat, target.node);
            if (butter) {
                target.showButter(true);
                target.takeDamage((short) 2, (byte) 0, (byte) 1);
            } else {
                target.takeDamage((short) 1, (byte) 0, (byte) 0);
            }
        }
    }

    public final void onHit(Actor other) {
    }

    public final boolean canBeHitBy(Actor other) {
        return false;
    }

    public final boolean isDead() {
        // Taken off in the same update in which it lands.
        return time == FLIGHT;
    }
}
