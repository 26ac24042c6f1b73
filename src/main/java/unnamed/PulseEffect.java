/*
 * An actor that slides left across the field and drops a pulse Shot into each cell column it
 * enters. init must run before advance, since it builds the sprite and the one Shot reused for
 * every pulse. isDead reports true once the whole sprite is left of x = 0.
 */
package unnamed;

final class PulseEffect extends Actor {
    private Shot pulse;
    private byte lastColumn;

    public PulseEffect(ExplosionSprite explosion) {
    }

    public final void init(int posX, int posY) {
        this.node = new Animation(Enemy.sweeperFrames);
        ((Animation) this.node).configure(1, 0, 1, 75, 0);
        this.x = posX;
        this.y = posY;
        this.z = 0;
        this.width = this.node.getWidth() << 16;
        this.height = 5 * 65536;
        this.depth = this.node.getHeight() - 5 << 16;
        this.anchorY = (short) (5 - this.node.getHeight());
        this.pulse = new Shot();
        this.lastColumn = Byte.MAX_VALUE;
    }

    public final void onHit(Actor actor) {
    }

    public final void advance(int elapsed) {
        // Moves left at 80 pixels per whole unit of elapsed time.
        this.x -= FixedRandom.mulFixed(elapsed, 80 * 65536);

        int column;
        // A pulse is sent once for each new 30-pixel column entered; lastColumn starts at
        // Byte.MAX_VALUE so the first column fires.
        if ((column = (this.x >> 16) / 30) < this.lastColumn) {
            // The shot covers the full cell, snapped to its column and row start; for example, y
            // of 80 pixels gives 80 / 36 * 36 = 72.
            this.pulse.init(column * 30 << 16,
                    (this.y >> 16) / 36 * 36 << 16,
                    0, 30 * 65536, 36 * 65536, 40 * 65536,
                    (short) 5, (byte) 0, (byte) 0);
            GameConstants.actors.add(this.pulse, 8);
            this.lastColumn = (byte) column;
        }
    }

    public final boolean canBeHitBy(Actor actor) {
        return false;
    }

    public final boolean isDead() {
        return this.x <= -this.node.getWidth()
                << 16;
    }
}
