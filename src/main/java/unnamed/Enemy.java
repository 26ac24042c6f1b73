package unnamed;

import java.io.IOException;

/**
 * An enemy coming down its lane from the right towards the house: it bites the plants it touches,
 * takes damage from shots, can be slowed, dies with its death frames and, when it is taken off the
 * field, counts down the enemies still to beat (GameConstants enemiesLeft).
 */
public abstract class Enemy extends Body {
    /**
     * Shared by all enemies and null until loadResources(true).
     */
    public static GameImage[] walkFrames;
    public static GameImage[] zombieHeadFrames;
    public static GameImage[] damageFrames;
    public static GameImage[] deathFrames;
    public static GameImage[] sweeperFrames;

    protected GameConstants game;
    // Slowed to a quarter (frozen) or to half (stunned, e.g. by an ice pea) for a while.
    protected boolean frozen;
    protected boolean stunned;
    private int frozenTimer;
    private int stunTimer;
    private boolean removed;
    private boolean dying;

    private Animation walk;
    private ImageNode head;
    private ImageNode butter;
    private Body bitten;
    private int biteTimer;
    private int speed;

    public Enemy(GameConstants game) {
        this.game = game;
    }

    /**
     * An IOException stops loading midway, like GameConstants.loadImages; false releases them.
     */
    public static void loadResources(boolean load) {
        if (load) {
            // Only walkFrames is checked. If a load failed after walkFrames, the later arrays stay
            // null and later calls return here without trying again.
            if (walkFrames != null) {
                return;
            }
            try {
                walkFrames = GameConstants.imageLoader.loadFrames("/zombie/walk.png", (short) 22, (short) 36);
                zombieHeadFrames = GameConstants.imageLoader.loadFrames("/zombie/head.png", (short) 16, (short) 14);
                damageFrames = GameConstants.imageLoader.loadFrames("/zombie/damage.png", (short) 12, (short) 10);
                deathFrames = GameConstants.imageLoader.loadFrames("/zombie/death.png", (short) 30, (short) 36);
                sweeperFrames = GameConstants.imageLoader.loadFrames("/zombie/sweeper.png", (short) 30, (short) 24);
                // The shot frames belong to ProjectileSprite but are loaded and freed with the
                // enemies.
                ProjectileSprite.shotFrames = GameConstants.imageLoader.loadFrames("/zombie/shot.png", (short) 14, (short) 14);
            } catch (IOException exception) {
                return;
            }
        } else {
            walkFrames = null;
            zombieHeadFrames = null;
            damageFrames = null;
            deathFrames = null;
            sweeperFrames = null;
            ProjectileSprite.shotFrames = null;
        }
    }

    /**
     * Sets up a walker at x, y (16.16, y the lane's middle) with head image look (-1: none), the
     * given health and a speed in pixels a second.
     */
    protected final void init(int x, int y, int look, int health, int speed) {
        this.x = x;
        this.y = y;
        // The box comes from the walk frame: a 5-pixel footprint across the lanes, with the rest
        // of the image as depth. A 22x36 frame gives width 22, depth 31 and anchorY -31.
        this.width = walkFrames[0].getWidth() << 16;
        this.height = 5 << 16;
        // - binds before <<, so this is (h - 5) << 16.
        this.depth = walkFrames[0].getHeight() - 5 << 16;
        this.anchorY = (short) (5 - walkFrames[0].getHeight());
        this.health = (short) health;
        this.speed = speed << 16;
        this.node = walk = new Animation(walkFrames);
        walk.configure(0, 0, 1, 200, 0);
        if (look >= 0) {
            head = new ImageNode(zombieHeadFrames[look]);
            head.setPosition((short) 3, (short) -6);
            SpriteNode.appendChild(head, walk);
        }
        // One second, 1 << 16, passes before the first bite.
        biteTimer = 1 << 16;
    }

    /**
     * Walks left, or stands and bites once a second the plant it touched, or plays its death.
     */
    public void advance(int elapsed) {
        if (dying) {
            // Removed once the death frames have played.
            if (!walk.isPlaying()) {
                // health 0 makes the next isDead true, which counts the enemy off.
                health = 0;
            }
            return;
        }
        updateTimers(elapsed);
        // onHit sets bitten in the collision pass and this clears it, so the enemy keeps biting
        // only while the overlap is seen every frame.
        if (bitten != null) {
            biteTimer -= elapsed;
            if (biteTimer <= 0) {
                bitten.takeDamage((short) 1, (byte) 0, (byte) 0);
                biteTimer = 1 << 16;
            }
            bitten = null;
            return;
        }
        walk.advance(elapsed);
        // Freezing is checked first, so it wins over a stun. Speed 6 moves 6 px a second, 1.5
        // frozen and 3 stunned.
        x -= FixedRandom.mulFixed(elapsed, frozen ? speed >> 2 : stunned ? speed >> 1 : speed);
    }

    /** Touching a plant: stop and bite it. */
    public void onHit(Actor other) {
        if (!dying) {
            bitten = (Body) other;
        }
    }

    /** Only a living enemy can be hit or seen. */
    public boolean canBeHitBy(Actor other) {
        // A dying enemy no longer stops lobs or bites plants.
        return !dying;
    }

    /**
     * Flag 1 stuns (half speed), flag 4 freezes (quarter speed). At no health left the death
     * frames play; health stays 1 until they end.
     */
    public void takeDamage(short amount, byte type, byte flags) {
        if (dying) {
            return;
        }
        // Damage lands first, so a killing hit still sets its stun or freeze.
        health -= amount;
        if ((flags & 1) != 0) {
            setStunned(true);
        }
        if ((flags & 4) != 0) {
            setFrozen(true);
        }
        if (health <= 0) {
            // Health 1 keeps isDead false while the death frames play; advance sets it to 0
            // afterwards.
            health = 1;
            dying = true;
            if (head != null) {
                head.visible = false;
            }
            showButter(false);
            walk.setFrames(deathFrames);
            walk.setFrame(0);
            walk.configure(5, 0, 6, 125, 7);
        }
    }

    /** Counts the enemy off once, when it is taken off the field. */
    public final boolean isDead() {
        if (health <= 0 && !removed) {
            // removed makes the count happen once, as isDead is asked every frame.
            removed = true;
            game.enemiesLeft--;
            onRemove();
        }
        return health <= 0;
    }

    protected void onRemove() {
    }

    public final void setStunned(boolean on) {
        stunned = on;
        // 10 seconds in 16.16. Every call restarts the timer, even with on false.
        stunTimer = 10 << 16;
    }

    public final void setFrozen(boolean on) {
        frozen = on;
        // 5 seconds in 16.16.
        frozenTimer = 5 << 16;
    }

    /**
     * Shows (true) or hides the corn thrower's butter over the head; it goes with the stun it gave.
     */
    public void showButter(boolean on) {
        // The butter node is made only once and then only shown or hidden.
        if (on && butter == null) {
            butter = new ImageNode(GameSprites.cornButters[1]);
            butter.setPosition((short) -3, (short) -12);
            SpriteNode.appendChild(butter, walk);
        }
        if (butter != null) {
            butter.visible = on;
        }
    }

    /** Counts the slow states down and ends them when their time is up. */
    protected final void updateTimers(int elapsed) {
        // A timer runs only while its state is on. A new hit restarts it rather than adding to it.
        if (stunned && (stunTimer -= elapsed) <= 0) {
            stunned = false;
            showButter(false);
        }
        if (frozen && (frozenTimer -= elapsed) <= 0) {
            frozen = false;
        }
    }
}
