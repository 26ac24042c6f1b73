package unnamed;

/**
 * Told by a FireEmitter that an enemy is in its box.
 */
public interface Listener {
    /**
     * The listeners here cast the enemy to Body.
     */
    void onEnemyInRange(Object enemy);
}
