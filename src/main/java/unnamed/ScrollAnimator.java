package unnamed;

/**
 * Moves a node to a point at a set speed (16.16 pixels per second), each axis on its own, one
 * step per paint. It stops when the node has arrived.
 */
public final class ScrollAnimator extends TrackedEntity {
    private SpriteNode target;
    private int speed;
    private int x;
    private int y;
    private int destX;
    private int destY;
    private boolean moving;

    /**
     * A null target stops the animator.
     */
    public final void start(SpriteNode target, int speed, short x, short y) {
        this.target = target;
        this.speed = speed;
        this.destX = x << 16;
        this.destY = y << 16;
        this.moving = target != null;
        if (moving) {
            this.x = target.x << 16;
            this.y = target.y << 16;
        }
    }

    public final void paint(ImageLoader loader) {
        if (!moving) {
            return;
        }
        int step = FixedRandom.mulFixed(speed, loader.getCamera().cost);
        x = approach(x, destX, step);
        y = approach(y, destY, step);
        target.setPosition((short)(x >> 16), (short)(y >> 16));
        moving = x != destX || y != destY;
    }

    private static int approach(int from, int to, int step) {
        if (from < to) {
            return from + step < to ? from + step : to;
        }
        return from - step > to ? from - step : to;
    }

    public final boolean isMoving() {
        return moving;
    }

    public final SpriteNode getTarget() {
        return target;
    }
}
