/*
 * Places a static pumpkin image at a fixed point as an actor whose lifetime follows its owning
 * Turret3. It ignores hits, does nothing each frame, and reports itself dead once the owner's
 * health is zero or less.
 */
package unnamed;

final class CountdownSprite extends Actor {
    private final Turret3 owner;
    
    public CountdownSprite(Turret3 owner, int x, int y) {
        this.owner = owner;
        node = new ImageNode(GameSprites.pumpkinImages[0]);
        this.x = x;
        this.y = y;
        z = 0;
        width = 1 << 16;
        height = 1 << 16;
        depth = 1 << 16;
        anchorY = (short)(5 - GameSprites.pumpkinImages[0].getHeight());
    }
    
    public final void onHit(Actor other) {}

    public final void advance(int elapsed) {}
    
    public final boolean canBeHitBy(Actor caller) {
        return false;
    }
    
    public final boolean isDead() {
        return owner.health <= 0;
    }
}
