package unnamed;

/**
 * The plant cards of a stage, in the order the player chose them (GameConstants.plantIds), and
 * the tables by plant kind 1..21 (entry 0 is unused).
 */
public final class Cell {
    /** Sun a kind costs to plant. */
    public static final short[] prices = {0,
        100, 175, 200, 250, 50, 175, 50, 100, 125, 125, 0, 25, 75, 125, 100, 125, 100, 25, 25, 125, 150};
    /** Stage from which a kind is on offer: for a gift, the stage that first gives it. */
    public static final byte[] unlockStages = {0,
        1, 5, 6, 15, 1, 18, 4, 12, 25, 17, 8, 8, 10, 5, 20, 10, 16, 13, 15, 23, 3};
    /** Units one plant-shop purchase adds; 0 for the kinds that are not sold. */
    public static final byte[] unitsPerPurchase = {0,
        0, 0, 0, 2, 0, 0, 0, 0, 2, 0, 0, 0, 0, 3, 0, 0, 0, 0, 3, 2, 3};
    /** -1 for the kinds never used up; the others (the sold ones) are numbered. */
    public static final byte[] soldIndex = {-1,
        -1, -1, -1, 0, -1, -1, -1, -1, 1, -1, -1, -1, -1, 2, -1, -1, -1, -1, 3, 4, 5};
    /** Card images (40x25), loaded by ItemShopScreen.loadImages. */
    public static final String[] imageNames = {null,
        "/cards/1.png", "/cards/2.png", "/cards/3.png", "/cards/4.png", "/cards/5.png",
        "/cards/6.png", "/cards/7.png", "/cards/8.png", "/cards/9.png", "/cards/10.png",
        "/cards/11.png", "/cards/12.png", "/cards/13.png", "/cards/14.png", "/cards/15.png",
        "/cards/16.png", "/cards/17.png", "/cards/18.png", "/cards/19.png", "/cards/20.png",
        "/cards/21.png"};

    /** The card of each slot, and the sun it costs. */
    public SpriteNode[] slotNodes;
    /**
     * Copied from prices when the cards are built.
     */
    public short[] slotPrices;
    private GameConstants game;

    public Cell(GameConstants game) {
        this.game = game;
        slotNodes = new SpriteNode[game.plantCount];
        slotPrices = new short[game.plantCount];
        for (int i = 0; i != game.plantCount; i++) {
            // cardImages starts at kind 1 in entry 0, so every kind in plantIds must be 1..21.
            slotNodes[i] = new ImageNode(ItemShopScreen.cardImages[game.plantIds[i] - 1]);
            slotPrices[i] = prices[game.plantIds[i]];
        }
    }

    /**
     * A card can be picked while the sun count pays for it.
     */
    public final boolean canAfford(int slot) {
        // This reads the price table by kind, which equals slotPrices[slot], since both come from
        // prices.
        return game.sunCount >= prices[game.plantIds[slot]];
    }

    /** The slot of the card of the given kind. */
    public final int slotOf(byte kind) {
        int slot = 0;
        // kind must be one of the chosen cards, or the search runs off the end of plantIds and
        // throws.
        while (game.plantIds[slot] != kind) {
            slot++;
        }
        return slot;
    }

    /** Takes the sun that the card of slot costs. */
    public final void payFor(int slot) {
        // Nothing is checked here; without a canAfford call first, sunCount can go below zero.
        game.sunCount -= slotPrices[slot];
    }
}
