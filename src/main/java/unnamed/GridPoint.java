package unnamed;

// class for cell coordinates
public final class GridPoint {

    /**
     * Column and row are kept as shorts; cost is an int.
     */
    public short column;
    public short row;
    public int cost;

}
