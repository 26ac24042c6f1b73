package unnamed;

import com.game.gameflow.Task;

/**
 * The choose-plants screen StageLoader lays out with ItemShopScreen: the cards in the middle, the
 * plant shop one screen to the left (soft-left), the item shop one screen to the right
 * (soft-right). Fire or a tap picks a card or buys, "Play" goes on to the board (1), "0" back to
 * the menu and "8" to the options (15) once the tip has been shown.
 */
public final class SoundTask implements Task {
	/** KeyHandler's item number of each item shop row. */
	private static final byte[] ITEM_KEYS = {0, 4, 1, 2, 3};
	private GameConstants game;
	private KeyHandler shop;
	private Label hint;
	private FillRectNode backdrop;
	private boolean[] chosen;
	private int chosenCount;
	/** The card under the cursor; 21 is the Play button. */
	private int cursor;
	private int plantCursor;
	private int itemCursor;
	/** 0 the cards, 1 the plant shop, 2 the item shop. */
	private byte view;
	private byte next;
	private boolean setupPending;
	private boolean done;
	private boolean touchHeld;

	public SoundTask(GameConstants game) {
		this.game = game;
	}

	public final void begin() {
		setupPending = true;
		done = false;
		next = -1;
	}

	public final void step() {
		ItemShopScreen s = game.itemShop;
		if (setupPending) {
			shop = new KeyHandler(game);
			chosen = new boolean[21];
			// Each time the screen opens, it starts with no cards chosen and all cursors at 0.
			chosenCount = cursor = plantCursor = itemCursor = view = 0;
			// Fire, the soft keys and the digits 0 and 8 report once a press here, so that a held
			// key buys once.
			GameConstants.input.setMode(33008, (byte) 1);
			backdrop = new FillRectNode();
			backdrop.setColorAndSize(0xff000000, GameConstants.screenWidth, GameConstants.screenHeight);
			SpriteNode.appendChild(backdrop, GameConstants.tree.getLayer(11));
			hint = new Label();
			// The third line shows only with unlocked bit 1, the same bit that lets "8" open the
			// options.
			hint.setText(GameConstants.font, LocalizedText.plantShopTips[game.language] + "\n"
					+ LocalizedText.backMenuOptions[game.language]
					+ ((game.saveData.unlocked & 1) != 0 ? "\n" + LocalizedText.advancedOptions[game.language] : ""),
					GameConstants.yellowText, 0, GameConstants.screenWidth, (short) 0, true);
			SpriteNode.appendChild(hint, GameConstants.tree.getLayer(13));
			GameConstants.tree.getLayer(11).active = true;
			GameConstants.tree.getLayer(12).active = true;
			GameConstants.tree.getLayer(13).active = true;
			// Placed on Play here and shown only while cursor is 21.
			s.playCursorIcon.setPosition(s.playButton.x, s.playButton.y);
			// The gift of this stage (StageLoader counted it) is shown first.
			if (game.giftCount != 0) {
				// nextState reports this once and then clears it.
				next = 10;
			}
			setupPending = false;
			// Setup takes a whole step; keys are read from the next step on.
			show();
			return;
		}
		int keys = GameConstants.config.keyState;
		int touch = game.touchMode ? GameConstants.input.pollPointer() : -1;
		// A touch acts once, when it starts.
		if (touch == -1) {
			// Cleared on release, so the next touch counts again.
			touchHeld = false;
		} else if (touchHeld) {
			touch = -1;
		} else {
			touchHeld = true;
		}
		if (view == 0) {
			// The cards run 0..20 in rows of four, with 21 as Play. Up from Play goes to 20, and
			// the top row stays put.
			if ((keys & 1) != 0) cursor = cursor == 21 ? 20 : cursor < 4 ? cursor : cursor - 4;
			// Down past the last row goes to Play, and Play stays on Play.
			if ((keys & 4) != 0) cursor = cursor + 4 > 20 ? 21 : cursor + 4;
			// Left and right step through the cards one by one, crossing rows.
			if ((keys & 2) != 0 && cursor != 0) cursor--;
			if ((keys & 8) != 0 && cursor != 21) cursor++;
			if (touch != -1) {
				for (int i = 0; i != 21; i++) {
					// Tapping a card moves the cursor there and acts as fire, so one tap picks it.
					if (hit(s.slotIcons[i], touch)) {
						cursor = i;
						keys |= 16;
					}
				}
				if (hit(s.playButton, touch)) {
					cursor = 21;
					keys |= 16;
				}
				// softButtons[1] opens the plant shop (32), softButtons[0] the item shop (64).
				if (hit(s.softButtons[1], touch)) keys |= 32;
				if (hit(s.softButtons[0], touch)) keys |= 64;
			}
			// Fire on Play takes the screen down. The return skips show, which would touch the
			// nodes play has unlinked.
			if ((keys & 16) != 0) {
				if (cursor == 21) {
					play();
					return;
				}
				pick(cursor);
			}
			if ((keys & 32) != 0) view = 1;
			if ((keys & 64) != 0) view = 2;
			if ((keys & 128) != 0) {
				// Makes GridMenuScreen show the menu.
				game.backToMenu = true;
				leave();
				return;
			}
			// "8" opens the options only with unlocked bit 1.
			if ((keys & 32768) != 0 && (game.saveData.unlocked & 1) != 0) {
				next = 15;
			}
		} else {
			int rowCount = view == 1 ? s.shopCount : 5;
			int row = view == 1 ? plantCursor : itemCursor;
			// Up or left (bits 1, 2) moves up a row, down or right (4, 8) down; both stop at the
			// ends.
			if ((keys & 3) != 0 && row != 0) row--;
			if ((keys & 12) != 0 && row != rowCount - 1) row++;
			if (touch != -1) {
				for (int k = 0; k != rowCount; k++) {
					// Plant rows map to card numbers through shopSlots; item rows are used as they
					// are.
					if (hit(view == 1 ? s.shopIcons[s.shopSlots[k]] : s.itemIcons[k], touch)) row = k;
				}
				// softButtons[2] buys, softButtons[3] goes back.
				if (hit(s.softButtons[2], touch)) keys |= 16;
				if (hit(s.softButtons[3], touch)) keys |= 32;
			}
			if (view == 1) plantCursor = row;
			else itemCursor = row;
			if ((keys & 16) != 0) buy();
			// Either soft key (32 or 64) goes back to the cards.
			if ((keys & 96) != 0) view = 0;
		}
		show();
	}

	public final boolean isDone() {
		return done;
	}

	public final byte nextState() {
		// Reported once, then cleared, so a state is not pushed twice.
		byte state = next;
		next = -1;
		return state;
	}

	/**
	 * DialogScreen's "yes" to "Purchase more?": with open set, shows the view at that plant.
	 */
	public final void openShopAt(byte slot, byte view, boolean open) {
		if (open) {
			this.view = view;
			// slot is a card number. If no shop row holds it, plantCursor stays where it was.
			for (int k = 0; k != game.itemShop.shopCount; k++) {
				if (game.itemShop.shopSlots[k] == slot) plantCursor = k;
			}
			show();
		}
	}

	/**
	 * True while a shop is shown.
	 */
	public final boolean isShopOpen() {
		return view != 0;
	}

	/**
	 * Picks or drops card i, up to the unlocked slot count; a card out of quantity that the
	 * plant shop sells asks whether to buy more.
	 */
	private void pick(int i) {
		ItemShopScreen s = game.itemShop;
		// Dropping a card always works; picking needs stock and a free slot.
		if (chosen[i]) {
			chosen[i] = false;
			chosenCount--;
		} else if (s.inStock[i]) {
			if (chosenCount < game.saveData.slotCount) {
				chosen[i] = true;
				chosenCount++;
			}
		} else if (s.quantityLabels[i] != null && s.quantityLabels[i].active) {
			// Out of stock but sold in the plant shop: asks through the yes/no dialog (12) with
			// this card.
			game.dialogText = LocalizedText.outOfQuantityTexts[game.language]
					+ new String(s.shopNameLabels[i].getText()) + LocalizedText.purchaseMoreTexts[game.language];
			game.dialogTicker = null;
			game.dialogYesNo = 1;
			game.dialogItem = (byte) i;
			game.dialogShopView = 1;
			next = 12;
		}
		// The check mark follows chosen in every case.
		s.checkIcons[i].visible = chosen[i];
	}

	/**
	 * Buys the plant or item under the shop's cursor through KeyHandler: plants up to 99, items
	 * while on sale (the toy ship from stage 13).
	 */
	private void buy() {
		ItemShopScreen s = game.itemShop;
		SaveData save = game.saveData;
		if (view == 1) {
			int i = s.shopSlots[plantCursor];
			// Two digits are shown, so quantities stop at 99.
			if (s.quantityLabels[i].active && save.quantities[i] < 99) {
				shop.onBuy(1, i);
				// The shown digits are rewritten from the saved quantity after buying.
				s.quantityTexts[i][0] = (char) ('0' + save.quantities[i] / 10);
				s.quantityTexts[i][1] = (char) ('0' + save.quantities[i] % 10);
				s.inStock[i] = true;
				if (s.outOfQuantityIcons[i] != null) s.outOfQuantityIcons[i].visible = false;
			}
		} else if (s.onSale[itemCursor] && (itemCursor != 1 || save.unlockedStages >= 12)) {
			// Reached only for an item on sale; row 1 also needs unlockedStages of at least 12.
			// ITEM_KEYS turns the row into KeyHandler's item number.
			shop.onBuy(0, ITEM_KEYS[itemCursor]);
			// Only the units digit of the slot count is rewritten.
			s.slotCountText[1] = (char) ('0' + save.slotCount);
		}
	}

	/**
	 * Hands the chosen kinds to BoardLoader and takes the screen down.
	 */
	private void play() {
		ItemShopScreen s = game.itemShop;
		// Sized to chosenCount; each kind is its card number + 1.
		game.plantIds = new byte[chosenCount];
		game.plantCount = 0;
		for (int i = 0; i != 21; i++) {
			if (chosen[i]) game.plantIds[game.plantCount++] = (byte) (i + 1);
		}
		s.cardDialog.unlink();
		s.itemShopDialog.unlink();
		s.plantShopDialog.unlink();
		for (int i = 0; i != 4; i++) {
			s.softButtons[i].unlink();
		}
		leave();
		next = 1;
	}

	private void leave() {
		hint.unlink();
		backdrop.unlink();
		hint = null;
		backdrop = null;
		chosen = null;
		shop = null;
		// Puts the slid layer back for whoever uses it next.
		GameConstants.tree.getLayer(12).x = 0;
		GameConstants.input.setMode(112, (byte) 2);
		GameConstants.input.setMode(32896, (byte) 0);
		done = true;
	}

	/**
	 * Puts the view, the cursors, the shown texts and the count "chosen/slots" in step with the
	 * state.
	 */
	private void show() {
		ItemShopScreen s = game.itemShop;
		// Layer 12 slides one screen right to bring the plant shop, on the left, into view, and
		// one screen left for the item shop.
		GameConstants.tree.getLayer(12).x = (short) (view == 1 ? GameConstants.screenWidth : view == 2 ? -GameConstants.screenWidth : 0);
		s.softButtons[0].visible = s.softButtons[1].visible = view == 0;
		s.softButtons[2].visible = s.softButtons[3].visible = view != 0;
		s.cardCursorIcon.visible = cursor != 21;
		s.playCursorIcon.visible = cursor == 21;
		if (cursor != 21) s.cardCursorIcon.setPosition(s.slotIcons[cursor].x, s.slotIcons[cursor].y);
		for (int k = 0; k != s.shopCount; k++) {
			int i = s.shopSlots[k];
			// Only the plant under the cursor shows its name, quantity and description.
			s.shopNameLabels[i].visible = s.quantityLabels[i].visible = s.descriptionLabels[i].visible = k == plantCursor;
		}
		s.shopCursorIcon.setPosition(s.shopIcons[s.shopSlots[plantCursor]].x, (short) 0);
		for (int k = 0; k != 5; k++) {
			s.itemNameLabels[k].visible = k == itemCursor;
			s.itemTextLabels[k].visible = k == itemCursor && s.onSale[k];
		}
		s.soldOutLabel.visible = !s.onSale[itemCursor];
		s.statLabels[4].visible = itemCursor == 4 && s.onSale[4];
		s.itemCursorIcon.setPosition((short) 0, s.itemIcons[itemCursor].y);
		digits(s.countText, 0, chosenCount);
		s.countText[2] = '/';
		digits(s.countText, 3, game.saveData.slotCount);
	}

	private static void digits(char[] text, int at, int value) {
		// Tens become a space under 10: 7 shows as " 7", 12 as "12".
		text[at] = value < 10 ? ' ' : (char) ('0' + value / 10);
		text[at + 1] = (char) ('0' + value % 10);
	}

	/**
	 * Whether the touch p (x << 16 | y) falls on the shown node n.
	 */
	private static boolean hit(SpriteNode n, int p) {
		// Read, like the touch, as x << 16 | y.
		int origin = n.positionIn(null);
		int x = (p >> 16) - (origin >> 16);
		// The short casts take the signed y back out of the low half.
		int y = (short) p - (short) origin;
		// A hidden node is never hit.
		return n.visible && x >= 0 && y >= 0 && x < n.getWidth() && y < n.getHeight();
	}
}
