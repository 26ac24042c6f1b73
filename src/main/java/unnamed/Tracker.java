package unnamed;

/**
 * Gives access to score, coins, level and seed state.
 */
public interface Tracker {
    void setScore(int value);
    int getScore();
    void addScore(int value, byte source);
    int getCoins();
    int getLevel();
    void setTimestamp(long time);
    void setSeed(long v);
}
