package unnamed;

/**
 * The actors of the play field. Each one lives in a CollisionGrid bucket and draws through its
 * node, a child of getRoot(). Every frame the actors are stepped, the dead ones taken off, the
 * nodes of the others placed (a field point x, y, z shows at x, y - z, and anchorY lifts the node
 * from there) and the bucket pairs tested. Nodes are kept in the order of the actors' y, so
 * whatever stands lower on the screen (further down the field) is drawn later, over what stands
 * behind it.
 */
public final class GameScreen {
    private final int bucketCount;
    private final boolean[] pairs;
    private final SpriteNode root;
    private CollisionGrid grid;
    private Actor[] actors;
    private int count;

    public GameScreen(int buckets, boolean[] pairs) {
        this.bucketCount = buckets;
        this.pairs = pairs;
        root = new ActionList();
        dispose();
    }

    /**
     * An actor still on the field (a pooled shot started again) only moves to the bucket given.
     */
    public final void add(Actor actor, int bucket) {
        // The actor keeps its node under root and its place in actors, so only its bucket changes.
        if (actor.next != null) {
            actor.prev.next = actor.next;
            actor.next.prev = actor.prev;
        } else {
            SpriteNode.appendChild(actor.node, root);
            if (count == actors.length) {
                // Grows by doubling from 32: 64, then 128.
                Actor[] grown = new Actor[count * 2];
                System.arraycopy(actors, 0, grown, 0, count);
                actors = grown;
            }
            actors[count++] = actor;
        }
        grid.insert(actor, bucket);
    }

    public final void update(int delta) {
        // Actors added while stepping wait for the next frame.
        for (int i = 0, n = count; i != n; i++) {
            actors[i].advance(delta);
        }
        int kept = 0;
        boolean moved = false;
        for (int i = 0; i != count; i++) {
            Actor a = actors[i];
            if (a.isDead()) {
                // This unlinks the actor from its bucket ring. Null links mark it off the field,
                // so a later add starts it again as new.
                a.prev.next = a.next;
                a.next.prev = a.prev;
                a.next = a.prev = null;
                a.node.unlink();
                continue;
            }
            // Insertion by y; equal ys keep the order they were added in.
            int j = kept++;
            // Each frame few actors change places, so this insertion sort stays close to linear.
            for (; j != 0 && actors[j - 1].y > a.y; j--) {
                actors[j] = actors[j - 1];
                moved = true;
            }
            actors[j] = a;
            a.node.x = (short) (a.x >> 16);
            // - binds before >>. With y 100, z 10 and anchorY -31, the node sits at 100 - 10 - 31
            // = 59.
            a.node.y = (short) ((a.y - a.z >> 16) + a.anchorY);
        }
        for (int i = kept; i != count; i++) {
            actors[i] = null;
        }
        count = kept;
        // Children are appended again only when the order changed, so drawing follows the order of
        // actors.
        if (moved) {
            for (int i = 0; i != count; i++) {
                actors[i].node.unlink();
                SpriteNode.appendChild(actors[i].node, root);
            }
        }
        // The dead are taken off first, so a removed actor is never paired.
        grid.checkCollisions();
    }

    public final SpriteNode getRoot() {
        return root;
    }

    /**
     * Takes every actor off; the root stays, for the actors added next.
     */
    public final void dispose() {
        // Only the links are cut, so a later add treats these actors as new.
        for (int i = 0; i != count; i++) {
            actors[i].next = actors[i].prev = null;
            actors[i].node.unlink();
        }
        // A new grid drops every bucket ring at once.
        grid = new CollisionGrid(bucketCount, pairs);
        actors = new Actor[32];
        count = 0;
    }
}
