package unnamed;

/**
 * A flying enemy (script command 51; 101 the boss form with three times the health): it passes
 * over the plants, so only what reaches up to it (the cactus' raised spikes) stops it.
 */
public final class TimedProjectile extends Enemy {
    public TimedProjectile(GameConstants game, int x, int y, boolean boss, byte look, byte pace, short health, byte laneType) {
        super(game);
        // The boss has three times the health; a negative pace means 6 px a second.
        init(x, y, look, boss ? health * 3 : health, pace < 0 ? 6 : pace);
        // 24 px up, above the plants.
        this.z = 24 << 16;
    }

    public final byte getKind() {
        return 51;
    }
}
