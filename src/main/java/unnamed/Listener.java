package unnamed;

/**
 * Told by a FireEmitter (or any other source) that something it watches has happened.
 */
public interface Listener {
    void onEnemyInRange(Object enemy);
}
