package unnamed;

final class PulseEffect extends Actor {
    private Shot pulse;
    private byte lastStep;

    public PulseEffect(ExplosionSprite explosion) {
    }

    public final void init(int posX, int posY) {
        this.node = new Animation(Enemy.sweeperFrames);
        ((Animation) this.node).configure(1, 0, 1, 75, 0);
        this.posX = posX;
        this.posY = posY;
        this.posZ = 0;
        this.sizeX = this.node.width() << 16;
        this.sizeY = 5 * 65536;
        // Subtraction binds before the shift: (height - 5) << 16.
        this.sizeZ = this.node.height() - 5 << 16;
        this.offsetY = (short) (5 - this.node.height());
        this.pulse = new Shot();
        this.lastStep = Byte.MAX_VALUE;
    }

    public final void onHit(Actor actor) {
    }

    public final void tick(int elapsed) {
        // Moves left at 80 pixels per unit in 16.16 fixed point.
        this.posX -= FixedRandom.mulFixed(elapsed, 80 * 65536);

        int step;
        // A pulse is sent once for each new 30-pixel column entered; lastStep starts at
        // Byte.MAX_VALUE so the first column fires.
        if ((step = (this.posX >> 16) / 30) < this.lastStep) {
            // The pulse covers one 30x36 cell, with y snapped to the row.
            this.pulse.init(step * 30 << 16,
                    (this.posY >> 16) / 36 * 36 << 16,
                    0, 30 * 65536, 36 * 65536, 40 * 65536,
                    (short) 5, (byte) 0, (byte) 0);
            GameConstants.screen.spawn(this.pulse, 8);
            this.lastStep = (byte) step;
        }
    }

    public final boolean blocks(Actor actor) {
        return false;
    }

    public final boolean isDone() {
        // Done once the sprite is fully off the left edge.
        return this.posX <= -this.node.width()
                << 16;
    }
}
