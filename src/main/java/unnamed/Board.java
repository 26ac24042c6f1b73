package unnamed;

/**
 * A tile map: cols x rows tiles drawn row by row, each tile the frame its index picks. All frames
 * have the size of the first.
 */
public final class Board extends SpriteNode {
    private GameImage[] frames;
    private byte[] indices;
    private short cols;
    private short rows;

    public final void setTiles(GameImage[] frames, byte[] indices, short cols, short rows) {
        this.frames = frames;
        this.indices = indices;
        this.cols = cols;
        this.rows = rows;
    }

    /**
     * Each tile is drawn by moving the shared camera to the tile's corner, since draw takes no
     * position.
     */
    public final void paint(ImageLoader loader) {
        GridPoint camera = loader.getCamera();
        short left = camera.x;
        short top = camera.y;
        short w = frames[0].getWidth();
        short h = frames[0].getHeight();
        int i = 0;
        // The != loops take rows and cols as not negative.
        for (int r = 0; r != rows; ++r) {
            camera.y = (short)(top + r * h);
            for (int c = 0; c != cols; ++c) {
                camera.x = (short)(left + c * w);
                // indices is read row by row and needs at least cols * rows entries, each a valid
                // frame index.
                loader.draw(frames[indices[i++]]);
            }
        }
        // The camera is shared, so it is put back for the nodes drawn after this one.
        camera.x = left;
        camera.y = top;
    }

    public final short getWidth() {
        // The cast to short wraps a width above 32767.
        return (short)(cols * frames[0].getWidth());
    }

    public final short getHeight() {
        return (short)(rows * frames[0].getHeight());
    }
}
