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
    private int blinkTimer;
    private int blinkIndex;
    private boolean onBoard;
    private byte coverCount;
    
    protected Entity(byte row, byte col, GameSprites landscape) {
        this.row = row;
        this.col = col;
        board = landscape;
        onBoard = true;
        // Random start phase so that plants do not all blink together.
        blinkTimer = FixedRandom.nextInt(BLINK_INTERVALS[1]);
        blinkIndex = 0;
        coverCount = 0;
    }
    
    /**
     * Can be hit only while no other plant covers it; setCovered(true) and (false) calls must be
     * balanced.
     */
    public boolean canBeHitBy(Actor other) {
        return coverCount == 0;
    }

    public void takeDamage(short amount, byte type, byte flags) {
    	health -= amount;
	}
    
    /**
     * Removes the plant from the board only once, on the first check after health reaches zero or
     * below.
     */
    public final boolean isDead() {
        if(health <= 0 && onBoard) {
            board.removePlant(row, col, getKind());
            onBoard = false;
        }
        return health <= 0;
    }

    /**
     * Ends the plant (the shovel, or a plant whose work is done): it is taken off at the next check.
     */
    public final void kill() {
        health = 0;
    }

    public final void setCovered(boolean pressed) {
    	if(pressed) {
    		++coverCount;
    	}
    	else {
    		--coverCount;
    	}
	}
    
    /**
     * Toggles visibility with alternating durations: hidden for 0.25 s and shown for 7 s, or the
     * other way round.
     */
    protected final void blink(SpriteNode n, int elapsed) {
        blinkTimer -= elapsed;
        if(blinkTimer <= 0) {
            n.visible = !n.visible;
            blinkTimer = BLINK_INTERVALS[blinkIndex++];
            if(blinkIndex == 2) {
                blinkIndex = 0;
            }
        }
    }
}
