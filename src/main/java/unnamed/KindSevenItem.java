package unnamed;

/**
 * Nut wall (kind 7): a tough nut that only blocks the lane. It shows more cracks as it is eaten,
 * and blinks.
 */
public final class KindSevenItem extends Entity {
    private ImageNode eyes;

    public KindSevenItem(byte row, byte col, GameSprites board) {
        super(row, col, board);
        GameImage nut = GameSprites.wallnutImages[0];
        node = new Animation(GameSprites.wallnutImages);
        ((Animation)node).configure(0, 0, 0, 0, 0);
        eyes = new ImageNode(GameSprites.wallnutEyesImage);
        eyes.setPosition((short)8, (short)9);
        eyes.visible = false;
        SpriteNode.appendChild(eyes, node);
        x = col * 30 + (30 - nut.getWidth()) / 2 << 16;
        y = row * 36 + 18 << 16;
        width = nut.getWidth() << 16;
        height = 5 << 16;
        depth = nut.getHeight() - 5 << 16;
        anchorY = (short)(5 - nut.getHeight());
        // At one bite a second, 72 health lasts 72 seconds.
        health = 72;
    }

    public final byte getKind() {
        return 7;
    }

    public final void onHit(Actor other) {
    }

    public final void advance(int elapsed) {
        // Frames 0, 1, 2: whole, cracked, badly cracked, as a third of its health goes each.
        ((Animation)node).setFrame((72 - health) / 25);
        blink(eyes, elapsed);
    }
}
