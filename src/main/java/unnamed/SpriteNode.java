/*
 * Base node of the sprite tree. Each node keeps its children in a circular doubly linked ring
 * behind a sentinel held in head, and carries an x, y offset from its parent. appendChild and
 * unlink maintain the ring, and positionIn adds up offsets along the parent chain.
 */
package unnamed;

public abstract class SpriteNode {
    public SpriteNode prev;
    public SpriteNode next;
    /**
     * Null while there are no children; otherwise it holds the sentinel, which is not a real
     * child.
     */
    public SpriteNode head;
    public SpriteNode parent;
    public short x;
    public short y;
    public boolean visible;
    public boolean active = true;

    protected SpriteNode() {
        this.visible = true;
    }

    public abstract void paint(ImageLoader loader);

    public abstract short getWidth();

    public abstract short getHeight();

    public static void appendChild(SpriteNode node, SpriteNode parent) {
        SpriteNode sentinel;
        if (parent.head == null) {
            parent.head = sentinel = new ActionList();
            sentinel.parent = parent;
            sentinel.next = sentinel;
            sentinel.prev = sentinel;
        } else {
            sentinel = parent.head;
        }

        // Inserting just before the sentinel places the node last, so children stay in the order
        // they were appended.
        node.prev = sentinel.prev;
        node.next = sentinel;
        sentinel.prev.next = node;
        sentinel.prev = node;
        node.parent = parent;
    }

    public final void unlink() {
        if (this.prev != null && this.next != null && this.parent != null) {
            this.prev.next = this.next;
            this.next.prev = this.prev;
            // Equal neighbours mean only the sentinel is left, so the empty ring is dropped and
            // the parent's head is cleared.
            if (this.prev == this.next) {
                SpriteNode nextNode = this.next;
                if (this.parent != null) {
                    this.parent.head = null;
                }
                nextNode.parent = null;
                nextNode.prev = null;
                nextNode.next = null;
            }
            this.parent = null;
            this.prev = null;
            this.next = null;
        }
    }

    public final void clearChildren() {
        if (this.head == null) {
            return;
        }
        SpriteNode sentinel;
        SpriteNode node = (sentinel = this.head).next;
        // next is read before unlink, because unlink nulls the node's links.
        while (node != sentinel) {
            (node = node.next).prev.unlink();
        }
    }

    public final void setPosition(short x, short y) {
        this.x = x;
        this.y = y;
    }

    // Sums offsets up to ancestor and packs them as x << 16 | y
    public final int positionIn(SpriteNode ancestor) {
        short sumX = 0;
        short sumY = 0;

        // A null ancestor sums all offsets up to the root, giving screen position.
        for (SpriteNode node = this; node != ancestor; node = node.parent) {
            sumX += node.x;
            sumY += node.y;
        }

        // Masking y keeps a negative y from filling the high half; for example, (28, 46) packs to
        // 28 * 65536 + 46 = 1835054.
        return sumX << 16 | sumY & 0xFFFF;
    }
}
