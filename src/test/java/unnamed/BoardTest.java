/*
 * Checks that Board draws a grid of tiles, chosen from a frame array by index bytes, and reports
 * its size in pixels.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class BoardTest {
    @Test
    public void drawsEachTileAtItsCellRowByRow() {
        GameImage[] frames = {RecordingLoader.image(10, 8), RecordingLoader.image(10, 8)};
        Board board = new Board();
        board.setTiles(frames, new byte[] {0, 1, 1, 0, 0, 1}, (short) 3, (short) 2);
        RecordingLoader loader = new RecordingLoader();
        loader.camera.x = 5;
        loader.camera.y = 7;

        board.paint(loader);

        // 3 columns by 2 rows of 10x8 tiles, drawn from camera (5,7): column c lands at x = 5 +
        // 10c and row r at y = 7 + 8r, with the indices read row by row.
        int[][] at = {{5, 7}, {15, 7}, {25, 7}, {5, 15}, {15, 15}, {25, 15}};
        int[] frame = {0, 1, 1, 0, 0, 1};
        assertEquals(6, loader.draws.size());
        for (int i = 0; i != 6; ++i) {
            assertSame(frames[frame[i]], loader.draws.get(i)[0]);
            assertArrayEquals(at[i], (int[]) loader.draws.get(i)[1]);
        }
        // paint leaves the camera where it found it.
        assertEquals(5, loader.camera.x);
        assertEquals(7, loader.camera.y);
        assertEquals(30, board.getWidth());
        assertEquals(16, board.getHeight());
    }
}
