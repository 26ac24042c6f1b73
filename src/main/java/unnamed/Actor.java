package unnamed;

/**
 * Something on the play field: a box at x (along the lane), y (across the lanes) and z (up), all
 * 16.16 fixed point, sized width by height by depth, kept in a CollisionGrid bucket (next, prev)
 * and drawn through its node, which GameScreen places each frame (anchorY is the node's offset
 * from the actor's base).
 */
public abstract class Actor {
    /**
     * Both stay null while the actor is off the field. GameScreen.add takes a non-null next to
     * mean the actor is still on the field.
     */
    public Actor next;
    public Actor prev;
    public int x;
    public int y;
    public int z;
    public int width;
    public int height;
    public int depth;
    public SpriteNode node;
    /**
     * Pixels, added after x, y and z are shifted down from 16.16. It is negative to lift the image
     * above the base.
     */
    public short anchorY;

    /** Steps the actor by delta seconds (16.16). */
    public abstract void advance(int delta);

    /** Called when other overlaps this actor and other.canBeHitBy(this) said yes. */
    public abstract void onHit(Actor other);

    /** Tells whether other may touch this actor. */
    public abstract boolean canBeHitBy(Actor other);

    /** True once the actor is to be taken off the field. */
    public abstract boolean isDead();
}
