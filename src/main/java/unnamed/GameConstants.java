package unnamed;

import java.io.IOException;

public final class GameConstants {

    /**
     * Loading is skipped when the font already exists; an IOException leaves font unchanged; false
     * releases it.
     */
    public static void loadFont(boolean flag) {
        if (flag) {
            if (font != null) {
                return;
            }
            try {
                font = new BitmapFont("/sfont.bmf");
            } catch (IOException exception) {
                return;
            }
        } else {
            font = null;
        }
    }

    /**
     * An IOException stops loading midway, so images loaded before the failure stay set and later
     * ones keep their old values.
     */
    public static void loadImages(boolean flag) {
        if (flag) {
            try {
                cursorImage = imageLoader.loadImage("/cursor.png");
                shovelImage = imageLoader.loadImage("/shovel.png");
                sunflowerImages = imageLoader.loadFrames("/sunflwr/sun.png", (short) 20, (short) 20);
                // the result is not kept
                imageLoader.loadFrames("/coin.png", (short) 20, (short) 20);
            } catch (IOException exception) {
                return;
            }
        } else {
            cursorImage = null;
            shovelImage = null;
            sunflowerImages = null;
        }
    }

    /**
     * Drops references so the objects can be collected; primitive fields keep their values.
     */
    public final void reset() {
        option = null;
        plantSlot = null;
        hudPanel = null;
        pointer = null;
        sunPanel = null;
        cardPanel = null;
        gridPanel = null;
        deck = null;
        board = null;
        activeZombie = null;
        nextZombie = null;
        wave = null;
        sun = null;
        menuState = null;
        cell = null;
        overlay = null;
        plantPlaced = null;
        plantIds = null;
        level = null;
        gameCanvas = null;
        background = null;
        textBuffer = null;
    }

    /**
     * Does nothing when plantSlot is null; otherwise adjusts counts and flags and then saves.
     */
    public final void releaseCard() {
        if (plantSlot != null) {
            for (int i = 0; i != plantCount; i++) {
                byte plantId = plantIds[i];
                // Only plant ids whose slot id is not -1 and that were placed are counted;
                // plantSlot.key is indexed from zero, so id 1 uses key[0].
                if (Cell.plantSlotIds[plantId] != -1 && plantPlaced[plantId]) {
                    plantSlot.key[plantId - 1]--;
                }
            }

            // Clears bit 0 (mask 0xfe) only when that bit is set and hasShovel is true.
            if ((plantSlot.musicOn & 1) != 0 && hasShovel) {
                plantSlot.musicOn &= 0xfe;
            }
            // Clears bit 3 (mask 0xf7) only when that bit is set and hasCursor is true.
            if ((plantSlot.musicOn & 8) != 0 && hasCursor) {
                plantSlot.musicOn &= 0xf7;
            }

            plantSlot.save();
        }
    }

    public static final String sroofImages[] = {"/sroof0.png", "/sroof1.png", "/sroof2.png"};
    public static final String troofImages[] = {"/troof0.png", "/troof1.png", "/troof2.png"};
    public static final String wallImages[] = {"/wall0.png", "/wall1.png", "/wall2.png"};
    /**
     * These four delta tables are parallel, each with five entries read at the same index.
     */
    public static final byte rowDeltaA[] = {-1, -1, -1, -1, 0};
    public static final byte rowDeltaB[] = {-1, -1, -1, -1, 1};
    public static final byte colDeltaA[] = {-1, -1, -1, 0, 0};
    public static final byte colDeltaB[] = {-1, -1, 0, 0, 1};
    /**
     * Indexed by tile number; a true entry marks a solid tile.
     */
    public static final boolean solidTiles[] = {
            false, false, false, false, false, false, false, false, false, false, false,
            true, false, false, false, false, false, false, true, false, false, true, false, false, false, false, false,
            false, true, false, false, false, false, false, false, false, false, false, false, false, false, false,
            false, false, false, false, false, false, false, true, false, false, false, false, false, false, true,
            false, true, false, false, false, false, false, false, false, false, false, false, false, false, false,
            true, false, false, false, false, false, false, false, false
    };
    public static GameImage cursorImage;
    public static GameImage shovelImage;
    public static GameImage sunflowerImages[];
    public static TextMeasurer font;
    public static TextMeasurer titleFont;
    public static char textBuffer[];
    public static short score;
    public static short coins;
    public static com.game.gameflow.GameConfig config;
    public static Tracker audio;
    public static NodeTree menu;
    public static EntityRing mapState;
    public static GameScreen screen;
    public static int frameCounter;
    public static ImageLoader imageLoader;
    public static GameScreen2 canvas;
    public static SpriteNode gameCanvas;
    public static SpriteNode background;
    public static int sceneIndex;

    public ItemShopScreen option;
    public SaveData plantSlot;
    public SpriteNode hudPanel;
    public SpriteNode cardPanel;
    public SpriteNode sunPanel;
    public SpriteNode gridPanel;
    public SpriteNode overlay;
    public SpriteNode pointer;
    public ScoreDisplay wave;
    public HealthBar deck;
    public ScriptPlayer sun;
    public GameSprites menuState;
    public LaneMarkers level;
    public int seed;
    public Board board;
    public Panel activeZombie;
    public Panel nextZombie;
    public int rowCount;
    public int colCount;
    public byte dayCycle;
    public byte difficulty;
    public boolean dragging;
    public boolean paused = false;
    public boolean visible;
    public boolean active;
    public boolean loaded;
    public byte speed;
    public byte mode;
    public byte stage;

    public Cell cell;
    public short spawnX;
    public short spawnY;
    public int cardCount;
    public byte tick;
    public boolean hasShovel;
    public boolean hasCursor;
    public byte lives;
    public boolean won;
    public boolean gameOver;
    public int sunCount;
    public boolean plantPlaced[];
    public byte plantIds[];
    public int plantCount;
    public String levelName;
    public String playerName;
    public byte flags;
    public byte lastRow;
    public byte lastCol;
    public int selectedRow;
    public int selectedCol;
    public int offsetX;
    public int offsetY;
    public int index;
    public long startTime;
}
