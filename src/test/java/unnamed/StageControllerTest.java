/*
 * Drives StageController through whole steps against a game assembled by hand in setUp, with stub
 * images, a one-entry script, enemiesLeft 1 and a FireEmitter on layer 6. Each outcome test adds
 * one ProjectileSprite on layer 2, steps, and reads isDone, nextState and enemiesLeft. The card
 * test feeds key presses through ScreenFixture.press and watches heldKind and sunCount. Positions
 * and times use 16.16 fixed point.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * How a stage ends: won once no enemy is left to beat, lost once an enemy reaches the house; and
 * a card is picked only while the sun pays for it, and planting it takes that sun.
 */
public class StageControllerTest {
    /**
     * One unit in 16.16 fixed point, so 200 * S is 200 whole units.
     */
    private static final int S = 1 << 16;
    private GameConstants game;
    private StageController controller;

    @Before
    public void setUp() throws Exception {
        ScreenFixture.install();
        TestImageLoader.installField();
        game = new GameConstants();
        game.timeOfDay = 1;
        game.columnCount = 9;
        game.laneCount = 5;
        // A frame lasts 1/16 of a unit in the same fixed-point form.
        game.frameTime = S / 16;
        game.saveData = new SaveData();
        game.lawnCursor = new ImageNode(TestImageLoader.image(8, 8));
        game.cardCursor = new ImageNode(TestImageLoader.image(8, 8));
        game.quickPickPanel = new ImageNode(TestImageLoader.image(8, 8));
        game.laneMarkers = new LaneMarkers(game);
        game.progressBar = new HealthBar(new int[0], 100 * S, (short) 80);
        game.sunCounter = new ScoreDisplay(4, (byte) 1);
        game.lawnView = new Panel();
        // A single scripted entry, timed at 1000 * S, which is much later than the few steps any
        // test here runs.
        game.script = new ScriptPlayer(new byte[] {50}, new int[] {1000 * S}, new byte[] {0}, new byte[] {-1},
                new short[] {10}, new byte[5], game, 1, 9, 5, 0);
        // Matches the one enemy the winning test beats, which is why that test expects 0
        // afterwards.
        game.enemiesLeft = 1;
        controller = new StageController(game);
        controller.begin();
        // Where BoardLoader puts the house's edge.
        GameConstants.actors.add(new FireEmitter(controller, -(60 << 16), 0, 0, 30 << 16, 5 * 36 << 16, 1 << 24), 6);
    }

    @Test
    public void stageIsWonWhenTheLastEnemyIsBeaten() {
        // The short argument 1 is the health, so a single point of damage is enough to beat it.
        ProjectileSprite e = new ProjectileSprite(game, 200 * S, 20 * S, (byte) -1, (byte) -1, (short) 1, (byte) 0);
        GameConstants.actors.add(e, 2);
        controller.step();
        assertFalse(controller.isDone());
        e.takeDamage((short) 1, (byte) 0, (byte) 0);
        // playOut runs the beaten enemy to its end before the controller next looks at the actors.
        EnemyTest.playOut(e);
        controller.step();
        assertTrue(controller.isDone());
        // Winning and losing both lead to state 3, so enemiesLeft (0 here, 1 in the loss) is what
        // tells them apart.
        assertEquals(3, controller.nextState());
        assertEquals(0, game.enemiesLeft);
    }

    @Test
    public void stageIsLostWhenAnEnemyReachesTheHouse() {
        // Placed at x -40 units, inside the span that starts at the emitter's x of -60, so the
        // first step already sees it at the house.
        GameConstants.actors.add(new ProjectileSprite(game, -40 * S, 56 * S, (byte) -1, (byte) 10, (short) 10, (byte) 0), 2);
        controller.step();
        assertTrue(controller.isDone());
        assertEquals(3, controller.nextState());
        // No enemy was beaten, so the count stays at 1.
        assertEquals(1, game.enemiesLeft);
    }

    @Test
    public void aCardIsPickedOnlyWhileTheSunPaysForItAndPlantingPays() {
        ItemShopScreen.loadImages(true);
        game.plantIds = new byte[] {1, 5};
        game.plantCount = 2;
        game.cards = new Cell(game);
        game.sunCount = 50;
        game.heldKind = -1;
        ScreenFixture.press(controller, 256); // the card row
        // With 50 sun, a 100-sun card can't be picked and heldKind stays -1.
        ScreenFixture.press(controller, 16); // the pea shooter costs 100
        assertEquals(-1, game.heldKind);
        // Key 8 moves to the next card in the row before fire is tried again.
        ScreenFixture.press(controller, 8);
        ScreenFixture.press(controller, 16); // the sunflower costs 50
        assertEquals(5, game.heldKind);
        // The lawn, the placement flags and the kind's images are set up only now, because
        // planting touches them and picking a card does not.
        game.lawn = new GameSprites(5, 9, new byte[5]);
        game.plantPlaced = new boolean[22];
        GameSprites.loadKindImages((byte) 5);
        ScreenFixture.press(controller, 16); // planted: its card's price is taken
        // Worked: 50 sun minus the sunflower's 50 leaves 0.
        assertEquals(0, game.sunCount);
        assertEquals(-1, game.heldKind);
    }
}
