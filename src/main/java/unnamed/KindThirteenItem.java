package unnamed;

/**
 * Fume mushroom (kind 13): while an enemy is within four cells ahead in its lane (its emitter,
 * getEmitter) it puffs fumes every 1.5 s that hurt every ground enemy there. The puffs are drawn
 * by getFumes, which stands just in front of those enemies. By day (timeOfDay 0) it sleeps.
 */
public final class KindThirteenItem extends Entity implements Listener {
    private FireEmitter emitter;
    private PlaceholderSprite fumes;
    private Animation[] puffs;
    private Shot shot;
    private ImageNode eyes;
    private int reloadTimer;
    private int fireTimer;

    public KindThirteenItem(byte row, byte col, byte timeOfDay, GameSprites board) {
        super(row, col, board);
        GameImage body = GameSprites.fumeMushroomImages[0];
        node = new Animation(GameSprites.fumeMushroomImages);
        ((Animation)node).configure(1, 0, 1, 400, 0);
        eyes = new ImageNode(GameSprites.fumeMushroomEyesImage);
        eyes.setPosition((short)14, (short)8);
        eyes.visible = false;
        SpriteNode.appendChild(eyes, node);
        x = col * 30 + (30 - body.getWidth()) / 2 << 16;
        y = row * 36 + 18 << 16;
        width = body.getWidth() << 16;
        height = 3 << 16;
        depth = body.getHeight() - 3 << 16;
        anchorY = (short)(3 - body.getHeight());
        health = 6;
        // A sleeping mushroom builds no emitter, shot or fumes. advance returns early because the
        // emitter is null.
        if (timeOfDay == 0) {
            Animation sleepMark = new Animation(GameSprites.zzImages);
            sleepMark.configure(1, 0, 1, 600, 0);
            sleepMark.setPosition((short)17, (short)-3);
            SpriteNode.appendChild(sleepMark, node);
            return;
        }
        // Starts at its front edge and reaches 120 px (four cells), cut short at the field's edge.
        // It is one 36 px row deep.
        emitter = new FireEmitter(this, x + width, row * 36 << 16, 1 << 17,
            Math.min(120 << 16, GameConstants.fieldWidth - (x + width)), 36 << 16, 38 << 16);
        shot = new Shot();
        fumes = new PlaceholderSprite();
        fumes.x = x + width;
        // The puffs start at its front edge, 4 px below its centre line.
        fumes.y = y + (4 << 16);
        fumes.anchorY = (short)(-8 - GameSprites.smokeImages[0].getHeight());
        puffs = new Animation[4];
        // Four puffs, 30 px apart, one for each cell of the reach.
        for (int i = 0; i != 4; i++) {
            puffs[i] = new Animation(GameSprites.smokeImages);
            puffs[i].setPosition((short)(i * 30), (short)0);
        }
    }

    public final byte getKind() {
        return 13;
    }

    public final void onHit(Actor other) {
    }

    /**
     * Each enemy seen keeps the fumes coming for 0.5 s.
     */
    public final void onEnemyInRange(Object enemy) {
        // A dead mushroom ends its emitter.
        if (health <= 0) {
            emitter.end();
        }
        // 0.5 s in 16.16.
        fireTimer = 1 << 15;
    }

    public final void advance(int elapsed) {
        blink(eyes, elapsed);
        if (emitter == null) {
            return;
        }
        reloadTimer -= elapsed;
        if (reloadTimer < 0) {
            reloadTimer = 0;
        }
        // Puffs only when reloaded and when an enemy has been seen in the last 0.5 s.
        if (reloadTimer == 0 && fireTimer != 0) {
            // The one Shot object is reused each puff. It takes the emitter's box, so it hurts
            // whatever stands in it, for 1 damage.
            shot.init(emitter.x, emitter.y, emitter.z, emitter.width, emitter.height, emitter.depth,
                (short)1, (byte)0, (byte)0);
            GameConstants.actors.add(shot, 1);
            // Each puff plays its frames once and then takes itself off.
            for (int i = 0; i != 4; i++) {
                puffs[i].setFrame(0);
                puffs[i].configure(21, 0, 2, 100, 3);
                // A puff that is still playing is unlinked first, so it is never attached twice.
                puffs[i].unlink();
                SpriteNode.appendChild(puffs[i], fumes.node);
            }
            // 1.5 s in 16.16.
            reloadTimer = 3 << 15;
        }
        fireTimer -= elapsed;
        if (fireTimer < 0) {
            fireTimer = 0;
        }
    }

    public final FireEmitter getEmitter() {
        return emitter;
    }

    public final PlaceholderSprite getFumes() {
        return fumes;
    }
}
