package unnamed;

/**
 * Fire stump (kind 6): a burning stump. It blocks the lane, and a pea flying through its flame
 * comes out one step hotter (Missile.heatUp): an ice pea turns plain, a plain pea turns to fire.
 */
public final class KindSixItem extends Entity {
    public KindSixItem(byte row, byte col, GameSprites board) {
        super(row, col, board);
        GameImage trunk = GameSprites.trunkImage;
        Animation flame = new Animation(GameSprites.trunkFlameImages);
        flame.configure(1, 0, 2, 150, 0);
        // The flame is centred over the trunk and sits with its bottom 4 px below the trunk's top.
        flame.setPosition((short)((trunk.getWidth() - flame.getWidth()) / 2), (short)(4 - flame.getHeight()));
        node = new ImageNode(trunk);
        SpriteNode.appendChild(flame, node);
        // Centred in its 30 px column; the shift applies to the whole sum. A 20 px trunk starts 5
        // px into the column.
        x = col * 30 + (30 - trunk.getWidth()) / 2 << 16;
        y = row * 36 + 18 << 16;
        width = trunk.getWidth() << 16;
        // Only 5 px deep, a thin footprint across the middle of the row.
        height = 5 << 16;
        depth = trunk.getHeight() + flame.getHeight() - 9 << 16;
        anchorY = (short)(5 - trunk.getHeight());
        health = 16;
    }

    public final byte getKind() {
        return 6;
    }

    /**
     * Its bucket meets the shots' bucket, where spikes and emitters live too: only missiles count.
     */
    public final void onHit(Actor other) {
        if (other instanceof Missile) {
            ((Missile)other).heatUp(this);
        }
    }

    /**
     * The stump does nothing on its own; it only reacts in onHit.
     */
    public final void advance(int delta) {
    }
}
