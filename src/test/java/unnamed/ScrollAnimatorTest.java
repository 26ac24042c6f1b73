/*
 * Drives ScrollAnimators by hand, one paint per frame with the frame time in camera.elapsed. It
 * checks the speed in pixels per second, the clamp at the target and the stop once it is reached.
 * It also checks that EntityRing.removeDead detaches a finished animator together with the node it
 * moved, and leaves a running one in place.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScrollAnimatorTest {
    private static void frame(ScrollAnimator a, RecordingLoader loader, int cost) {
        loader.camera.elapsed = cost;
        a.paint(loader);
    }

    @Test
    public void movesAtItsSpeedArrivesAndStops() {
        RecordingLoader loader = new RecordingLoader();
        ActionList node = new ActionList();
        ScrollAnimator a = new ScrollAnimator();
        // Speed 20 pixels per second, in 16.16, towards (10, -4) from the node's (0, 0).
        a.start(node, 20 << 16, (short) 10, (short) -4);

        frame(a, loader, 1 << 14); // a quarter second: 5 pixels on each axis
        assertEquals(5, node.x);
        // y is already at -4 after the first frame: the 5-pixel step is cut at the target.
        assertEquals(-4, node.y);
        assertTrue(a.isMoving());

        frame(a, loader, 1 << 14);
        assertEquals(10, node.x);
        assertFalse(a.isMoving());

        node.setPosition((short) 0, (short) 0);
        // After arriving, the animator no longer writes to its node, so the moved-back node stays
        // at 0.
        frame(a, loader, 1 << 16);
        assertEquals(0, node.x);
    }

    @Test
    public void ringDropsFinishedAnimatorsWithTheirTargets() {
        ActionList layer = new ActionList();
        ActionList done = new ActionList();
        ActionList busy = new ActionList();
        SpriteNode.appendChild(done, layer);
        SpriteNode.appendChild(busy, layer);
        ScrollAnimator finished = new ScrollAnimator();
        ScrollAnimator running = new ScrollAnimator();
        // Target equals the start, so this animator finishes on its first paint, while the other
        // still has 50 pixels to go.
        finished.start(done, 1 << 16, (short) 0, (short) 0);
        running.start(busy, 1 << 16, (short) 50, (short) 0);
        SpriteNode.appendChild(finished, layer);
        SpriteNode.appendChild(running, layer);
        frame(finished, new RecordingLoader(), 1 << 16);

        EntityRing ring = new EntityRing();
        ring.add(finished);
        ring.add(running);
        ring.removeDead();

        assertNull(done.parent);
        assertNull(finished.parent);
        assertSame(layer, busy.parent);
        assertSame(layer, running.parent);
    }
}
