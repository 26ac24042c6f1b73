package unnamed;

/**
 * Moves a node to a point at a set speed (16.16 pixels per second), each axis on its own, one
 * step per paint. It stops when the node has arrived.
 */
public final class ScrollAnimator extends TrackedEntity {
    private SpriteNode target;
    private int speed;
    private int currentX;
    private int currentY;
    private int destX;
    private int destY;
    private boolean moving;

    /**
     * A null target stops the animator.
     */
    public final void start(SpriteNode target, int speed, short toX, short toY) {
        this.target = target;
        this.speed = speed;
        this.destX = toX << 16;
        this.destY = toY << 16;
        this.moving = target != null;
        if (moving) {
            // Kept in 16.16 so that steps under a pixel add up across frames, while the node
            // itself takes whole pixels.
            this.currentX = target.x << 16;
            this.currentY = target.y << 16;
        }
    }

    public final void paint(ImageLoader loader) {
        if (!moving) {
            return;
        }
        // 60 px/s over a 0.05 s frame gives a 3 px step.
        int step = FixedRandom.mulFixed(speed, loader.getCamera().elapsed);
        currentX = approach(currentX, destX, step);
        currentY = approach(currentY, destY, step);
        target.setPosition((short)(currentX >> 16), (short)(currentY >> 16));
        // Each axis moves at full speed on its own, so a diagonal move goes faster than speed. It
        // stops only once both axes arrive.
        moving = currentX != destX || currentY != destY;
    }

    private static int approach(int from, int to, int step) {
        if (from < to) {
            // Clamped to the destination, so it never overshoots and the != test in paint can end
            // the move.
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
