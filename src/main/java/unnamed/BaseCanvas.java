package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * The canvas base: key and pointer events become the bits poll() reports once a frame. How a
 * key reports is its mode: 0 while held, 1 once a press, 2 once a press and again every
 * repeatDelay while held. A press shorter than a frame is still reported once.
 */
public abstract class BaseCanvas extends GameCanvas implements Tracker {
    /**
     * pointer packs x into the high 16 bits and y into the low 16 bits; -1 means no pointer.
     */
    private int held, pressed, onceKeys, repeatKeys, pointer = -1;
    private byte releaseFrames;
    private long repeatDelay, repeatAt, quietUntil;

    protected BaseCanvas() {
        // false lets key events reach keyPressed, keyReleased and keyRepeated.
        super(false);
    }

    public final void setRepeatDelay(long ms) {
        repeatDelay = ms;
    }

    /** The keys of mask repeat while held (mode 2). */
    public final void enable(int mask) {
        setMode(mask, (byte) 2);
    }

    public final synchronized void setMode(int mask, byte mode) {
        // A mask ends up in at most one of the two sets; mode 0 clears it from both.
        onceKeys = mode == 1 ? onceKeys | mask : onceKeys & ~mask;
        repeatKeys = mode == 2 ? repeatKeys | mask : repeatKeys & ~mask;
    }

    /**
     * Bit 2: play by touch. The emulator's device always takes pointer events, so touch play is
     * chosen with the system property touch=true; without it the game is played with the keys.
     */
    public final int getFlags() {
        return hasPointerEvents() && "true".equals(System.getProperty("touch")) ? 2 : 0;
    }

    public final synchronized int poll() {
        long now = System.currentTimeMillis();
        // & binds before |, so the result is every pressed key plus the held keys in mode 0. With
        // UP held in mode 0 and nothing pressed, bits is 1.
        int bits = pressed | held & ~(onceKeys | repeatKeys);
        // A repeat key reports at once through pressed, then each time repeatAt passes while it is
        // held.
        if ((held & repeatKeys) != 0 && now >= repeatAt) {
            bits |= held & repeatKeys;
            repeatAt = now + repeatDelay;
        }
        pressed = 0;
        // Counts frames after a release: the first poll takes 2 to 1, the next takes 1 to 0 and
        // sets the pointer to -1.
        if (releaseFrames != 0 && --releaseFrames == 0) {
            pointer = -1;
        }
        // pressed is cleared even while keys are ignored, so a press during that time is not
        // reported later.
        return now < quietUntil ? 0 : bits;
    }

    public final int pollPointer() {
        return pointer;
    }

    /** No keys are reported for the next ms milliseconds. */
    public final void ignoreKeys(long ms) {
        quietUntil = System.currentTimeMillis() + ms;
    }

    protected final synchronized void keyPressed(int keyCode) {
        int bits = keyBits(keyCode);
        held |= bits;
        pressed |= bits;
        // Any press restarts the repeat wait for every held key.
        repeatAt = System.currentTimeMillis() + repeatDelay;
    }

    /**
     * The emulator names a key by its character: '#' (Shift+3) is released as '3'. Releasing a
     * key that is not held lets go of every key.
     */
    protected final synchronized void keyReleased(int keyCode) {
        int bits = keyBits(keyCode);
        held &= (held & bits) == 0 ? 0 : ~bits;
    }

    /** A repeat of a key that is not held (it was released under another name) is a press. */
    protected final synchronized void keyRepeated(int keyCode) {
        if ((held & keyBits(keyCode)) == 0) {
            keyPressed(keyCode);
        }
    }

    protected final void pointerPressed(int x, int y) {
        // y must lie in 0..65535 so that it stays out of the x half.
        pointer = x << 16 | y;
        // A new press cancels a release countdown that is still running.
        releaseFrames = 0;
    }

    protected final void pointerDragged(int x, int y) {
        pointer = x << 16 | y;
    }

    /** The pointer reads -1 from the second frame after this call: a short tap lasts a frame. */
    protected final void pointerReleased(int x, int y) {
        releaseFrames = 2;
    }

    private int keyBits(int keyCode) {
        // These codes are matched first, before getGameAction is asked.
        if (keyCode == -6) return 32;
        if (keyCode == -7) return 64;
        if (keyCode == KEY_STAR) return 131072;
        if (keyCode == KEY_POUND) return 262144;
        // Digit keys give KEY_NUM0 128 up to KEY_NUM9 128 << 9 = 65536; star and pound follow at
        // 131072 and 262144.
        int bits = keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 ? 128 << keyCode - KEY_NUM0 : 0;
        // A digit that is also a game action reports both bits.
        switch (getGameAction(keyCode)) {
        case UP: return bits | 1;
        case LEFT: return bits | 2;
        case DOWN: return bits | 4;
        case RIGHT: return bits | 8;
        case FIRE: return bits | 16;
        default: return bits;
        }
    }
}
