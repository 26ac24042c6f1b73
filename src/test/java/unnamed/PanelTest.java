/*
 * Builds a scrolling Panel and checks how its scroll follows a target point or a cursor node,
 * clamps to the content, and clips drawing to the view.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PanelTest {
    private static Panel panel(int speed, SpriteNode cursor, boolean selfDriven) {
        Panel panel = new Panel();
        // view 100x50 over content 100x200; the target is kept in rows 10..40 of the view
        panel.setLayout((short) 100, (short) 50, (short) 0, (short) 0, (short) 100, (short) 200,
                (short) 0, (short) 10, (short) 100, (short) 30, speed, (byte) 0, cursor, selfDriven);
        return panel;
    }

    @Test
    public void followsItsTargetAndClipsTheContent() {
        RecordingLoader loader = new RecordingLoader();
        NodeTree tree = new NodeTree(loader, 1);
        Panel panel = panel(40 << 16, null, true);
        panel.setPosition((short) 5, (short) 5);
        GameImage image = RecordingLoader.image(8, 8);
        ImageNode item = new ImageNode(image);
        item.setPosition((short) 0, (short) 120);
        SpriteNode.appendChild(item, panel.getContent());
        SpriteNode.appendChild(panel, tree.getLayer(0));
        panel.setTarget((short) 0, (short) 150);
        loader.camera.elapsed = 1 << 16;

        tree.renderTree();

        // The target at 150 may sit no lower than row 40 of the view, so the scroll becomes 150 -
        // 40 = 110, and the item at 120 draws at 5 + 120 - 110 = 15.
        assertEquals(110, panel.getScrollY());
        assertArrayEquals(new int[] {5, 15}, (int[]) loader.draws.get(0)[1]);
        // Content is clipped to the panel's 100 by 50 view at (5,5), then the full 240 by 320 clip
        // is set back.
        assertArrayEquals(new int[] {5, 5, 100, 50}, loader.clips.get(0));
        assertArrayEquals(new int[] {0, 0, 240, 320}, loader.clips.get(1));

        panel.setTarget((short) 0, (short) 500);
        panel.advance(1 << 16);
        // A target at 500 stops the scroll at 150, which is the content height 200 less the view
        // height 50.
        assertEquals(150, panel.getScrollY());
    }

    @Test
    public void closesPartOfTheGapEachStepAndFollowsItsCursor() {
        ActionList cursor = new ActionList();
        cursor.setPosition((short) 0, (short) 150);
        Panel panel = panel(1 << 16, cursor, false);
        RecordingLoader loader = new RecordingLoader();
        loader.camera.elapsed = 1 << 16;
        // Painting alone does not scroll a panel that is not self-driven.
        panel.paint(loader);
        assertEquals(0, panel.getScrollY());

        panel.advance(1 << 15);
        // A half-second step at speed 1 << 16 closes half of the 110-unit gap to the cursor.
        assertEquals(55, panel.getScrollY());
    }

    @Test
    public void withoutSpeedOnlyScrollToMovesTheView() {
        Panel panel = panel(0, null, true);
        panel.setTarget((short) 0, (short) 150);
        panel.advance(1 << 16);
        assertEquals(0, panel.getScrollY());
        panel.scrollTo((short) 0, (short) 30);
        assertEquals(30, panel.getScrollY());
        // scrollTo moves at once and shifts the content node up by the scroll amount.
        assertEquals(-30, panel.getContent().y);
    }
}
