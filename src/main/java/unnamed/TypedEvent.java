package unnamed;

public abstract class TypedEvent extends Actor {
    /**
     * Start of each kind range: range i runs from entry i up to, not including, entry i + 1.
     */
    public static final byte[] KIND_RANGE_STARTS = new byte[]{1, 22, 35, 50};

    // Returns the kind code of this object.
    public abstract byte getKind();
}
