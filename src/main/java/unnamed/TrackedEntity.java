package unnamed;

/**
 * A node that moves another node, its target. EntityRing drops it once it stops moving and then
 * unlinks both it and its target. It has no size of its own.
 */
public abstract class TrackedEntity extends SpriteNode {
    /**
     * Once this is false, EntityRing drops the mover and unlinks its target too.
     */
    public abstract boolean isMoving();

    public abstract SpriteNode getTarget();

    public final short getWidth() {
        return 0;
    }

    public final short getHeight() {
        return 0;
    }
}
