package unnamed;

// the camera: draw position and elapsed time
public final class GridPoint {

    /**
     * x and y are kept as shorts; elapsed is an int.
     */
    public short x;
    public short y;
    public int elapsed;

}
