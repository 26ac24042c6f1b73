package unnamed;

public abstract class TypedEvent extends Actor {
    /**
     * The four kind codes listed for subclasses.
     */
    public static final byte[] KIND_RANGE_STARTS = new byte[]{1, 22, 35, 50};

    // Returns the kind code of this object.
    public abstract byte getKind();
}
