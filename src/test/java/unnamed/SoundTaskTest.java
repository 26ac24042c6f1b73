/*
 * Drives the plant-choice screen with the key bits below, one press per frame through
 * ScreenFixture.press. It checks card picking against the slot count, plant and item purchases and
 * their limits, the dialog for a card out of quantity, the options and menu keys, and the gift
 * shown at the start of a stage. Each test opens a fresh screen over the shared SaveData, whose
 * quantities are indexed by kind minus one. Where a purchase matters, the test reloads the save
 * from the record store to see that it was written.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ScreenFixture.press;

import org.junit.Before;
import org.junit.Test;

/**
 * The choose-plants screen: picking cards, both shops, the out-of-quantity question, the
 * options, the gift and the way back to the menu.
 */
public class SoundTaskTest {
    /**
     * Bit flags for GameConfig.keyState. The number keys 0 and 8 sit above the direction and
     * soft-key bits.
     */
    private static final int UP = 1, LEFT = 2, DOWN = 4, RIGHT = 8, FIRE = 16, SOFT_LEFT = 32,
            SOFT_RIGHT = 64, KEY_0 = 128, KEY_8 = 128 << 8;
    private GameConstants game;
    private SaveData save;
    private SoundTask task;

    @Before
    public void setUp() throws Exception {
        ScreenFixture.install();
        ItemShopScreen.loadImages(true);
        game = new GameConstants();
        save = game.saveData = new SaveData();
        // 30 unlocked stages open every card. Kinds 2 and 3 are owned, at indices 1 and 2.
        save.unlockedStages = 30;
        save.quantities[1] = 1;
        save.quantities[2] = 1;
    }

    private void open() throws Exception {
        game.itemShop = new ItemShopScreen(false);
        // The shop layout must be built before the task, which reads it on its first step.
        game.itemShop.buildLayout(save, save.quantities, (byte) 0);
        task = new SoundTask(game);
        task.begin();
        task.step();
    }

    private void keys(int key, int times) {
        for (int i = 0; i != times; i++) {
            // Each plain press must leave the screen in place, with nextState -1.
            assertEquals(-1, press(task, key));
        }
    }

    @Test
    public void eachGiftIsOnOfferFromTheStageThatGivesIt() throws Exception {
        for (int stage = 1; stage <= LevelState.stageGifts.length; stage++) {
            byte[] gifts = LevelState.stageGifts[stage - 1];
            if (gifts == null) {
                continue;
            }
            save = new SaveData();
            // A save that has only reached the stage before the gift, holding just the gift kinds,
            // must still offer them.
            save.unlockedStages = (short) (stage - 1);
            for (byte kind : gifts) {
                save.quantities[kind - 1] = 1;
            }
            game.itemShop = new ItemShopScreen(false);
            game.itemShop.buildLayout(save, save.quantities, (byte) 0);
            for (byte kind : gifts) {
                assertTrue("stage " + stage + ", kind " + kind, game.itemShop.inStock[kind - 1]);
            }
        }
    }

    @Test
    public void picksUpToTheSlotCountAndPlaysWithThem() throws Exception {
        open();
        assertEquals(-1, task.nextState());
        keys(FIRE, 1);
        keys(RIGHT, 1);
        keys(FIRE, 1);
        keys(RIGHT, 1);
        keys(FIRE, 1);
        keys(RIGHT, 2);
        // The fifth card cannot be picked, so its check icon stays hidden.
        keys(FIRE, 1); // kind 5: the three slots are full
        assertEquals(" 3/ 3", new String(game.itemShop.countText));
        assertFalse(game.itemShop.checkIcons[4].visible);
        keys(UP, 1);
        keys(LEFT, 4);
        keys(FIRE, 1); // drops kind 1
        keys(RIGHT, 4);
        keys(FIRE, 1);
        keys(DOWN, 6);
        // With three picks made, fire on the bottom row returns 1, and the picks kept are kinds 2,
        // 3 and 5.
        assertEquals(1, press(task, FIRE));
        assertTrue(task.isDone());
        assertEquals(3, game.plantCount);
        assertArrayEquals(new byte[] {2, 3, 5}, game.plantIds);
    }

    @Test
    public void aCardOutOfQuantityOffersThePlantShop() throws Exception {
        open();
        keys(DOWN, 5); // kind 21, sold in the plant shop, none owned
        assertEquals(12, press(task, FIRE));
        // The question is yes/no, and its text names the card.
        assertEquals(1, game.dialogYesNo);
        assertEquals("Plant is out of quantity: Cherry. Purchase more?", game.dialogText);
        DialogScreen dialog = new DialogScreen(game, task);
        dialog.begin();
        dialog.step();
        // Left moves to the yes answer, and fire confirms it, which closes the dialog with the
        // plant shop open on that card.
        press(dialog, LEFT);
        press(dialog, FIRE); // "Yeah"
        assertTrue(dialog.isDone());
        assertTrue(task.isShopOpen());
        keys(FIRE, 1);
        // unitsPerPurchase is indexed by kind (21) and quantities by kind minus one (20).
        assertEquals(Cell.unitsPerPurchase[21], save.quantities[20]);
        keys(SOFT_LEFT, 1);
        keys(FIRE, 1);
        // Back on the choice screen (soft left), the card now has quantity and can be picked.
        assertTrue(game.itemShop.checkIcons[20].visible);
    }

    @Test
    public void plantPurchasesStopAt99AndAreSaved() throws Exception {
        save.quantities[3] = 98;
        open();
        keys(SOFT_LEFT, 1);
        assertTrue(task.isShopOpen());
        // Two buys from 98 stop at 99, and only the first counts as a purchase.
        keys(FIRE, 2);
        assertEquals(99, save.quantities[3]);
        assertEquals(1, save.purchaseCount);
        assertEquals("99/99", new String(game.itemShop.quantityTexts[3]));
        SaveData loaded = new SaveData();
        loaded.load();
        // The reload reads the record store, so the purchase was saved when made.
        assertEquals(99, loaded.quantities[3]);
    }

    @Test
    public void itemsAreSoldWhileOnSale() throws Exception {
        save.slotCount = 9;
        save.unlockedStages = 5;
        open();
        keys(SOFT_RIGHT, 1);
        // The second press buys nothing more.
        keys(FIRE, 2); // grass cutter, once
        assertEquals(1, save.boughtItems);
        keys(DOWN, 1);
        keys(FIRE, 1); // toy ship: not before stage 13
        assertEquals(1, save.boughtItems);
        keys(DOWN, 3);
        // From 9 slots, the first press makes 10, the limit, and the second is refused with the
        // sold-out label shown.
        keys(FIRE, 2); // plant slots: up to 10
        assertEquals(10, save.slotCount);
        assertEquals(2, save.purchaseCount);
        assertTrue(game.itemShop.soldOutLabel.visible);
        keys(SOFT_LEFT, 1);
        // The count line now reads 0 picked of 10.
        assertEquals(" 0/10", new String(game.itemShop.countText));
    }

    @Test
    public void optionsOpenWith8OnceTheTipWasShownAnd0LeavesForTheMenu() throws Exception {
        open();
        keys(KEY_8, 1);
        save.unlocked = 1;
        // Before unlocked is set, 8 does nothing. After it, 8 returns 15 and leaves the screen
        // open.
        assertEquals(15, press(task, KEY_8));
        assertFalse(task.isDone());
        // 0 ends the screen itself and flags the way back to the menu.
        assertEquals(-1, press(task, KEY_0));
        assertTrue(task.isDone());
        assertTrue(game.backToMenu);
    }

    @Test
    public void aStageGiftIsShownFirst() throws Exception {
        assertEquals("Nut wall", giftText(4));
        // Kinds that the plant shop sells and that are already open are named too.
        assertEquals("Ice pea\nChili", giftText(5));
    }

    private String giftText(int stage) throws Exception {
        game.giftCount = 1;
        game.stageNumber = (short) stage;
        open();
        // With one gift pending, the screen's first state after opening is 10, the gift.
        assertEquals(10, task.nextState());
        LevelState gift = new LevelState(game);
        gift.begin();
        gift.step();
        // The gift box is the newest node in layer 13, and its text is that box's last child.
        SpriteNode box = GameConstants.tree.getLayer(13).head.prev;
        return new String(((Label) box.head.prev).getText());
    }
}
