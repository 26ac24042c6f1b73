package unnamed;

/**
 * Invisible actor that can never be hit and never dies.
 */
public final class PlaceholderSprite extends Actor {
    public PlaceholderSprite() {
        node = new ActionList();
    }
    
    public final void onHit(Actor other) {}
    
    public final void advance(int elapsed) {}
    
    public final boolean canBeHitBy(Actor caller) {
        return false;
    }
    
    public final boolean isDead() {
        return false;
    }
}
