package unnamed;

/**
 * An actor with health that can be hurt: plants (Entity) and enemies (Enemy).
 */
public abstract class Body extends TypedEvent {
    public short health;

    /**
     * Implementations decide what type and flags mean; Enemy reads flag bits 1 and 4.
     */
    public abstract void takeDamage(short amount, byte type, byte flags);
}
