package unnamed;

/**
 * An invisible box on the field that tells its owner about every enemy in it, each frame that the
 * enemy stays there (its bucket is paired only with the enemies' buckets). end() ends it: the
 * owners call it once they are dead or done.
 */
public final class FireEmitter extends Actor {
    private final Listener owner;
    private boolean ended;

    public FireEmitter(Listener owner, int x, int y, int z, int width, int height, int depth) {
        this.owner = owner;
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
        this.depth = depth;
        // An empty group node: the emitter is placed like any actor but draws nothing.
        node = new ActionList();
    }

    public final void end() {
        ended = true;
    }

    public final void onHit(Actor other) {
        // After end() the pairs can still be tested until the next update takes the emitter off;
        // ended keeps the owner from hearing of them.
        if (!ended) {
            owner.onEnemyInRange(other);
        }
    }

    public final void advance(int delta) {
    }

    public final boolean canBeHitBy(Actor other) {
        // Nothing hits the emitter; it reports only through onHit.
        return false;
    }

    public final boolean isDead() {
        return ended;
    }
}
