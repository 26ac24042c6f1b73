/*
 * Adds suns to the game's count on a timer and shows each sun as a short sprite flight. onFrame
 * counts the timer down. When it expires, onFrame raises sunCount, sets the next delay and starts
 * moveAnimator on the single sunSprite. blink then runs on the eyes every frame.
 */
package unnamed;

public final class RepeatingSpawner extends ArrowMenuItem {
    private static final short[][] SUN_PATHS = new short[][]{
        new short[]{3, -15, 8, -20, 10, -10},
        new short[]{17, -5, 12, -20, 10, -10}
    };
    private GameConstants game;
    private Animation sunSprite;
    private ImageNode eyes;
    private SequenceAnimator moveAnimator;
    private int sunTimer;

    public RepeatingSpawner(byte row, byte col, GameConstants game) {
        super(row, col, game.lawn);
        this.game = game;
        this.head = new ImageNode(GameSprites.sunflowerImage);
        this.eyes = new ImageNode(GameSprites.sunflowerEyesImage);
        this.eyes.setPosition((short) 11, (short) 8);
        this.eyes.visible = false;
        SpriteNode.appendChild(this.eyes, this.head);
        this.depth = 34 * 65536;
        this.buildStem((short) -7, (short) -19);
        ((ActionList) this.node).height = 32;
        this.health = 6;
        // 1146880 is 17.5 * 65536, the same as the timeOfDay 0 interval, so the first sun comes
        // within one such interval.
        this.sunTimer = FixedRandom.nextInt(1146880);
        this.sunSprite = new Animation(GameConstants.sunImages);
        this.sunSprite.configure(1, 0, 1, 50, 0);
        this.moveAnimator = new SequenceAnimator();
    }

    public final byte getKind() {
        return 5;
    }

    public final void onHit(Actor other) {
    }

    public final void onFrame(int elapsed) {
        this.sunTimer -= elapsed;
        if (this.sunTimer <= 0) {
            // Each spawn adds 25 suns; the next interval is 17.5 (35 * 32768) when timeOfDay is 0,
            // else 20.
            this.game.sunCount += 25;
            if (this.game.timeOfDay == 0) {
                this.sunTimer = 35 * 32768;
            } else {
                this.sunTimer = 40 * 32768;
            }
            // A duration of -2 makes SequenceAnimator count waypoints, and mode 2 makes it bounce.
            // waypointCount 2 gives waypointsLeft 3, so the sun moves to the path's second point,
            // then its third, which is (10, -10) in both paths, and then stops.
            this.moveAnimator.start(
                    this.sunSprite,
                    SUN_PATHS[FixedRandom.nextInt(SUN_PATHS.length)],
                    12 * 65536, -2, 2, 2, false);
            GameConstants.animators.add(this.moveAnimator);
            SpriteNode.appendChild(this.sunSprite, this.node);
            SpriteNode.appendChild(this.moveAnimator,
                    GameConstants.tree.getLayer(-1));
        }
        blink(this.eyes, elapsed);
    }
}
