package unnamed;

/**
 * GameScreen2's stage: it only keeps the screen it is attached to.
 */
public final class SceneNode {
    private ImageLoader screen;

    /**
     * Only keeps the reference; nothing here draws to the screen.
     */
    public final void attach(ImageLoader screen) {
        this.screen = screen;
    }
}
