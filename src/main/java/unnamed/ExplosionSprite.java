package unnamed;

/**
 * An enemy (script command 52) that, at the first plant it reaches, sends a sweeper (PulseEffect)
 * rolling on down its lane, which hits every plant on the way; then it bites like the others.
 */
public final class ExplosionSprite extends Enemy {
    private PulseEffect pulse;

    public ExplosionSprite(GameConstants game, int x, int y) {
        super(game);
        // Head image 3, health 20, 6 px a second.
        init(x, y, 3, 20, 6);
    }

    public final byte getKind() {
        return 52;
    }

    public final void onHit(Actor other) {
        // The sweeper is made only once, at the first plant reached.
        if (pulse == null) {
            (pulse = new PulseEffect(this)).init(x, y);
            GameConstants.actors.add(pulse, 7);
        }
        super.onHit(other);
    }
}
