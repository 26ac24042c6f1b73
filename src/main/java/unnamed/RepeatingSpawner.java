package unnamed;

public final class RepeatingSpawner extends ArrowMenuItem {
    private static final short[][] SPAWN_PATTERNS = new short[][]{
        new short[]{3, -15, 8, -20, 10, -10},
        new short[]{17, -5, 12, -20, 10, -10}
    };
    private GameConstants game;
    private Animation spawnSprite;
    private ImageNode backdrop;
    private SequenceAnimator moveAnimator;
    private int spawnTimer;

    public RepeatingSpawner(byte col, byte row, GameConstants game) {
        super(col, row, game.lawn);
        this.game = game;
        this.sprite = new ImageNode(GameSprites.sunflowerImage);
        this.backdrop = new ImageNode(GameSprites.sunflowerEyesImage);
        this.backdrop.setPosition((short) 11, (short) 8);
        this.backdrop.visible = false;
        SpriteNode.appendChild(this.backdrop, this.sprite);
        // Heights and timers here use 16.16 fixed point, so 34 * 65536 is 34 units.
        this.depth = 34 * 65536;
        this.setBase((short) -7, (short) -19);
        ((ActionList) this.node).height = 32;
        this.health = 6;
        // The first spawn waits a random time up to 1146880, which is 17.5 in 16.16, so plants
        // placed together do not spawn in step.
        this.spawnTimer = FixedRandom.nextInt(1146880);
        this.spawnSprite = new Animation(GameConstants.sunImages);
        this.spawnSprite.configure(1, 0, 1, 50, 0);
        this.moveAnimator = new SequenceAnimator();
    }

    public final byte getKind() {
        return 5;
    }

    public final void onHit(Actor target) {
    }

    public final void onFrame(int elapsed) {
        this.spawnTimer -= elapsed;
        if (this.spawnTimer <= 0) {
            // Each spawn adds 25 suns; the next interval is 17.5 (35 * 32768) when lastRow is 0,
            // else 20.
            this.game.sunCount += 25;
            if (this.game.timeOfDay == 0) {
                this.spawnTimer = 35 * 32768;
            } else {
                this.spawnTimer = 40 * 32768;
            }
            this.moveAnimator.start(
                    this.spawnSprite,
                    SPAWN_PATTERNS[FixedRandom.nextInt(SPAWN_PATTERNS.length)],
                    12 * 65536, -2, 2, 2, false);
            GameConstants.animators.add(this.moveAnimator);
            SpriteNode.appendChild(this.spawnSprite, this.node);
            SpriteNode.appendChild(this.moveAnimator,
                    GameConstants.tree.getLayer(-1));
        }
        blink(this.backdrop, elapsed);
    }
}
