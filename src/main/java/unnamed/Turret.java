/*
 * Mushroom plant that, when awake, launches a reused missile at most once per reload period while
 * its fire window is open. The constructor sets up its hit box, plus two missiles and a
 * FireEmitter when awake; the emitter is given this turret and the strip to the turret's right.
 * advance runs the reload and fire timers in 16.16 seconds, and onEnemyInRange reopens the fire
 * window.
 */
package unnamed;

/**
 * Plant that fires a missile while an enemy has been reported in range within the last half
 * second; at timeOfDay 0 it only sleeps.
 */
public final class Turret extends Entity implements Listener {
    /**
     * 5 << 15 is 2.5 in 16.16, the wait between shots; being static, it is shared by all turrets.
     */
    private static int fireDelay = 5 << 15;
    
    private FireEmitter emitter;
    private Missile projectiles[];
    private int reloadTimer;
    private int fireTimer;
    private byte timeOfDay;
    
    public Turret(byte row, byte col, byte timeOfDay, GameSprites landscape) {
        super(row, col, landscape);
        node = new Animation(GameSprites.miniMushroomImages);
        ((Animation) node).setFrame(0);
        ((Animation) node).configure(1, 0, 1, 400, 0);
        x = col * 30;
        x += (30 - GameSprites.miniMushroomImages[0].getWidth()) / 2;
        x <<= 16;
        y = row * 36 + 18;
        y <<= 16;
        z = 0;
        // The hit box is the image width by 3 pixels, with depth taking the rest of the image
        // height.
        width = GameSprites.miniMushroomImages[0].getWidth() << 16;
        height = 3 << 16;
        depth = (GameSprites.miniMushroomImages[0].getHeight() - 3) << 16;
        anchorY = (short)(3 - GameSprites.miniMushroomImages[0].getHeight());
        this.timeOfDay = timeOfDay;
        health = 4;
        if(timeOfDay == 0) {
            Animation sleepMark = new Animation(GameSprites.zzImages);
            sleepMark.configure(1, 0, 1, 600, 0);
            sleepMark.setPosition((short)17, (short)-3);
            SpriteNode.appendChild(sleepMark, node);
        }
        else {
            // At timeOfDay 0 these stay null, so a sleeping turret must not get onEnemyInRange.
            projectiles = new Missile[2];
            for(int i = 0; i != 2; ++i) {
                projectiles[i] = new Missile();
            }
            // The emitter's area starts at the turret's right edge and reaches 90 pixels or the
            // field's right edge, whichever is shorter.
            emitter = new FireEmitter(
                this, x + width, row * 36 << 16,
                1 << 17, Math.min(90 << 16, GameConstants.fieldWidth - (x + width)),
                36 << 16, 38 << 16
            );
        }
    }
    
    /**
     * Each enemy reported in range keeps the turret firing for 0.5 s.
     */
    public final void onEnemyInRange(Object event) {
        if(health <= 0) {
            // A dead turret ends its emitter on the next report, and fireTimer is still refreshed.
            emitter.end();
        }
        fireTimer = 1 << 15;
    }

    public final byte getKind() {
    	return 11;
    }
    
    public final void onHit(Actor other) {}
    
    public final void advance(int elapsed) {
        if(timeOfDay == 0) {
            return;
        }
        // Turret > reload
        if(reloadTimer != 0) {
            // Reload runs down first and is clamped at 0, so a shot can go out in the same frame
            // the wait ends.
            reloadTimer -= elapsed;
            if(reloadTimer < 0) {
                reloadTimer = 0;
            }
        }
        // Turret > fire
        if(reloadTimer == 0) {
            if(fireTimer != 0) {
                // projectiles[0] is restarted on each shot, from the turret's right edge 3 pixels
                // below y.
                projectiles[0].start(null,
                    x + (GameSprites.miniMushroomImages[0].getWidth() << 16),
                    y + (3 << 16),
                    1 << 17, 72 << 16,
                    0, Missile.POWDER_SHOT
                );
                GameConstants.actors.add(projectiles[0], 1);
                reloadTimer = fireDelay;
            }
        }
        // fireTimer is lowered after the check, so a report received before this frame still
        // fires.
        fireTimer -= elapsed;
        if(fireTimer < 0) {
            fireTimer = 0;
        }
    }
    
    /**
     * Null for a sleeping turret, which never builds an emitter.
     */
    public final FireEmitter getEmitter() {
        return emitter;
    }
}
