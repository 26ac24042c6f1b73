/*
 * Holds the image loader, input tracker, node tree and audio player of one running session; create
 * builds them together and release drops them together.
 */
package unnamed;

public final class Engine {
    private ImageLoader imageLoader;
    private NodeTree tree;
    private Tracker tracker;
    private AudioPlayer audio;
    
    private Engine(ImageLoader imageLoader, AudioPlayer audio, Tracker tracker, NodeTree tree) {
        this.audio = audio;
        this.imageLoader = imageLoader;
        this.tracker = tracker;
        this.tree = tree;
    }
    
    /**
     * The GameScreen2 canvas acts as both image loader and tracker; the arguments are not used.
     */
    public static Engine create(byte mode, byte dPlaying, byte level, int sound) {
        GameScreen2 canvas;
        // One GameScreen2 serves as the tracker, the image loader and the tree's canvas, so all
        // three share the same screen object.
        Tracker tracker = canvas = new GameScreen2();
        AudioPlayer audio = new AudioPlayer();
        return new Engine(canvas, audio, tracker, new NodeTree(canvas, 16));
    }
    
	public final ImageLoader getImageLoader() {
		return imageLoader;
	}
    
    public final Tracker getTracker() {
        return tracker;
    }
    
    public final NodeTree getTree() {
        return tree;
    }
    
    public final void release() {
        // Audio is stopped before the references are cleared. After release the getters return
        // null, and a second call does nothing.
        if(audio != null) {
            audio.stopAll();
        }
        imageLoader = null;
        tree = null;
        tracker = null;
        audio = null;
    }
}
