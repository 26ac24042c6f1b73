/*
 * An enemy that walks left, hurts what it touches and plays a death animation before it is marked
 * dead. advance moves it at a speed chosen by the frozen and stunned flags and bobs the head with
 * the walk frames. takeDamage lowers health, adds a damage overlay at the 15 threshold and
 * switches to the dying state at zero.
 */
package unnamed;

public final class TimerSprite extends Enemy {
    private ImageNode butter;
    private ImageNode head;
    private Animation walk;
    private Animation death;
    private byte dying;

    public TimerSprite(GameConstants game, int posX, int posY) {
        super(game);
        this.x = posX;
        this.y = posY;
        this.z = 0;
        this.width = Enemy.walkFrames[0].getWidth() << 16;
        this.height = 5 * 65536;
        this.depth = 27 * 65536;
        this.anchorY = (short) (5 - Enemy.walkFrames[0].getHeight());
        this.health = 30;
        dying = 0;
        this.node = new ActionList();

        (walk = new Animation(Enemy.walkFrames))
                .configure(0, 0, 1, 100, 0);

        this.node = new ImageNode(Enemy.zombieHeadFrames[0]);
        this.head = new ImageNode(zombieHeadFrames[0]);
        this.head.setPosition((short) 1, (short) -12);
        SpriteNode.appendChild(this.head, this.node);
        SpriteNode.appendChild(walk, this.node);
    }

    public final byte getKind() {
        return 53;
    }

    public final void onHit(Actor actor) {
        // Deals 100 damage only while not dying, and the touched actor must be a Body or the cast
        // throws.
        if (dying == 0) {
            ((Body) actor).takeDamage((short) 100, (byte) 0, (byte) 0);
        }
    }

    public final void advance(int elapsed) {
        walk.advance(elapsed);
        // The head sits at y -12 on walk frame 0 and at -10 on other frames, so it bobs with each
        // step.
        if (walk.getCurrentFrame() == 0) {
            head.setPosition((short) 1, (short) -12);
        } else {
            head.setPosition((short) 1, (short) -10);
        }

        if (dying == 0) {
            // Frozen is checked first, so it wins over stunned. Frozen speed is 163840, which is
            // 2.5 * 65536, against 5 when stunned and 10 otherwise.
            if (frozen) {
                this.x -= FixedRandom.mulFixed(elapsed, 163840);
            } else if (stunned) {
                x -= FixedRandom.mulFixed(elapsed, 5 * 65536);
            } else {
                x -= FixedRandom.mulFixed(elapsed, 10 * 65536);
            }

            updateTimers(elapsed);
        } else if (!death.isPlaying()) {
            // Movement and timers stop while dying, and health drops from 1 to 0 only after the
            // death animation stops playing.
            this.health = 0;
        }
    }

    public final boolean canBeHitBy(Actor actor) {
        return dying == 0;
    }

    public final boolean isSolid() {
        return false;
    }

    public final SpriteNode getTarget() {
        return null;
    }

    public final void showButter(boolean on) {
        if (on) {
            // The butter image is created on first use and afterwards only shown or hidden.
            if (butter == null) {
                butter = new ImageNode(GameSprites.cornButters[1]);
                butter.setPosition((short) -6, (short) -6);
                SpriteNode.appendChild(butter, head);
            }
            butter.visible = true;
        } else if (butter != null) {
            butter.visible = false;
        }
    }

    public final void takeDamage(short amount, byte type, byte flags) {
        // Records whether health was above 15, so the damage overlay is added only on the hit that
        // crosses to 15 or less; for example, 20 minus 10 gives 10.
        int wasAbove = this.health > 15 ? 1 : 0;
        // Flag 16 kills outright regardless of amount; flag 1 stuns and flag 4 freezes.
        if ((flags & 16) != 0) {
            this.health = 0;
        } else {
            this.health -= amount;
        }

        if ((flags & 1) != 0) {
            setStunned(true);
        }

        if ((flags & 4) != 0) {
            setFrozen(true);
        }

        if (wasAbove != 0 && this.health
                <= 15) {
            Animation anim;
            (anim = new Animation(damageFrames))
                    .configure(1, 0, 1, 100, 0);
            anim.setPosition((short) 1, (short) 2);
            SpriteNode.appendChild(anim, this.node);
        }

        if (this.health <= 0) {
            // Health is held at 1 so the enemy is not yet dead while the death animation plays.
            this.health = 1;
            dying = 1;
            death = new Animation(deathFrames);
            death.configure(5, 0, 6, 125, 7);
            death.setPosition((short) 4, (short) 4);
            SpriteNode.appendChild(death, this.node);
        }
    }

    protected final void onRemove() {
    }
}
