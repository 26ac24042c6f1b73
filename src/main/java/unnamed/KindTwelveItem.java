/*
 * Two 16.16-second timers run in advance. growTimer swaps the small frames for the large ones once
 * and refits the bounds through fitToImage. sunTimer adds to the shared game.sunCount each time it
 * runs out. When timeOfDay is 0, advance returns at once, so neither timer runs.
 */
package unnamed;

/**
 * Sun mushroom (kind 12): by night it makes 15 sun every 20 s, 25 once it has grown (after a
 * minute). By day (timeOfDay 0) it sleeps.
 */
public final class KindTwelveItem extends Entity {
    private GameConstants game;
    private int sunTimer;
    private int growTimer;
    private byte timeOfDay;

    public KindTwelveItem(byte row, byte col, byte timeOfDay, GameConstants game) {
        super(row, col, game.lawn);
        this.game = game;
        this.timeOfDay = timeOfDay;
        node = new Animation(GameSprites.sunMushroomSmallImages);
        ((Animation)node).configure(1, 0, 1, 400, 0);
        fitToImage(GameSprites.sunMushroomSmallImages[0]);
        health = 4;
        // The first sun comes after a random part of 17.5 s (1146880 is 17.5 << 16).
        sunTimer = FixedRandom.nextInt(1146880);
        growTimer = 60 << 16;
        if (timeOfDay == 0) {
            Animation sleepMark = new Animation(GameSprites.zzImages);
            sleepMark.configure(1, 0, 1, 600, 0);
            sleepMark.setPosition((short)12, (short)-3);
            SpriteNode.appendChild(sleepMark, node);
        }
    }

    /**
     * Centres the image in its 30-pixel cell: a 20-pixel image at col 2 gets x = 65 pixels.
     */
    private void fitToImage(GameImage image) {
        x = col * 30 + (30 - image.getWidth()) / 2 << 16;
        y = row * 36 + 18 << 16;
        width = image.getWidth() << 16;
        height = 3 << 16;
        depth = image.getHeight() - 3 << 16;
        anchorY = (short)(3 - image.getHeight());
    }

    public final byte getKind() {
        return 12;
    }

    public final void onHit(Actor other) {
    }

    public final void advance(int elapsed) {
        if (timeOfDay == 0) {
            return;
        }
        // Checked only while positive, so the swap happens once and growTimer then stays at or
        // below zero.
        if (growTimer > 0 && (growTimer -= elapsed) <= 0) {
            ((Animation)node).setFrames(GameSprites.sunMushroomLargeImages);
            fitToImage(GameSprites.sunMushroomLargeImages[0]);
        }
        sunTimer -= elapsed;
        if (sunTimer <= 0) {
            game.sunCount += growTimer > 0 ? 15 : 25;
            // 20 s in 16.16; any overshoot past zero is dropped.
            sunTimer = 40 * 32768;
        }
    }
}
