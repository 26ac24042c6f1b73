package unnamed;

/**
 * The engine's sound player. The game ships no sound files, so there is nothing to stop.
 */
final class AudioPlayer {
    /**
     * Empty: callers can stop all sound at any time without a check.
     */
    final void stopAll() {
    }
}
