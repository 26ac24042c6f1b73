/*
 * Reads stage files 1 to 40 from resources in one exact layout. The layout is: bytes for night,
 * columns and rows; one type byte per row; columns times rows tile bytes; an entry count; a
 * positive int; then per entry a time, a command, a lane, one skipped byte and one short. After
 * that the stream must end. The ranges and the growth of waves between stages are checked as each
 * file is read. A second test loads stage 1 on a 300-wide screen and paints the board's first
 * child.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

/**
 * Reads every stage a player can reach in StageLoader's order and checks what the game relies on;
 * on a screen wider than the lawn the loader draws its tiles on.
 */
public class StageFileTest {
    @Test
    public void everyStageReadsWholeAndItsScriptFitsItsLanes() throws IOException {
        int lastEnemies = 0;
        for (int n = 1; n <= 40; ++n) {
            InputStream in = getClass().getResourceAsStream("/stages/stage" + n + ".stg");
            assertNotNull("stage " + n, in);
            DataInputStream s = new DataInputStream(in);
            byte night = s.readByte();
            byte cols = s.readByte();
            byte rows = s.readByte();
            assertTrue(night == 0 || night == 1);
            // Rows must fit the 320-pixel-high screen below a 46-pixel top, 36 pixels per row: 5
            // rows need 226, and 7 rows need 298.
            assertTrue(46 + rows * 36 <= 320);
            byte[] types = new byte[rows];
            s.readFully(types);
            boolean[] has = new boolean[2];
            for (int r = 0; r != rows; ++r) {
                // Indexing by the row type also requires every type to be 0 or 1; any other value
                // throws instead of failing an assertion.
                has[types[r]] = true;
            }
            assertTrue("water from stage 13 on", n >= 13 || !has[1]);
            assertTrue("night from stage 8 on (mushrooms)", n >= 8 || night == 0);
            byte[] tiles = new byte[cols * rows];
            s.readFully(tiles);
            for (int i = 0; i != tiles.length; ++i) {
                assertTrue(tiles[i] >= 0 && tiles[i] < 12);
            }
            int count = s.readInt();
            assertTrue(s.readInt() > 0);
            int[] times = new int[count];
            for (int i = 0; i != count; ++i) {
                times[i] = s.readInt();
                // Entry times may repeat but never go down.
                assertTrue(i == 0 || times[i] >= times[i - 1]);
            }
            byte[] commands = new byte[count];
            byte[] lanes = new byte[count];
            s.readFully(commands);
            s.readFully(lanes);
            // The skipped byte and the short of each entry are read past without being checked,
            // only so that the end-of-stream check below lands on the real end.
            s.skipBytes(count);
            for (int i = 0; i != count; ++i) {
                s.readShort();
            }
            // read returns -1 only at end of stream, so this rejects trailing bytes.
            assertEquals(-1, s.read());
            int marks = 0;
            for (int i = 0; i != count; ++i) {
                byte c = commands[i];
                assertTrue(c == -4 || (c >= 50 && c <= 53) || c == 101);
                if (c == -4) {
                    ++marks;
                }
                byte l = lanes[i];
                // A lane is -1 or a real row below rows; -2 is allowed only if some row has type
                // 0, and -3 only if some row has type 1. For example, l = -3 looks up has[1].
                assertTrue(l < rows && (l >= -1 || (l >= -3 && has[-2 - l])));
            }
            // With a count of 0 this index throws, so every stage needs at least one entry.
            assertTrue(times[count - 1] > 0);
            assertTrue("big waves from stage 3 on", n < 3 || marks > 0);
            // Entries other than -4 marks must not be fewer than in the previous stage;
            // lastEnemies starts at 0, so stage 1 always passes.
            assertTrue("waves grow", count - marks >= lastEnemies);
            lastEnemies = count - marks;
        }
    }

    @Test
    public void onAScreen300WideTheLawnGoesOnPastItsLastColumn() throws Exception {
        ScreenFixture.install();
        // The width is set before the tree, the actor screen and the loader are built, so all of
        // them see 300.
        GameConstants.screenWidth = 300;
        GameConstants.tree = new NodeTree(GameConstants.imageLoader, 16);
        GameConstants.actors = new GameScreen(9, GameConstants.solidTiles);
        GameConstants game = new GameConstants();
        game.stageNumber = 1;
        game.saveData = new SaveData();
        new StageLoader(game).run();
        RecordingLoader drawn = new RecordingLoader();
        game.board.head.next.paint(drawn); // the column drawn at x 270, one tile a row
        for (int row = 1; row != 5; ++row) {
            // Each drawn row's first recorded value must differ from the row above it; all 5 rows
            // are compared in turn.
            assertTrue(drawn.draws.get(row)[0] != drawn.draws.get(row - 1)[0]); // the rows' tiles alternate
        }
    }
}
