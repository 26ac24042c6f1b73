/*
 * Builds ScriptPlayers from parallel arrays of commands, times and lanes, advances them by chosen
 * time steps, and runs one collision pass after each step. A wide watcher actor in bucket 6
 * overlaps the whole field and records each enemy it meets once, in the order met. The tests read
 * those records for spawn timing, lane, position, kind and health. game.progressBar starts
 * inactive so that the intro's end can be seen switching it on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class ScriptPlayerTest {
    private static final int S = 1 << 16;
    /**
     * One type per lane, 0 and 1 alternating, handed to the player and reused to check which type
     * of lane a random spawn chose.
     */
    private static final byte[] LANE_TYPES = {0, 1, 0, 1, 0};
    private GameConstants game;
    private Vector seen;

    /** Sees every living enemy on the field (bucket 6 is tested against the enemy buckets). */
    final class Watcher extends Actor {
        Watcher() {
            // 400 pixels by five 36-pixel lanes, so the box covers every spawn point from any
            // lane.
            this.width = 400 * S;
            this.height = 5 * 36 * S;
            this.depth = 1 << 24;
            this.node = new ActionList();
        }
        public void advance(int delta) { }
        public void onHit(Actor other) {
            // Enemies stay on the field across passes, so without this check an enemy would be
            // listed again on every update.
            if (!seen.contains(other)) {
                seen.addElement(other);
            }
        }
        /**
         * Returning false keeps the watcher out of any damage or blocking.
         */
        public boolean canBeHitBy(Actor other) { return false; }
        public boolean isDead() { return false; }
    }

    @Before
    public void setUp() {
        TestImageLoader.installField();
        GameConstants.actors.add(new Watcher(), 6);
        game = new GameConstants();
        game.progressBar = new HealthBar(new int[0], 100 * S, (short) 80);
        game.progressBar.active = false;
        seen = new Vector();
    }

    private ScriptPlayer player(byte[] commands, int[] times, byte[] lanes, int intro) {
        int n = commands.length;
        byte[] params = new byte[n];
        short[] health = new short[n];
        for (int i = 0; i != n; ++i) {
            // Every entry gets param 0xff and health 10, so a different health seen later comes
            // from the command itself.
            params[i] = (byte) 0xff;
            health[i] = 10;
        }
        return new ScriptPlayer(commands, times, lanes, params, health, LANE_TYPES, game, n, 9, 5, intro);
    }

    private void run(ScriptPlayer p, int delta) {
        p.advance(delta);
        // update(0) runs the collision pass without moving anyone, so spawn positions stay as
        // placed.
        GameConstants.actors.update(0);
    }

    @Test
    public void nothingComesBeforeTheIntroEndsThenEntriesComeOnTime() {
        ScriptPlayer p = player(new byte[] {50, 50}, new int[] {0, 3 * S}, new byte[] {2, 4}, 2 * S);
        run(p, S);
        // 2S + 1 is past the intro, yet nothing is seen yet, while the progress bar is already on.
        run(p, S + 1);
        assertEquals(0, seen.size());
        assertTrue(game.progressBar.active);
        run(p, S);
        assertEquals(1, seen.size());
        Actor first = (Actor) seen.elementAt(0);
        // Lane 2's centre is 2 * 36 + 20 = 92 pixels, and new enemies enter at the field's right
        // edge, 270 pixels.
        assertEquals(2 * 36 + 20, first.y >> 16);
        assertEquals(270 * S, first.x);
        run(p, S);
        assertEquals(1, seen.size());
        run(p, S);
        assertEquals(2, seen.size());
        assertEquals(4 * 36 + 20, ((Actor) seen.elementAt(1)).y >> 16);
    }

    @Test
    public void randomLanesKeepToTheirLaneType() {
        int n = 60;
        byte[] commands = new byte[n];
        byte[] lanes = new byte[n];
        for (int i = 0; i != n; ++i) {
            commands[i] = (byte) (50 + i % 3);
            // Negative lanes -1, -2 and -3 ask for a random lane. With every time at 0, all 60
            // entries come out within two small steps.
            lanes[i] = (byte) (-1 - i % 3);
        }
        ScriptPlayer p = player(commands, new int[n], lanes, 0);
        run(p, 1);
        run(p, 1);
        assertEquals(n, seen.size());
        for (int i = 0; i != n; ++i) {
            Enemy e = (Enemy) seen.elementAt(i);
            // The lane is recovered from the pixel y: 92 / 36 = 2 in integer division.
            int lane = (e.y >> 16) / 36;
            assertTrue(lane >= 0 && lane < 5);
            if (e.getKind() == 51) {
                assertEquals(0, LANE_TYPES[lane]);
            } else if (e.getKind() == 52) {
                assertEquals(1, LANE_TYPES[lane]);
            }
        }
    }

    @Test
    public void bigWaveMarkRaisesTheAlertAndSpawnsNothing() {
        // Command -4 is the big-wave mark. Only the two later entries spawn, so two enemies are
        // seen.
        ScriptPlayer p = player(new byte[] {-4, 101, 53}, new int[] {S, S, S}, new byte[] {0, 1, 2}, 0);
        run(p, 1);
        run(p, S);
        assertTrue(game.bigWaveAlert);
        assertEquals(2, seen.size());
        Enemy a = (Enemy) seen.elementAt(0);
        // The two spawns may be met in either order, so the one that is a TimedProjectile is
        // picked as the boss.
        Enemy boss = a instanceof TimedProjectile ? a : (Enemy) seen.elementAt(1);
        // The boss has 30 health although its entry gave 10.
        assertEquals(30, boss.health);
        assertEquals(53, (a == boss ? (Enemy) seen.elementAt(1) : a).getKind());
    }
}
