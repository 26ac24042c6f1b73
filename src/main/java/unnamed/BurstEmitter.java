/*
 * Sits in one 30-by-36 lawn cell and, on a repeating timer, fires five star missiles outward at
 * once. The constructor creates the missiles once, and each burst in advance restarts those same
 * five Missile objects and adds them to GameConstants.actors. Positions and speeds are fixed point
 * with 16 fraction bits.
 */
package unnamed;

public final class BurstEmitter extends Entity {
    /**
     * Together with BURST_DY, index p gives star p's direction, and every pair has length 80; for
     * example, index 2 is (64, 48), since 64² + 48² = 80².
     */
    private static int[] BURST_DX = new int[]{
            0, 80 * 65536, 64 * 65536, 0, -80 * 65536};
    private static int[] BURST_DY = new int[]{
            -80 * 65536, 0, 48 * 65536, 80 * 65536, 0};
    private Missile[] stars;
    /**
     * Starts at 0, so the first advance call fires a burst at once.
     */
    private int burstTimer;

    public BurstEmitter(byte row, byte col, GameSprites sprites) {
        super(row, col, sprites);
        Animation anim;
        (anim = new Animation(GameSprites.starImages)).configure(
                1, 0, 1, 2000, 0);
        this.node = anim;
        this.x = (col * 30 + (30
                - GameSprites.starImages[0].getWidth()) / 2) << 16;
        this.y = (row * 36 + (36 >> 1)) << 16;
        this.width = GameSprites.starImages[0].getWidth() << 16;
        this.height = 3 * 65536;
        this.depth = (GameSprites.starImages[0].getHeight() - 3) << 16;
        this.anchorY = (short) (-GameSprites.starImages[0]
                .getHeight() >> 1);
        this.health = 8;
        this.stars = new Missile[5];
        for (int n = 0; n != 5; n++) {
            this.stars[n] = new Missile();
        }
    }

    public final byte getKind() {
        return 20;
    }

    public final void onHit(Actor other) {
    }

    public final void advance(int elapsed) {
        // A timer of 0 means fire now: all five stars launch in their fixed directions at
        // once, then the timer restarts at 7 units.
        if (this.burstTimer == 0) {
            for (int p = 0; p != 5; p++) {
                this.stars[p].start(
                        null,
                        this.x + 10 * 65536,
                        this.y + 3 * 65536,
                        2 * 65536,
                        BURST_DX[p], BURST_DY[p],
                        Missile.STAR_SHOT);
                GameConstants.actors.add(this.stars[p], 1);
            }
            this.burstTimer = 7 * 65536;
        } else {
            this.burstTimer -= elapsed;
            // Clamping to 0 makes the next advance call fire instead of counting further below
            // zero.
            if (this.burstTimer < 0) {
                this.burstTimer = 0;
            }
        }
    }
}
