package unnamed;

/** 
 * A turret that fires projectiles from a pool while an enemy is in range.
 * <p>
 * Supports four levels; each level sets the pool size, the burst
 * pattern, the health and the sprites.
 */
public final class Turret2 extends ArrowMenuItem implements Listener {
    
    /** Offset of the head for each level. **/
    private static final short[] headX = {
        -2,
        -6,
        -6,
        -4,
    };
    /**
     * Indexed by level 0..3, the same as headX.
     */
    private static final short[] headY = {
        -14,
        -13,
        -14,
        -16,
    };
    
    /** Position of the eyes for each level. **/
    private static final short[] eyesX = {
        7,
        11,
        12,
        10,
    };
    /**
     * Indexed by level 0..3, the same as eyesX.
     */
    private static final short[] eyesY = {
        4,
        4,
        4,
        6,
    };
    
    /** Last argument passed to a projectile when it is fired, per level. */
    private static final byte[] shotTypes = { 1, 0, 1, 1 };
    
    /** Number of projectiles in the pool for each level. **/
    private static final int[] poolSizes = {
        2,
        2,
        4,
        10,
    };
    
    /** 
     * Delays between shots for each level, in 16.16 fixed point;
     * a burst walks through its row.
     */
    private static final int[][] burstPatterns = {
        { 0x30000 },
        { 0x30000 },
        { 0x30000, 0x4000 },
        { 
            0x30000, 0x4000, 
            0x4000, 0x4000,
        },
    };
    
    /** 
     * Health set for each level.
     */
    private static final short[] healthByLevel = {
        8,
        8,
        8,
        16,
    };
    
    /**
     * Emitter that reports enemies in range; ended when one is
     * reported after this turret's health has run out.
     */
    private FireEmitter emitter;
    
    /** 
     * Projectile pool; the next projectile is
     * chosen by the {@code nextMissile} variable.
     */
    private Missile[] missiles;
    
    /** Eyes sprite. */
    private ImageNode eyes;
    
    /** Index of the next projectile to fire from the pool. */
    private int nextMissile;
    
    /** 
     * Time until the next shot may be fired.
     * Reloads from {@code burstPatterns} after every shot
     * and lowers every tick, until zero is reached.
     */
    private int cooldown;
    
    /** Remaining firing time; set when an enemy is in range and lowered every frame. */
    private int fireTimer;
    
    /** This turret's current level. */
    private int level;
    
    /** Table index of the current burst delay. */
    private int burstIndex;
    
    /**
     * Creates the head and the eyes, then sets the level, which fills
     * the projectile pool and places the sprites.
     * 
     * @param level The level to initialize this turret to.
     */
    public Turret2(byte row, byte col, byte level, GameSprites assets) {
        super(row, col, assets);
        
        // The head starts with no image; setLevel() assigns its image below.
        head = new ImageNode(null);
        if(level == 1) eyes = new ImageNode(GameSprites.peaEyesImages[1]);
        else           eyes = new ImageNode(GameSprites.peaEyesImages[0]);
        eyes.visible = false;
        SpriteNode.appendChild(eyes, head);
        
        // The depth is 34 in 16.16 fixed point.
        depth = 34 * 65536;
        
        this.buildStem(headX[level], headY[level]);
        // setLevel() needs head and eyes to exist, because it positions both of them.
        this.setLevel(level);
        emitter = new FireEmitter(
            this, this.x, row * 36 << 16, 5 * 65536, GameConstants.fieldWidth - x, 36 * 65536, 35 * 65536
        );
        fireTimer = 0;
    }
    
    public final void onHit(Actor otherItem) { }
    
    public final void onEnemyInRange(Object enemy) {
        if(health <= 0) emitter.end();
        // 32768 is half a unit in 16.16, which gives a firing window that onFrame() counts down by
        // ms.
        fireTimer = 32768;
    }
    
    public final byte getKind() { return (byte) (level + 1); }
    
    protected final void onFrame(int ms) {
        //check if a projectile shall be fired
        if(cooldown > 0) {
            cooldown -= ms;
            
            if(cooldown <= 0) {
                cooldown = 0;
                // Once the cooldown has run out and firing has stopped, a burst already in
                // progress moves on one step, wrapping to 0, instead of staying mid-pattern.
                if(burstIndex != 0) {
                    if(fireTimer == 0) {
                        burstIndex++;
                        if(burstIndex == burstPatterns[level].length) burstIndex = 0;
                    }
                }
            }
        }
        if(cooldown == 0) {
            if(fireTimer != 0) {
                //fire projectile
                final int headPos = head.positionIn(leaves);
                // Each shot reuses the next pooled Missile in round-robin order; a slot can be
                // restarted before its previous flight ends.
                missiles[nextMissile].start(
                    null, 
                    (headPos >> 16) + 23 + col * 30 << 16, 
                    this.y + 3 * 65536, 
                    -(short) headPos + leaves.getHeight() - GameSprites.peaFaceImages[level].getHeight() << 16,
                    72 * 65536, 0, shotTypes[level]
                );
                GameConstants.actors.add(missiles[nextMissile], 1);
                nextMissile++;
                if(nextMissile == poolSizes[level]) nextMissile = 0;
                
                //start next delay of the burst
                burstIndex++;
                if(burstIndex == burstPatterns[level].length) burstIndex = 0;
                this.cooldown = burstPatterns[level][burstIndex];
            }
        }
        fireTimer -= ms;
        // The timer is clamped at zero, so the fireTimer == 0 checks above stay reliable.
        if(fireTimer < 0) fireTimer = 0;
        
        blink(eyes, ms);
    }
    
    /**
     * Sets the level of this turret item,
     * and sets the projectile pool according to the level number.
     */
    public final void setLevel(final int level) {
        
        //initialize the pool if this is the first level we set this turret to
        if(missiles == null) {
            // The array is sized for the largest pool (level 3), so later upgrades fill slots and
            // never reallocate.
            missiles = new Missile[poolSizes[3]];
            for(int i = 0; i != poolSizes[level]; i++) {
                missiles[i] = new Missile();
            }
        }
        
        //append projectiles to the pool
        //if the selected level needs more than the previous level
        if(poolSizes[this.level] < poolSizes[level]) {
            //add new projectiles in the pool
            for(int i = poolSizes[this.level]; i != poolSizes[level]; i++) {
                missiles[i] = new Missile();
            }
            
            //go through the pool backwards while the projectiles are reusable
            //and select the slot after the last unfinished one
            nextMissile = poolSizes[this.level];
            while(missiles[nextMissile].isReusable()) {
                nextMissile--;
                if(nextMissile == -1) break; //breaks when the whole pool is accounted for
            }
            nextMissile++;
        } else {
            //pool does not grow, so set a random cooldown
            cooldown = FixedRandom.nextInt(burstPatterns[level][0]);
        }
        
        //set health
        health = healthByLevel[level];
        
        //and set the head image and the head and eyes positions
        ((ImageNode) head).setImage(GameSprites.peaFaceImages[level]);
        eyes.setPosition(eyesX[level], eyesY[level]);
        this.head.setPosition(headX[level], headY[level]);
        
        this.level = level;
    }
    
    /**
     * Returns the FireEmitter associated with this turret.
     */
    public final FireEmitter getEmitter() { return emitter; }
    
}
