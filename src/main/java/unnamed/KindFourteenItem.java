/*
 * Chili plant that waits one second, then drops a lane-wide Shot, hides its image and lays flames
 * across its lane; 2.5 seconds later its health falls to 0, so it is taken off the field.
 */
package unnamed;

/**
 * Chili (kind 14): about a second after it is planted it bursts and burns its whole lane, then
 * it is gone.
 */
public final class KindFourteenItem extends Entity {
    private ImageNode chili;
    private int timer;
    private boolean burning;

    public KindFourteenItem(byte row, byte col, GameSprites board) {
        super(row, col, board);
        GameImage image = GameSprites.chiliImage;
        chili = new ImageNode(image);
        node = new ActionList();
        SpriteNode.appendChild(chili, node);
        x = col * 30 + (30 - image.getWidth()) / 2 << 16;
        y = row * 36 + 18 << 16;
        width = image.getWidth() << 16;
        height = 5 << 16;
        depth = image.getHeight() - 5 << 16;
        anchorY = (short)(5 - image.getHeight());
        health = 8;
        // One second in 16.16; advance subtracts the elapsed seconds in the same units.
        timer = 1 << 16;
    }

    public final byte getKind() {
        return 14;
    }

    public final void onHit(Actor other) {
    }

    public final void advance(int elapsed) {
        timer -= elapsed;
        if (timer > 0) {
            return;
        }
        // The second expiry ends the flames.
        if (burning) {
            health = 0;
            return;
        }
        // The shot box spans the whole field width and the lane band from row * 36 down 36 pixels,
        // so it reaches every enemy in this lane.
        Shot shot = new Shot();
        shot.init(0, row * 36 << 16, 0, GameConstants.fieldWidth, 36 << 16, 256 << 16,
            (short)100, (byte)1, (byte)2);
        GameConstants.actors.add(shot, 6);
        chili.visible = false;
        // The flames fill the lane from its left end, one a column.
        x = 0;
        anchorY = (short)(5 - GameSprites.chiliFlameImages[0].getHeight());
        for (short ox = 0; ox < GameConstants.fieldWidth >> 16; ox += 30) {
            Animation flame = new Animation(GameSprites.chiliFlameImages);
            flame.setFrame(FixedRandom.nextInt(3));
            flame.configure(1, 0, 2, 250, 0);
            flame.setPosition(ox, (short)0);
            SpriteNode.appendChild(flame, node);
        }
        burning = true;
        // 5 << 15 is 2.5 seconds in 16.16, the time the flames stay.
        timer = 5 << 15;
    }

    public final boolean canBeHitBy(Actor caller) {
        // While it burns no enemy can touch it, so none stops to bite it.
        return burning ? false : super.canBeHitBy(caller);
    }
}
