package unnamed;

/**
 * Corn thrower (kind 15): while an enemy is in its lane ahead (its emitter, getEmitter) it lobs
 * a kernel at it every 3 s (KernelLob); every fourth lob is a butter that also slows it.
 */
public final class ZombieWave extends Entity implements Listener {
    private FireEmitter emitter;
    private Animation arm;
    private Enemy target;
    private int reloadTimer;
    private byte lobs;

    public ZombieWave(byte row, byte col, GameSprites board) {
        super(row, col, board);
        GameImage body = GameSprites.cornBody;
        arm = new Animation(GameSprites.cornBranches);
        arm.configure(0, 0, 0, 0, 0);
        arm.setPosition((short)(body.getWidth() / 2 - 4), (short)(4 - arm.getHeight()));
        node = new ImageNode(body);
        SpriteNode.appendChild(arm, node);
        // The body is centred in its 30 px column and placed at the middle of its 36 px lane. The
        // shift applies to the whole sum.
        x = col * 30 + (30 - body.getWidth()) / 2 << 16;
        y = row * 36 + 18 << 16;
        width = body.getWidth() << 16;
        height = 5 << 16;
        depth = body.getHeight() - 5 << 16;
        anchorY = (short)(5 - body.getHeight());
        health = 8;
        // The range starts at the thrower's right edge and reaches the right edge of the field,
        // one 36 px lane tall.
        emitter = new FireEmitter(this, x + width, row * 36 << 16, 1 << 17,
            GameConstants.fieldWidth - (x + width), 36 << 16, 38 << 16);
    }

    public final byte getKind() {
        return 15;
    }

    public final void onHit(Actor other) {
    }

    public final void onEnemyInRange(Object enemy) {
        // A dead thrower ends its emitter, but the enemy reported in the same call is still taken
        // as the target.
        if (health <= 0) {
            emitter.end();
        }
        target = (Enemy)enemy;
    }

    public final void advance(int elapsed) {
        reloadTimer -= elapsed;
        // The timer is clamped at zero so that the first frame with a target after reloading
        // throws at once.
        if (reloadTimer < 0) {
            reloadTimer = 0;
        }
        if (reloadTimer == 0 && target != null) {
            // One swing of the arm, then the lob flies from the arm's top to the target.
            arm.configure(5, 0, 5, 60, 6);
            // Lobs are counted 1, 2, 3, 4: the first three are kernels, the fourth is a butter,
            // and the count then starts over.
            boolean butter = ++lobs == 4;
            if (butter) {
                lobs = 0;
            }
            GameConstants.actors.add(new KernelLob(x + width / 2, depth, target, butter), 7);
            // Three seconds in 16.16 fixed point.
            reloadTimer = 3 << 16;
        }
        // The target is cleared every frame, so a lob only goes at an enemy reported since the
        // last advance.
        target = null;
    }

    public final FireEmitter getEmitter() {
        return emitter;
    }
}
