package unnamed;

/**
 * Grid-placed plant with a row, a column, health, and removal from the board once it dies.
 */
public abstract class Entity extends Body {
    private static final int BLINK_INTERVALS[] = new int[] {
            1 << 14,
            7 << 16
    };
    
    protected byte row;
    protected byte col;
    protected GameSprites board;
    private int moveTimer;
    private int stepIndex;
    private boolean active;
    private byte pressCount;
    
    protected Entity(byte row, byte col, GameSprites landscape) {
        this.row = row;
        this.col = col;
        board = landscape;
        active = true;
        // Random start phase so that plants do not all blink together.
        moveTimer = FixedRandom.nextInt(BLINK_INTERVALS[1]);
        stepIndex = 0;
        pressCount = 0;
    }
    
    /**
     * Selectable only while no press is in progress; presses and releases must be balanced.
     */
    public boolean isSelectable(Actor caller) {
        return pressCount == 0;
    }

    public void takeDamage(short amount, byte type, byte by) {
    	health -= amount;
	}
    
    /**
     * Removes the plant from the board only once, on the first check after health reaches zero or
     * below.
     */
    public final boolean isDead() {
        if(health <= 0 && active) {
            board.removePlant(row, col, getKind());
            active = false;
        }
        return health <= 0;
    }

    /**
     * Ends the plant (the shovel, or a plant whose work is done): it is taken off at the next check.
     */
    public final void activate() {
        health = 0;
    }

    public final void setPressed(boolean pressed) {
    	if(pressed) {
    		++pressCount;
    	}
    	else {
    		--pressCount;
    	}
	}
    
    /**
     * Toggles visibility with alternating durations: hidden for 0.25 s and shown for 7 s, or the
     * other way round.
     */
    protected final void blink(SpriteNode n, int elapsed) {
        moveTimer -= elapsed;
        if(moveTimer <= 0) {
            n.visible = !n.visible;
            moveTimer = BLINK_INTERVALS[stepIndex++];
            if(stepIndex == 2) {
                stepIndex = 0;
            }
        }
    }
}
