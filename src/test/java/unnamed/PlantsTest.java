/*
 * Builds a small field in shared static state before each test and places plant actors and stub
 * enemies on it by row and column. The run helper then drives frames as the game loop does. It
 * sets the camera's frame time, updates every actor bucket, drops finished animators and renders
 * the node tree. The assertions read the stubs' damage counters, node parents and board cells.
 * Every test relies on setUp replacing the static actor manager, tree and animator ring, so no
 * actor carries over from an earlier test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * Each plant kind at its job on a 5x9 field (rows 0, 1 and 4 land, 2 and 3 water), run frame by
 * frame as the game does: the actor manager steps and the scene is drawn.
 */
public class PlantsTest {
    /**
     * One pixel in the 16.16 fixed-point units used for actor positions and sizes, so 30 pixels is
     * 30 * S.
     */
    private static final int S = 1 << 16;
    private GameSprites board;

    /** An enemy standing still in a cell: it counts what hurts it and what it touches. */
    static final class Foe extends Body {
        /**
         * hits counts takeDamage calls, lastBy keeps the source argument of the latest one, and
         * touched keeps the latest actor passed to onHit.
         */
        int hits;
        byte lastBy;
        Actor touched;

        Foe(int row, int col) {
            // The shift binds looser than the multiply, so column 7 gives (7 * 30) << 16, which is
            // 210 pixels, the left edge of that 30-pixel cell.
            x = col * 30 << 16;
            // Row 1 gives 1 * 36 + 20 = 56 pixels, the lane centre that ScriptPlayerTest also
            // checks for spawned enemies.
            y = row * 36 + 20 << 16;
            width = 20 * S;
            height = 5 * S;
            depth = 30 * S;
            health = 100;
            node = new ImageNode(TestImageLoader.image(20, 30));
        }

        public byte getKind() { return 50; }
        /**
         * Health is not clamped, so it can go below zero. isDead and the tests accept any value at
         * or below zero.
         */
        public void takeDamage(short amount, byte type, byte by) { health -= amount; hits++; lastBy = by; }
        public void advance(int delta) { }
        public void onHit(Actor other) { touched = other; }
        public boolean canBeHitBy(Actor other) { return true; }
        public boolean isDead() { return health <= 0; }
    }

    @Before
    public void setUp() {
        TestImageLoader.install();
        // 270 pixels is nine 30-pixel columns, the width the board below is built with.
        GameConstants.fieldWidth = 270 * S;
        GameConstants.tree = new NodeTree(GameConstants.imageLoader, 16);
        GameConstants.animators = new EntityRing();
        GameConstants.actors = new GameScreen(9, GameConstants.solidTiles);
        // Hangs the actor manager's root under tree layer 0, so renderTree reaches every actor
        // node and the node-order checks in the last test see them.
        SpriteNode.appendChild(GameConstants.actors.getRoot(), GameConstants.tree.getLayer(0));
        // Loads images for kinds 1 through 21; the loop stops before 22.
        for (byte kind = 1; kind != 22; kind++) {
            GameSprites.loadKindImages(kind);
        }
        board = new GameSprites(5, 9, new byte[] {0, 0, 1, 1, 0});
    }

    private static Foe foe(int row, int col) {
        Foe f = new Foe(row, col);
        // Stub enemies go into bucket 2. The shooters' emitters sit in other buckets, and
        // collisions come from the buckets being tested against each other.
        GameConstants.actors.add(f, 2);
        return f;
    }

    /** Steps and draws the field for the given tenths of a second. */
    private static void run(int tenths) {
        for (int i = 0; i != tenths; i++) {
            // The frame time is set before the update and the render, because animators read
            // camera.elapsed while they paint.
            GameConstants.imageLoader.getCamera().elapsed = S / 10;
            GameConstants.actors.update(S / 10);
            GameConstants.animators.removeDead();
            GameConstants.tree.renderTree();
        }
    }

    @Test
    public void shootersHitTheEnemyAheadInTheirLaneOnly() {
        // Each shooter is added together with its emitter, which needs its own bucket (1, or 6 for
        // the cactus) to meet the enemies.
        Turret2 pea = new Turret2((byte) 0, (byte) 0, (byte) 0, board);
        GameConstants.actors.add(pea, 0);
        GameConstants.actors.add(pea.getEmitter(), 1);
        Turret puff = new Turret((byte) 1, (byte) 0, (byte) 1, board);
        GameConstants.actors.add(puff, 0);
        GameConstants.actors.add(puff.getEmitter(), 1);
        ScrollingBanner cactus = new ScrollingBanner((byte) 2, (byte) 0, board);
        GameConstants.actors.add(cactus, 0);
        GameConstants.actors.add(cactus.getEmitter(), 6);
        BurstEmitter star = new BurstEmitter((byte) 3, (byte) 2, board);
        GameConstants.actors.add(star, 0);
        Shooter spikes = new Shooter((byte) 4, (byte) 7, (byte) 0, board);
        GameConstants.actors.add(spikes, 1);
        // One enemy per lane in front of a shooter. Lane 1's enemy stands at column 3, which the
        // short-range shooter at column 0 reaches, while column 6 lies beyond it.
        Foe[] ahead = {foe(0, 7), foe(1, 3), foe(2, 7), foe(3, 7), foe(4, 7)};
        Foe outOfRange = foe(1, 6);
        run(100);
        for (int i = 0; i != ahead.length; i++) {
            assertTrue("lane " + i, ahead[i].hits > 0);
        }
        // The spikes share the cell of the lane 4 enemy, and the test expects 16 as the source of
        // the last damage there.
        assertEquals(16, ahead[4].lastBy);
        assertEquals(0, outOfRange.hits);
    }

    @Test
    public void fireStumpHeatsThePeasPassingThrough() {
        // The stump sits at column 3 of row 0. Both missiles start at 60 pixels, in column 2, and
        // must cross the stump's cell within the eight tenths.
        GameConstants.actors.add(new KindSixItem((byte) 0, (byte) 3, board), 3);
        Missile pea = new Missile();
        Missile ice = new Missile();
        pea.start(null, 60 * S, 21 * S, 10 * S, 72 * S, 0, (byte) 1);
        ice.start(null, 60 * S, 21 * S, 10 * S, 72 * S, 0, (byte) 0);
        GameConstants.actors.add(pea, 1);
        GameConstants.actors.add(ice, 1);
        run(8);
        // The same missile class, started with last argument 1 and 0, is expected to come out as
        // kinds 102 and 101 after the crossing.
        assertEquals(102, pea.getKind());
        assertEquals(101, ice.getKind());
    }

    @Test
    public void chiliBurnsItsLaneAndCherryItsNineCells() {
        // The chili is in row 0 and the cherry in row 4, column 4. The cherry's three-by-three
        // reaches column 5 but not column 7, and the chili reaches no other row.
        GameConstants.actors.add(new KindFourteenItem((byte) 0, (byte) 1, board), 0);
        GameConstants.actors.add(new PlantSprite((byte) 3, (byte) 4, board), 0);
        Foe inLane = foe(0, 8);
        Foe nextLane = foe(1, 8);
        Foe near = foe(4, 5);
        Foe far = foe(4, 7);
        run(30);
        assertTrue(inLane.health <= 0 && near.health <= 0);
        assertEquals(0, nextLane.hits + far.hits);
        // A killed enemy's node is detached from the tree within the same 30 tenths.
        assertNull(inLane.node.parent);
    }

    @Test
    public void kelpCrushesTheEnemyThatComesClose() {
        LaunchSprite kelp = new LaunchSprite((byte) 2, (byte) 2, board);
        // Row 2 is water in this board, and the kelp must be on the board so that its cell can be
        // checked empty at the end.
        board.placePlant(kelp, 2, 2, (byte) 19);
        GameConstants.actors.add(kelp, 0);
        GameConstants.actors.add(kelp.getEmitter(), 1);
        Foe f = foe(2, 3);
        // Moves the enemy next to the kelp and widens it, so the kelp's approach has a known
        // target 20 pixels into the body.
        f.x = 80 * S;
        f.width = 40 * S;
        // Steps one tenth at a time until the kelp leaves the ground (z becomes non-zero), the
        // start of its lunge.
        do {
            run(1);
        } while (kelp.z == 0);
        GameConstants.actors.update(S); // a frame longer than the approach has left
        // The check allows less than S, one pixel, of error.
        assertTrue(Math.abs(kelp.x - (f.x + 30 * S)) < S); // aimed 20 into the body
        run(40);
        assertTrue(f.health <= 0);
        // After the kill, the kelp has also freed its cell on the board.
        assertNull(board.getCell(2, 2));
    }

    @Test
    public void fumeAndMagnetActOnTheEnemiesNearThem() {
        KindThirteenItem fume = new KindThirteenItem((byte) 0, (byte) 0, (byte) 1, board);
        GameConstants.actors.add(fume, 0);
        GameConstants.actors.add(fume.getEmitter(), 1);
        // The fumes are a separate actor in bucket 7. Enemies at column 3 are inside their reach
        // from column 0, and column 6 is outside it.
        GameConstants.actors.add(fume.getFumes(), 7);
        KindSeventeenItem magnet = new KindSeventeenItem((byte) 4, (byte) 4, board);
        GameConstants.actors.add(magnet, 0);
        GameConstants.actors.add(magnet.getEmitter(), 6);
        Foe fumed = foe(0, 3);
        Foe beyondFumes = foe(0, 6);
        Foe held = foe(4, 5);
        run(100);
        assertTrue(fumed.hits > 1);
        assertEquals(0, beyondFumes.hits);
        // The magnet at row 4, column 4 acts on the enemy one column away, and the test expects 4
        // as the source it reports.
        assertEquals(4, held.lastBy);
    }

    @Test
    public void cornLobLandsOnItsEnemyAndTheButterStaysUntilTheStunEnds() {
        // Loads the enemy images for both flag values before a real enemy is built.
        Enemy.loadResources(false);
        Enemy.loadResources(true);
        ZombieWave corn = new ZombieWave((byte) 1, (byte) 0, board);
        GameConstants.actors.add(corn, 0);
        GameConstants.actors.add(corn.getEmitter(), 1);
        // 56 pixels is lane 1's centre (1 * 36 + 20), the corn's row, so the lobs target this
        // enemy.
        ProjectileSprite enemy = new ProjectileSprite(new GameConstants(), 200 * S, 56 * S, (byte) -1, (byte) 0, (short) 100, (byte) 0);
        GameConstants.actors.add(enemy, 2);
        run(5); // the first kernel is in the air
        assertEquals(100, enemy.health);
        run(5);
        assertEquals(99, enemy.health);
        assertFalse(butterShown(enemy));
        run(95); // two more kernels, then a butter
        // From 99, two kernels at 1 point each, as the first one showed, leave 97, so the butter
        // accounts for the last 2.
        assertEquals(95, enemy.health);
        assertTrue(enemy.stunned && butterShown(enemy));
        // Ending the emitter stops further lobs, so the rest of the test follows only the stun
        // running out.
        corn.getEmitter().end();
        run(90);
        assertTrue(butterShown(enemy));
        run(15);
        assertFalse(enemy.stunned || butterShown(enemy));
    }

    private static boolean butterShown(Enemy enemy) {
        // The enemy node's children form a ring around a head sentinel, so the walk stops when it
        // comes back to head. Any visible image child counts as the butter.
        for (SpriteNode n = enemy.node.head.next; n != enemy.node.head; n = n.next) {
            if (n instanceof ImageNode && n.visible) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sunflowerAndSunMushroomByNightMakeSun() {
        GameConstants day = new GameConstants();
        GameConstants night = new GameConstants();
        // Both game states share the board, and only the night one has timeOfDay 1, the case that
        // makes the mushroom produce sun.
        day.lawn = night.lawn = board;
        night.timeOfDay = 1;
        GameConstants.sunImages = new GameImage[] {TestImageLoader.image(20, 20), TestImageLoader.image(20, 20)};
        RepeatingSpawner flower = new RepeatingSpawner((byte) 0, (byte) 0, day);
        GameConstants.actors.add(flower, 0);
        GameConstants.actors.add(new KindTwelveItem((byte) 1, (byte) 0, (byte) 0, day), 0);
        GameConstants.actors.add(new KindTwelveItem((byte) 1, (byte) 1, (byte) 1, night), 0);
        do {
            run(1);
        } while (day.sunCount == 0);
        // The sun just produced is the newest child of the flower's node, the one before the
        // ring's head.
        SpriteNode sun = flower.node.head.prev;
        run(30); // the sun pops up and lands at (10, -10)
        assertTrue(sun instanceof Animation && sun.x == 10 && sun.y == -10);
        run(200);
        // Each day collection adds 25 and each night one 15, so the totals must be non-zero
        // multiples of those.
        assertTrue(day.sunCount >= 25 && day.sunCount % 25 == 0);
        assertTrue(night.sunCount >= 15 && night.sunCount % 15 == 0);
    }

    @Test
    public void enemiesBiteTheBlockerAndItsLayersInTurn() {
        KindSevenItem nut = new KindSevenItem((byte) 0, (byte) 2, board);
        // The nut and the pumpkin take the same cell, as kinds 7 and 10. The pumpkin's front part
        // is a separate actor in bucket 7.
        board.placePlant(nut, 0, 2, (byte) 7);
        Turret3 pumpkin = new Turret3((byte) 0, (byte) 2, board);
        board.placePlant(pumpkin, 0, 2, (byte) 10);
        GameConstants.actors.add(nut, 0);
        GameConstants.actors.add(pumpkin, 0);
        GameConstants.actors.add(pumpkin.getFront(), 7);
        Foe f = foe(0, 2);
        run(1);
        // With the pumpkin in the cell, the enemy touches it rather than the nut.
        assertSame(pumpkin, f.touched);
        pumpkin.takeDamage((short) 48, (byte) 0, (byte) 0);
        run(1);
        assertSame(nut, f.touched);
        // Once the pumpkin is destroyed, its front node leaves the tree and the nut becomes the
        // enemy's target.
        assertNull(pumpkin.getFront().node.parent);
        nut.takeDamage((short) 60, (byte) 0, (byte) 0);
        run(1);
        // 60 damage moves the nut's animation to frame 2, a worn look.
        assertEquals(2, ((Animation) nut.node).getCurrentFrame());
    }

    @Test
    public void placementRulesByCellAndLayer() {
        // Row 0 is land and row 2 water. Kind 18 needs water, and kind 4 needs kind 3 already in
        // the cell.
        assertTrue(board.canPlaceAt(0, 0, (byte) 1));
        assertFalse(board.canPlaceAt(2, 0, (byte) 1));
        assertFalse(board.canPlaceAt(0, 0, (byte) 18));
        assertFalse(board.canPlaceAt(0, 0, (byte) 4));
        // Once kind 18 is on water, that water cell accepts land kinds such as 1 but not a second
        // 18.
        board.placePlant(new KindEighteenItem((byte) 2, (byte) 0, board), 2, 0, (byte) 18);
        assertFalse(board.canPlaceAt(2, 0, (byte) 18));
        assertTrue(board.canPlaceAt(2, 0, (byte) 1));
        Turret2 pea = new Turret2((byte) 0, (byte) 0, (byte) 2, board);
        board.placePlant(pea, 0, 0, (byte) 3);
        assertFalse(board.canPlaceAt(0, 0, (byte) 5));
        assertTrue(board.canPlaceAt(0, 0, (byte) 4));
        // Placing kind 4 over kind 3 reuses the same actor and changes its kind, as the next
        // assertion shows.
        board.placePlant(pea, 0, 0, (byte) 4);
        assertEquals(4, pea.getKind());
        Shooter spikes = new Shooter((byte) 1, (byte) 0, (byte) 0, board);
        assertFalse(board.canPlaceAt(1, 0, (byte) 9));
        board.placePlant(spikes, 1, 0, (byte) 8);
        // Kind 9 goes only over kind 8, and kind 10 can then be added once on top.
        board.placePlant(spikes, 1, 0, (byte) 9);
        assertEquals(9, spikes.getKind());
        assertTrue(board.canPlaceAt(1, 0, (byte) 10));
        board.placePlant(new Turret3((byte) 1, (byte) 0, board), 1, 0, (byte) 10);
        assertFalse(board.canPlaceAt(1, 0, (byte) 10));
    }

    @Test
    public void shovelTakesThePlantOffAndFreesTheCell() {
        KindSevenItem nut = new KindSevenItem((byte) 4, (byte) 8, board);
        board.placePlant(nut, 4, 8, (byte) 7);
        GameConstants.actors.add(nut, 0);
        run(1);
        assertSame(GameConstants.actors.getRoot(), nut.node.parent);
        // digUp takes effect through the frame loop: the node is detached by the next run, and the
        // cell is free again for kind 7.
        board.digUp(4, 8);
        run(1);
        assertNull(nut.node.parent);
        assertNull(board.getCell(4, 8));
        assertTrue(board.canPlaceAt(4, 8, (byte) 7));
    }

    @Test
    public void managerPlacesNodesAndDrawsLowerLanesLater() {
        Foe low = foe(3, 1);
        Foe high = foe(1, 1);
        // Four pixels of height. The node's y subtracts z and anchorY from the lane position: 56 -
        // 4 - 30 = 22.
        high.z = 4 * S;
        high.anchorY = -30;
        Foe apart = new Foe(1, 1);
        GameConstants.actors.add(apart, 7);
        run(1);
        assertEquals(30, high.node.x);
        assertEquals(36 + 20 - 4 - 30, high.node.y);
        // Lower lanes are drawn later, so the lane 1 enemy is the root's first child and the lane
        // 3 enemy its last.
        assertSame(high.node, GameConstants.actors.getRoot().head.next);
        assertSame(low.node, GameConstants.actors.getRoot().head.prev);
        // An actor in bucket 7 is not tested against the enemy bucket, so the second Foe in the
        // same cell is never touched.
        assertNull(apart.touched);
        // Added again while on the field (a pooled shot restarted): still there once.
        GameConstants.actors.add(high, 2);
        run(1);
        // Three nodes in all, so the re-added enemy has no second node and low is still last.
        assertSame(low.node, GameConstants.actors.getRoot().head.next.next.next);
        // dispose detaches the actors' nodes from the root.
        GameConstants.actors.dispose();
        assertNull(low.node.parent);
    }
}
