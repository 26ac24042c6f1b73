package unnamed;

/**
 * A plain group node: it draws nothing and only holds its children. Its size is whatever its
 * owner sets in width and height.
 */
public final class ActionList extends SpriteNode {
    public short width;
    public short height;

    /**
     * Nothing is drawn here: the node only groups its children.
     */
    public final void paint(ImageLoader loader) {
    }

    /**
     * This stays 0 until the owner sets it, as FireEmitter and GameScreen leave it.
     */
    public final short getWidth() {
        return width;
    }

    public final short getHeight() {
        return height;
    }
}
