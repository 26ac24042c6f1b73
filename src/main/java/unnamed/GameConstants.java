/*
 * Holds the game's shared resources and the state of one game session. The static font and images
 * are read from resource paths by loadFont and loadImages when passed true, and dropped when
 * passed false. Instance fields carry the current game's screens, board and counters. reset clears
 * these references, including the static gameCanvas, introScreen and textBuffer, which every
 * instance shares. spendUsedItems uses saveData to charge the placed plants and used items and
 * then saves, so it must run before reset nulls saveData.
 */
package unnamed;

import java.io.IOException;

public final class GameConstants {

    /**
     * With true, the font is built from /sfont.bmf once and then kept; with false, the reference
     * is dropped so a later true call reads the file again.
     */
    public static void loadFont(boolean load) {
        if (load) {
            // The early return stops repeated true calls from reading the file again while a font
            // is already held.
            if (font != null) {
                return;
            }
            try {
                font = new BitmapFont("/sfont.bmf");
            } catch (IOException exception) {
                // Reaching here means font was null, so it stays null and the next true call tries
                // the file again.
                return;
            }
        } else {
            font = null;
        }
    }

    /**
     * An IOException stops loading midway, so images read before the failure stay set and later
     * ones keep their old values.
     */
    public static void loadImages(boolean load) {
        if (load) {
            try {
                cursorImage = imageLoader.loadImage("/cursor.png");
                shovelImage = imageLoader.loadImage("/shovel.png");
                sunImages = imageLoader.loadFrames("/sunflwr/sun.png", (short) 20, (short) 20);
                // the result is not kept
                imageLoader.loadFrames("/coin.png", (short) 20, (short) 20);
            } catch (IOException exception) {
                return;
            }
        } else {
            // Only the three kept images are cleared; the font and other statics are left as they
            // are.
            cursorImage = null;
            shovelImage = null;
            sunImages = null;
        }
    }

    /**
     * Only object references are cleared; counters and flags such as plantCount, sunCount,
     * grassCutterUsed and toyShipUsed keep their values. Because gameCanvas, introScreen and
     * textBuffer are static, clearing them here affects every instance.
     */
    public final void reset() {
        itemShop = null;
        // With saveData null, a later spendUsedItems call does nothing until saveData is set
        // again.
        saveData = null;
        roofTiles = null;
        lawnCursor = null;
        quickPickPanel = null;
        cardCursor = null;
        cardBar = null;
        progressBar = null;
        board = null;
        cardStrip = null;
        lawnView = null;
        sunCounter = null;
        script = null;
        lawn = null;
        cards = null;
        shovelButton = null;
        plantPlaced = null;
        plantIds = null;
        laneMarkers = null;
        gameCanvas = null;
        introScreen = null;
        textBuffer = null;
    }

    /**
     * Does nothing when saveData is null; otherwise uses up the placed plants and items and saves.
     */
    public final void spendUsedItems() {
        if (saveData != null) {
            // The loop reads the first plantCount entries of plantIds, so plantCount must lie
            // between 0 and plantIds.length. An id that appears twice is charged twice. For
            // example, with plantIds {1, 3}, plantPlaced[3] true and Cell.soldIndex[3] not -1,
            // only quantities[2] is decremented.
            for (int i = 0; i != plantCount; i++) {
                byte plantId = plantIds[i];
                // Only plant ids whose Cell.soldIndex is not -1 and that were placed are counted;
                // quantities is indexed from zero, so id 1 uses quantities[0].
                if (Cell.soldIndex[plantId] != -1 && plantPlaced[plantId]) {
                    saveData.quantities[plantId - 1]--;
                }
            }

            // Clears bit 0 (mask 0xfe) only when that bit is set and grassCutterUsed is true.
            if ((saveData.boughtItems & 1) != 0 && grassCutterUsed) {
                saveData.boughtItems &= 0xfe;
            }
            // Clears bit 3 (mask 0xf7) only when that bit is set and toyShipUsed is true.
            if ((saveData.boughtItems & 8) != 0 && toyShipUsed) {
                saveData.boughtItems &= 0xf7;
            }

            // The save runs even when no count or bit changed.
            saveData.save();
        }
    }

    public static final String sroofImages[] = {"/sroof0.png", "/sroof1.png", "/sroof2.png"};
    public static final String troofImages[] = {"/troof0.png", "/troof1.png", "/troof2.png"};
    public static final String wallImages[] = {"/wall0.png", "/wall1.png", "/wall2.png"};
    /**
     * Text colour and style arrays, each {A, R, G, B, style}.
     */
    public static final byte whiteText[] = {-1, -1, -1, -1, 0};
    public static final byte whiteBoldText[] = {-1, -1, -1, -1, 1};
    public static final byte yellowText[] = {-1, -1, -1, 0, 0};
    public static final byte redBoldText[] = {-1, -1, 0, 0, 1};
    public static final boolean solidTiles[] = {
            false, false, false, false, false, false, false, false, false, false, false,
            true, false, false, false, false, false, false, true, false, false, true, false, false, false, false, false,
            false, true, false, false, false, false, false, false, false, false, false, false, false, false, false,
            false, false, false, false, false, false, false, true, false, false, false, false, false, false, true,
            false, true, false, false, false, false, false, false, false, false, false, false, false, false, false,
            true, false, false, false, false, false, false, false, false
    };
    /**
     * These images are shared by all instances: loadImages(true) sets them and loadImages(false)
     * clears them.
     */
    public static GameImage cursorImage;
    public static GameImage shovelImage;
    public static GameImage sunImages[];
    public static TextMeasurer font;
    public static TextMeasurer introFont;
    public static char textBuffer[];
    public static short screenWidth;
    public static short screenHeight;
    public static com.game.gameflow.GameConfig config;
    public static Tracker input;
    public static NodeTree tree;
    public static EntityRing animators;
    public static GameScreen actors;
    public static int fieldWidth;
    public static ImageLoader imageLoader;
    public static GameScreen2 canvas;
    public static SpriteNode gameCanvas;
    public static SpriteNode introScreen;
    public static int introTime;

    public ItemShopScreen itemShop;
    public SaveData saveData;
    public SpriteNode roofTiles;
    public SpriteNode cardCursor;
    public SpriteNode quickPickPanel;
    public SpriteNode cardBar;
    public SpriteNode shovelButton;
    public SpriteNode lawnCursor;
    public ScoreDisplay sunCounter;
    public HealthBar progressBar;
    public ScriptPlayer script;
    public GameSprites lawn;
    public LaneMarkers laneMarkers;
    public int messageColor;
    public Board board;
    public Panel cardStrip;
    public Panel lawnView;
    public int frameTime;
    public int cursorCol;
    public byte heldKind;
    public byte giftCount;
    public boolean replaying;
    public boolean bigWaveAlert = false;
    public boolean touchMode;
    public boolean active;
    public boolean quitRequested;
    public byte dialogYesNo;
    public byte dialogShopView;
    public byte wallColor;

    public Cell cards;
    public short cardStripWidth;
    public short stageNumber;
    public int tileCount;
    public byte tick;
    public boolean grassCutterUsed;
    public boolean toyShipUsed;
    public byte dialogItem;
    public boolean unlockedOnly;
    public boolean backToMenu;
    public int sunCount;
    public boolean plantPlaced[];
    public byte plantIds[];
    public int plantCount;
    public String dialogTicker;
    public String dialogText;
    public byte roofColor;
    public byte timeOfDay;
    public byte language;
    public int cursorRow;
    public int selectedCard;
    public int laneCount;
    public int enemiesLeft;
    public int columnCount;
    public long plantingPoints;
}
