package unnamed;

/**
 * Lily pad (kind 18): floats on a water cell so that another plant can stand on it (GameSprites
 * keeps it in its own layer); it does nothing else.
 */
public final class KindEighteenItem extends Entity {
    public KindEighteenItem(byte row, byte col, GameSprites board) {
        super(row, col, board);
        GameImage pad = GameSprites.lilypadImages[0];
        node = new Animation(GameSprites.lilypadImages);
        ((Animation)node).configure(1, 0, 1, 600, 0);
        // Centred in a 30-pixel column: << binds last, so a pad 24 wide in column 2 sits at 60 + 3
        // = 63.
        x = col * 30 + (30 - pad.getWidth()) / 2 << 16;
        // Just behind a plant standing on it (row * 36 + 18), which is so drawn over it.
        y = row * 36 + 17 << 16;
        width = pad.getWidth() << 16;
        height = 3 << 16;
        depth = pad.getHeight() << 16;
        // The image sits 8 pixels below its base, where other plants use 5.
        anchorY = (short)(8 - pad.getHeight());
        health = 6;
    }

    public final byte getKind() {
        return 18;
    }

    public final void onHit(Actor other) {
    }

    public final void advance(int elapsed) {
    }
}
