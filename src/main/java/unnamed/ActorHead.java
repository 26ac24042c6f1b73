package unnamed;

/**
 * Sentinel of a CollisionGrid bucket: never drawn, never hit, never removed.
 */
final class ActorHead extends Actor {
    public final void advance(int delta) {
    }

    public final void onHit(Actor other) {
    }

    public final boolean canBeHitBy(Actor other) {
        return false;
    }

    /**
     * It is never dead, so nothing ever unlinks it from its bucket.
     */
    public final boolean isDead() {
        return false;
    }
}
