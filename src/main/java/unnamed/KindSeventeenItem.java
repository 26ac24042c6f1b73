package unnamed;

/**
 * Magnet (kind 17): when an enemy, on the ground or in the air, comes within two cells of it in
 * its lane (its emitter, getEmitter) it zaps it with a spark, which hurts it and holds it to a
 * quarter of its speed for a while (Enemy.setFrozen); then it charges for 10 s.
 */
public final class KindSeventeenItem extends ArrowMenuItem implements Listener {
    /**
     * Its box starts 60 px (two 30 px cells) left of it, is 150 px long and one 36 px row deep;
     * all values are 16.16.
     */
    private FireEmitter emitter;
    private Animation spark;
    private int charge;

    public KindSeventeenItem(byte row, byte col, GameSprites res) {
        super(row, col, res);
        head = new Animation(GameSprites.magnetImages);
        ((Animation)head).configure(1, 0, 1, 300, 0);
        spark = new Animation(GameSprites.electricImages);
        spark.configure(1, 0, 1, 100, 0);
        spark.setPosition((short)3, (short)-6);
        spark.visible = false;
        SpriteNode.appendChild(spark, head);
        depth = 34 * 65536;
        buildStem((short)-4, (short)-16);
        health = 8;
        emitter = new FireEmitter(this, x - (60 << 16), row * 36 << 16, 0, 150 << 16, 36 << 16, 1 << 24);
    }

    public final byte getKind() {
        return 17;
    }

    public final void onHit(Actor other) {
    }

    public final void onEnemyInRange(Object enemy) {
        // A dead magnet ends its emitter instead of zapping.
        if (health <= 0) {
            emitter.end();
        } else if (charge == 0) {
            ((Body)enemy).takeDamage((short)1, (byte)0, (byte)4);
            // 10 s in 16.16. No other zap comes until onFrame has counted this back down to
            // exactly 0.
            charge = 10 << 16;
        }
    }

    protected final void onFrame(int elapsed) {
        charge -= elapsed;
        // Clamped at 0 so that onEnemyInRange's charge == 0 test can come true.
        if (charge < 0) {
            charge = 0;
        }
        // The spark shows for the first half second of the charge.
        spark.visible = charge > 19 << 15;
    }

    public final FireEmitter getEmitter() {
        return emitter;
    }
}
