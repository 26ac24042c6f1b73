package unnamed;

/**
 * The common enemy (script command 50): looks, pace and health come from the stage script.
 */
public final class ProjectileSprite extends Enemy {
    /** The pumpkin-shot frames Missile flies with; loaded with the enemy images. */
    public static GameImage[] shotFrames;

    /**
     * look is the head image (-1: none), pace the speed in pixels a second (-1: 6); on a water lane
     * (laneType 1) it wades half sunk.
     */
    public ProjectileSprite(GameConstants game, int x, int y, byte look, byte pace, short health, byte laneType) {
        super(game);
        // A negative pace means the default of 6 px a second.
        init(x, y, look, health, pace < 0 ? 6 : pace);
        if (laneType == 1) {
            // Drawn 8 px lower, so it looks half sunk on water.
            anchorY += 8;
        }
    }

    public final byte getKind() {
        return 50;
    }
}
