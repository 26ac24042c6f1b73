package unnamed;

/**
 * The input: key bits once a frame (1 up, 2 left, 4 down, 8 right, 16 fire, 32/64 soft keys,
 * 128 << d digit d, 131072 '*', 262144 '#') and the pointer.
 */
public interface Tracker {
    void setRepeatDelay(long ms);
    void enable(int mask);
    void setMode(int mask, byte mode);
    int getFlags();
    int poll();
    int pollPointer();
    void ignoreKeys(long ms);
}
