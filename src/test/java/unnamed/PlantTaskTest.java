/*
 * Pushes a PlantTask onto a TaskQueue, checks that the push alone sets the game's backToMenu flag,
 * then runs four queue passes with a stub task in slot 6 that counts its begin calls and reports
 * done at once, and expects that stub to have started twice.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.gameflow.Task;
import com.game.gameflow.TaskQueue;

import org.junit.Test;

/**
 * The first task brings the menu up at the start and again each time what it pushed ends.
 */
public class PlantTaskTest {
    private int menuStarts;

    @Test
    public void theMenuComesBackEachTimeThePlantTaskIsOnTop() {
        GameConstants game = new GameConstants();
        Task[] tasks = new Task[16];
        tasks[7] = new PlantTask(game);
        tasks[6] = new Task() {
            public void step() { }
            public void begin() { menuStarts++; }
            // Done straight away, so each time the stub starts it can end on the next pass and
            // leave the plant task on top again.
            public boolean isDone() { return true; }
            public byte nextState() { return -1; }
        };
        TaskQueue queue = new TaskQueue(20);
        queue.setTasks(tasks);
        queue.push(7);
        assertTrue(game.backToMenu);
        for (int i = 0; i != 4; i++) {
            queue.processQueue();
        }
        assertEquals(2, menuStarts);
    }
}
