/*
 * Checks how ActionList nodes link under SpriteNode.appendChild and how positions add up the
 * chain. Children form a circular list that starts at the parent's head: each append goes at the
 * end, and unlink takes a node out. positionIn packs x into the high 16 bits and y into the low 16
 * bits.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SpriteNodeTest {
    @Test
    public void childrenKeepInsertOrderAndUnlinkEmptiesTheParent() {
        ActionList parent = new ActionList();
        ActionList a = new ActionList();
        ActionList b = new ActionList();
        SpriteNode.appendChild(a, parent);
        SpriteNode.appendChild(b, parent);
        assertSame(a, parent.head.next);
        assertSame(b, a.next);
        // The last child's next wraps back to the head, so the list is a ring rather than ending
        // in null.
        assertSame(parent.head, b.next);

        a.unlink();
        assertSame(b, parent.head.next);
        assertNull(a.parent);
        b.unlink();
        // Unlinking the only remaining child leaves head null, not a node pointing at itself.
        assertNull(parent.head);
    }

    @Test
    public void distanceToSumsOffsetsUpToTheGivenNode() {
        ActionList root = new ActionList();
        ActionList mid = new ActionList();
        ActionList leaf = new ActionList();
        SpriteNode.appendChild(mid, root);
        SpriteNode.appendChild(leaf, mid);
        root.setPosition((short) 100, (short) 7);
        mid.setPosition((short) 10, (short) -20);
        leaf.setPosition((short) 1, (short) 2);
        // Worked: leaf (1, 2) plus mid (10, -20) gives (11, -18); root's own offset (100, 7) is
        // left out when root is the given stop node.
        assertEquals(11 << 16 | (-18 & 0xFFFF), leaf.positionIn(root));
        // With null the walk also adds root, giving (111, -11).
        assertEquals(111 << 16 | (-11 & 0xFFFF), leaf.positionIn(null));
    }
}
