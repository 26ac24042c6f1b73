package unnamed;

import java.lang.reflect.Proxy;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Headless set-up for the screen tests: the test loader, input read from keys and pointer, an
 * empty node tree, the font and a fresh in-memory record store.
 */
final class ScreenFixture {
    static int pointer = -1;

    static void install() throws Exception {
        TestImageLoader.install();
        final MemoryRecordStoreManager store = new MemoryRecordStoreManager();
        // The proxy answers only getRecordStoreManager, with a fresh in-memory store, so each
        // install starts with no saves. Every other call returns null, so only calls with object
        // results may reach it.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(ScreenFixture.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, (p, m, a) -> m.getName().equals("getRecordStoreManager") ? store : null));
        // The field is static, so it is reset for each test.
        pointer = -1;
        GameConstants.config = new com.game.gameflow.GameConfig();
        GameConstants.input = new Tracker() {
            public void setRepeatDelay(long ms) { }
            public void enable(int mask) { }
            public void setMode(int mask, byte mode) { }
            public int getFlags() { return 0; }
            public int poll() { return 0; }
            public int pollPointer() { return pointer; }
            public void ignoreKeys(long ms) { }
        };
        GameConstants.tree = new NodeTree(GameConstants.imageLoader, 16);
        GameConstants.animators = new EntityRing();
        // The font and the images are loaded only after the tree and the ring exist.
        GameConstants.font = new BitmapFont("/sfont.bmf");
        GameConstants.loadImages(true);
        DialogBox.loadTiles(true);
    }

    /** One frame with these key bits. */
    static byte press(com.game.gameflow.Task task, int keys) {
        // Keys are held for one step only and cleared afterwards, so the next step sees none.
        GameConstants.config.keyState = keys;
        task.step();
        GameConstants.config.keyState = 0;
        return task.nextState();
    }
}
