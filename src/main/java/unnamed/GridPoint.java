package unnamed;

// class for cell coordinates
public final class GridPoint {

    /**
     * Column and row are kept as shorts; cost is an int.
     */
    public short x;
    public short y;
    public int elapsed;

}
