/*
 * Runs the enemy actors against stub plant bodies on a fixed-point field, where S, 1 << 16, is one
 * unit of position or one second of time. Tests either call advance, onHit and takeDamage directly
 * or step the shared actor list with update. They then read positions, plant health and the
 * GameConstants counters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class EnemyTest {
    private static final int S = 1 << 16;
    private GameConstants game;

    /** A plant-like body that only takes damage. */
    static final class Target extends Body {
        Target(int health, int x, int y) {
            this.health = (short) health;
            this.x = x;
            this.y = y;
            this.width = 20 * S;
            this.height = 5 * S;
            this.depth = 30 * S;
            this.node = new ImageNode(TestImageLoader.image(20, 20));
        }
        public byte getKind() { return 1; }
        public void takeDamage(short amount, byte type, byte by) { health -= amount; }
        public void advance(int delta) { }
        public void onHit(Actor other) { }
        public boolean canBeHitBy(Actor other) { return true; }
        public boolean isDead() { return health <= 0; }
    }

    @Before
    public void setUp() {
        TestImageLoader.installField();
        game = new GameConstants();
        game.enemiesLeft = 1;
    }

    /** Plays the death frames as drawing does, one second a frame drawn. */
    static void playOut(Actor a) {
        GameConstants.imageLoader.getCamera().elapsed = S;
        for (int i = 0; i != 3; ++i) {
            a.node.paint(GameConstants.imageLoader);
        }
    }

    @Test
    public void walkerWalksBitesThenWalksOn() {
        ProjectileSprite e = new ProjectileSprite(game, 200 * S, 20 * S, (byte) -1, (byte) 10, (short) 3, (byte) 0);
        // One second of advance moves the walker from 200 to 190, toward lower x.
        e.advance(S);
        assertEquals(190 * S, e.x);
        Target plant = new Target(5, 170 * S, 18 * S);
        // A single contact makes the next step a bite, taking the plant from 5 to 4 with no
        // movement; onHit is not called again, so the step after that walks on to 180.
        e.onHit(plant);
        e.advance(S);
        assertEquals(4, plant.health);
        assertEquals(190 * S, e.x);
        e.advance(S);
        assertEquals(180 * S, e.x);
    }

    @Test
    public void stunnedWalkerGoesAtHalfSpeedUntilItWearsOff() {
        ProjectileSprite e = new ProjectileSprite(game, 200 * S, 20 * S, (byte) 0, (byte) 10, (short) 3, (byte) 0);
        e.takeDamage((short) 1, (byte) 0, (byte) 1);
        // After the hit from takeDamage, 4 s at half speed cover only 20 units; the next 7 s cover
        // the full 70, so the slowdown has worn off.
        e.advance(4 * S);
        assertEquals(180 * S, e.x);
        e.advance(7 * S);
        assertEquals(110 * S, e.x);
    }

    @Test
    public void deadEnemyPlaysItsDeathAndCountsOffOnce() {
        ProjectileSprite e = new ProjectileSprite(game, 200 * S, 20 * S, (byte) -1, (byte) -1, (short) 3, (byte) 1);
        // 5 damage against 3 health kills it: it can no longer be hit, yet it stays alive and
        // counted until its death frames have played.
        e.takeDamage((short) 5, (byte) 0, (byte) 0);
        assertFalse(e.canBeHitBy(null));
        e.advance(S);
        assertFalse(e.isDead());
        assertEquals(1, game.enemiesLeft);
        playOut(e);
        e.advance(S);
        assertTrue(e.isDead());
        // Asked twice, isDead counts the enemy off only once, so enemiesLeft goes from 1 to 0 and
        // no lower.
        assertTrue(e.isDead());
        assertEquals(0, game.enemiesLeft);
    }

    @Test
    public void flyerPassesOverPlantsWalkerBitesThem() {
        // under sits in the flyer's lane at the same x; ahead sits in the walker's lane, 36 units
        // lower. 40 updates of S / 8 give both enemies five seconds.
        Target under = new Target(5, 180 * S, 18 * S);
        Target ahead = new Target(5, 180 * S, 54 * S);
        GameConstants.actors.add(under, 0);
        GameConstants.actors.add(ahead, 0);
        GameConstants.actors.add(new TimedProjectile(game, 185 * S, 20 * S, false, (byte) 3, (byte) 1, (short) 6, (byte) 0), 4);
        GameConstants.actors.add(new ProjectileSprite(game, 185 * S, 56 * S, (byte) -1, (byte) 1, (short) 6, (byte) 0), 2);
        for (int i = 0; i != 40; ++i) {
            GameConstants.actors.update(S / 8);
        }
        assertEquals(5, under.health);
        assertTrue(ahead.health < 5);
    }

    @Test
    public void explosionSendsASweeperThatHitsThePlantsBehind() {
        Target first = new Target(50, 150 * S, 18 * S);
        Target behind = new Target(8, 35 * S, 18 * S);
        GameConstants.actors.add(behind, 0);
        ExplosionSprite e = new ExplosionSprite(game, 160 * S, 20 * S);
        // The explosion touches the first plant twice; 160 updates of S / 32 give its sweeper five
        // seconds to reach the plant at x 35, which drops from 8 to 3 health.
        e.onHit(first);
        e.onHit(first);
        for (int i = 0; i != 160; ++i) {
            GameConstants.actors.update(S / 32);
        }
        assertEquals(3, behind.health);
    }

    @Test
    public void timerSpriteCrushesPlantsAndSpikesKillItOutright() {
        TimerSprite t = new TimerSprite(game, 200 * S, 20 * S);
        Target plant = new Target(8, 190 * S, 18 * S);
        // Contact alone takes the plant's 8 health to zero or below.
        t.onHit(plant);
        assertTrue(plant.health <= 0);
        t.takeDamage((short) 1, (byte) 1, (byte) 16);
        assertFalse(t.canBeHitBy(null));
    }

    @Test
    public void grassCutterWaitsThenSweepsItsLaneAndIsUsedUp() {
        GameSprites.loadKindImages((byte) 120);
        Zombie cutter = new Zombie(game, -10 * S, 21 * S, (byte) 0);
        cutter.advance(S);
        // With no enemy touching it, the cutter stays at -10.
        assertEquals(-10 * S, cutter.x);
        ProjectileSprite e = new ProjectileSprite(game, 0, 20 * S, (byte) 1, (byte) -1, (short) 30, (byte) 0);
        // Touching an enemy marks the grass cutter as used (not the toy ship) and makes that enemy
        // immune to it; the cutter then sweeps 120 units a second and is dead two seconds later.
        cutter.onHit(e);
        assertFalse(e.canBeHitBy(cutter));
        assertTrue(game.grassCutterUsed);
        assertFalse(game.toyShipUsed);
        cutter.advance(S);
        assertEquals(110 * S, cutter.x);
        cutter.advance(2 * S);
        assertTrue(cutter.isDead());
    }
}
