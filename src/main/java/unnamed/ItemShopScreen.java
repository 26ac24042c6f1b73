/*
 * Builds the scene graphs for three dialogs shown before a level: a card picker that lays out 21
 * slots in rows of four, an item shop that lists five items, and a plant shop with a horizontal
 * strip of the slots that can be bought. buildLayout reads the save data to decide which slots are
 * unlocked and in stock and which items are on sale. It takes names and descriptions from text
 * resources picked by language. The static cardImages must be filled through loadImages(true)
 * before buildLayout, since both slot passes index into it. The card pass creates plantNameLabels
 * and the plant shop pass later fills their text, so the two passes must run in that order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ItemShopScreen
{
	/**
	 * Shared by every instance. Entry i holds the card picture for slot i + 1, so it must hold 21
	 * entries when buildLayout runs.
	 */
	public static GameImage[] cardImages = null;
	public Panel cardPanel;
	public ImageNode[] slotIcons;
	public ImageNode[] outOfQuantityIcons;
	public ScoreDisplay[] costDisplays;
	public ImageNode[] checkIcons;
	/**
	 * Indexed by slot - 1. It is true only for a slot that is unlocked and has a nonzero quantity.
	 */
	public boolean[] inStock;
	public ImageNode[] softButtons;
	public ImageNode backButton;
	private Label countLabel;
	/**
	 * Holds five blank characters when built. countLabel shows this buffer in the card dialog's
	 * title row.
	 */
	public char[] countText;
	public SpriteNode cardDialog;
	public SpriteNode playButton;
	public Label[] plantNameLabels;
	public SpriteNode plantShopDialog;
	public Panel shopIconPanel;
	public Panel descriptionPanel;
	public Label[] shopNameLabels;
	public Label[] quantityLabels;
	public char[][] quantityTexts;
	public Label[] descriptionLabels;
	public SpriteNode[] shopIcons;
	/**
	 * Maps each position in the plant shop strip to its slot index (slot - 1). Only the first
	 * shopCount entries are written.
	 */
	public byte[] shopSlots;
	public byte shopCount;
	public SpriteNode itemShopDialog;
	public ImageNode[] itemIcons;
	public Panel itemListPanel;
	public Panel itemTextPanel;
	public Label soldOutLabel;
	public Label[] itemNameLabels;
	public Label[] itemTextLabels;
	public Label[] statLabels;
	public char[] slotCountText;
	/**
	 * One flag per item, in the same order as itemIcons.
	 */
	public boolean[] onSale;
	public ImageNode cardCursorIcon;
	public ImageNode playCursorIcon;
	public ImageNode itemCursorIcon;
	public ImageNode shopCursorIcon;
	private boolean touchMode;
	
	/**
	 * compactMode is kept as touchMode, which only changes the shop icon panel layout in
	 * buildLayout.
	 */
	public ItemShopScreen(boolean compactMode) {
		this.touchMode = compactMode;
	}
	
	/**
	 * quantities is read by slot index (slot - 1) for the 21 card slots. Image loading failures
	 * are caught and leave the affected images null. Read errors from the two text resources
	 * propagate as IOException.
	 */
	public final void buildLayout(SaveData save, byte[] quantities, byte language) throws IOException {
		GameImage unboughtImage = null;
		GameImage quantityImage = null;
		GameImage playImage = null;
		GameImage lockImage = null;
		
		// The four loads share one try block, so the first failure skips every later load and
		// leaves those images null.
		try {
			unboughtImage = GameConstants.imageLoader.loadImage("/unbought.png");
			quantityImage = GameConstants.imageLoader.loadImage("/outqtity.png");
			playImage = GameConstants.imageLoader.loadImage("/qplaybttn.png");
			lockImage = GameConstants.imageLoader.loadImage("/lock.png");
		} catch(IOException e) {}
		
		// The width is 4/5 of GameConstants.screenWidth, capped at 184. For example, a screen
		// width of 176 gives 704/5 = 140.
		int w = Math.min(184, (GameConstants.screenWidth << 2) / 5);
		// The height is 4/5 of GameConstants.screenHeight, capped at 192. For example, a screen
		// height of 208 gives 832/5 = 166, which the rounding below turns into 160.
		int h = Math.min(192, (GameConstants.screenHeight << 2) / 5);
		
		// A narrow result is widened to screenWidth - 10 so small screens still use most of their
		// width. For example, a screen width of 128 gives 102, which becomes 118 and then rounds
		// down to 112.
		if(w < 118 && w < GameConstants.screenWidth - 10) w = GameConstants.screenWidth - 10;
		// w is rounded down to a multiple of 8, so 140 becomes 136. h is rounded down to a
		// multiple of 16.
		if((w & 7) != 0) w = (w >> 3) << 3;
		if((h & 15) != 0) h = (h >> 4) << 4;
		
		cardDialog = new DialogBox(LocalizedText.choosePlantTexts[language], (short)w, (short)h);
		
		// Dark background behind the card panel, with the same size and position as cardPanel.
		SpriteNode strip1;
		((FillRectNode)(strip1 = new FillRectNode())).setColorAndSize(-13627392,
				(short)(w - 16), (short)(h - 48));
		strip1.setPosition((short)8, (short)16);
		SpriteNode.appendChild(strip1, cardDialog);
		
		// Lighter 16-pixel band below the panel, behind the play button.
		SpriteNode strip2;
		((FillRectNode)(strip2 = new FillRectNode())).setColorAndSize(-11919348,
				(short)(w - 16), (short)16);
		strip2.setPosition((short)8, (short)(h - 32));
		SpriteNode.appendChild(strip2, cardDialog);
		
		cardPanel = new Panel();
		cardCursorIcon = new ImageNode(GameConstants.cursorImage);
		playCursorIcon = new ImageNode(GameConstants.cursorImage);
		
		// The first two values match strip1, so the panel's view covers the dark background
		// exactly.
		cardPanel.setLayout(
				(short)(w - 16),
				(short)(h - 48),
				(short)(0),
				(short)(0),
				(short)(166),
				(short)(165),
				(short)((w - 16 >> 1) - 20),
				(short)((h - 45 >> 1) - 12),
				(short)(40),
				(short)(24),
				131072,
				(byte)2,
				cardCursorIcon, true);
		cardPanel.setPosition((short)8, (short)16);
		SpriteNode.appendChild(cardPanel, cardDialog);
		
		// If check.png fails to load, the whole grid is skipped, leaving the slot arrays,
		// playButton and both cursor attachments unset.
		try {
			int index;
			short slotX;
			short slotY;
			int columnsLeft;
			slotX = slotY = 0;
			// columnsLeft counts down from 4, so 21 slots fill five rows of four and put the last
			// slot alone on a sixth row.
			columnsLeft = 4;
			index = 0;
			
			GameImage checkImage = GameConstants.imageLoader.loadImage("/check.png");
			checkIcons = new ImageNode[21];
			slotIcons = new ImageNode[21];
			outOfQuantityIcons = new ImageNode[21];
			costDisplays = new ScoreDisplay[21];
			inStock = new boolean[21];
			plantNameLabels = new Label[21];
			
			// slot runs from 1 to 21 and index stays equal to slot - 1. Cell tables are read by
			// slot, and the per-slot arrays here by index.
			for(int slot = 1; slot != 22; ++slot) {
				ScoreDisplay costDisplay = new ScoreDisplay(3, (byte)2);
				costDisplay.setValue(Cell.prices[slot]);
				costDisplay.setPosition((short)13, (short)15);
				SpriteNode iconNode;
				
				// A slot is open once unlockedStages + 1 reaches its Cell.unlockStages entry.
				// Otherwise it shows the unbought image and its cost display is hidden.
				if(save.unlockedStages + 1 >= Cell.unlockStages[slot]) {
					iconNode = new ImageNode(cardImages[index]);
					// A nonzero quantity marks the slot as in stock. A zero quantity adds the
					// out-of-quantity overlay and leaves it out of stock.
					if(quantities[index] != 0) {
						inStock[slot - 1] = true;
					} else {
						outOfQuantityIcons[index] = new ImageNode(quantityImage);
						SpriteNode.appendChild(outOfQuantityIcons[index], iconNode);
						inStock[slot - 1] = false;
					}
				} else {
					iconNode = new ImageNode(unboughtImage);
					costDisplay.visible = false;
					inStock[slot - 1] = false;
				}
				
				// The cost display at (13, 15) and the check icon at (12, 4) are children of the
				// slot icon, so they move with it.
				SpriteNode.appendChild(costDisplay, iconNode);
				costDisplays[slot - 1] = costDisplay;
				slotIcons[index] = (ImageNode)iconNode;
				checkIcons[index] = new ImageNode(checkImage);
				checkIcons[index].setPosition((short)12, (short)4);
				checkIcons[index].visible = false;
				SpriteNode.appendChild(checkIcons[index], iconNode);
				iconNode.setPosition(slotX, slotY);
				SpriteNode.appendChild(iconNode, cardPanel.getContent());
				// Icons sit 2 pixels apart across a row, and each new row starts 3 pixels below
				// the previous icon's height.
				slotX += iconNode.getWidth() + 2;
				
				plantNameLabels[index] = new Label();
				// The name label sits at the bottom of the icon, raised by the font height plus
				// one pixel. Its text is set only in the plant shop pass below.
				plantNameLabels[index].setPosition((short)4, (short)(slotIcons[index].getHeight() - 1 - GameConstants.font.getHeight()));
				plantNameLabels[index].visible = false;
				SpriteNode.appendChild(plantNameLabels[index], slotIcons[index]);
				
				if(--columnsLeft == 0) {
					slotX = 0;
					slotY += iconNode.getHeight() + 3;
					columnsLeft = 4;
				}
				
				++index;
			}
			
			playButton = new ImageNode(playImage);
			// The button is centred assuming a 64-pixel width, so with w = 136 it sits at x 36. y
			// = h - 29 places it inside strip2, which spans h - 32 to h - 16.
			playButton.setPosition(
					(short)(w - 64 >> 1),
					(short)(h - 29));
			SpriteNode.appendChild(playButton, cardDialog);
			// The card cursor is added only after all 21 slot icons, so it comes last in the
			// panel content.
			SpriteNode.appendChild(cardCursorIcon, cardPanel.getContent());
			SpriteNode.appendChild(playCursorIcon, cardDialog);
		} catch(IOException e) {}
		
		countText = new char[] { ' ', ' ', ' ', ' ', ' ', };
		countLabel = new Label();
		countLabel.setText(GameConstants.font, this.countText, GameConstants.yellowText,
				5, (short)0, (short)0, false);
		// Placed 35 pixels in from the right edge of the card dialog, on its title row.
		countLabel.setPosition((short)(w - 35), (short)0);
		SpriteNode.appendChild(countLabel, cardDialog);
		
		// The item shop has a fixed 112 by 120 size and is not scaled to the screen.
		itemShopDialog = new DialogBox(LocalizedText.itemShopTitles[language], (short)112, (short)120);
		itemCursorIcon = new ImageNode(GameConstants.cursorImage);
		
		itemListPanel = new Panel();
		itemListPanel.setLayout(
				(short)16,
				(short)86,
				(short)0,
				(short)0,
				(short)16,
				(short)90,
				(short)0,
				(short)21,
				(short)16,
				(short)32,
				2097152,
				(byte)1,
				itemCursorIcon, true);
		itemListPanel.setPosition((short)9, (short)17);
		
		itemTextPanel = new Panel();
		itemTextPanel.setLayout(
				(short)74,
				(short)70,
				(short)0,
				(short)0,
				(short)74,
				(short)128,
				(short)18,
				(short)15,
				(short)37,
				(short)31,
				0,
				(byte)0, null, true);
		itemTextPanel.setPosition((short)29, (short)33);
		
		// strip3 lies behind the item icon column (18 by 88 at x 8) and strip4 behind the item
		// name (x 28, y 16). strip5 lies behind the text panel and is one pixel larger on every
		// side than itemTextPanel at (29, 33).
		SpriteNode strip3;
		((FillRectNode)(strip3 = new FillRectNode())).setColorAndSize(-13627392,
				(short)18, (short)88);
		strip3.setPosition((short)8, (short)16);
		SpriteNode.appendChild(strip3, this.itemShopDialog);
		
		SpriteNode strip4;
		((FillRectNode)(strip4 = new FillRectNode())).setColorAndSize(-13627392,
				(short)76, (short)14);
		strip4.setPosition((short)28, (short)16);
		SpriteNode.appendChild(strip4, this.itemShopDialog);
		
		SpriteNode strip5;
		((FillRectNode)(strip5 = new FillRectNode())).setColorAndSize(-13627392,
				(short)76, (short)72);
		strip5.setPosition((short)28, (short)32);
		SpriteNode.appendChild(strip5, this.itemShopDialog);
		
		// strip6 and strip7 are the lighter dividers: a 2-pixel column at x 26 between the icons
		// and the text, and a 2-pixel row at y 30 between the name and the text.
		SpriteNode strip6;
		((FillRectNode)(strip6 = new FillRectNode())).setColorAndSize(-11919348,
				(short)2, (short)80);
		strip6.setPosition((short)26, (short)16);
		SpriteNode.appendChild(strip6, this.itemShopDialog);
		
		SpriteNode strip7;
		((FillRectNode)(strip7 = new FillRectNode())).setColorAndSize(-11919348,
				(short)76, (short)2);
		strip7.setPosition((short)28, (short)30);
		SpriteNode.appendChild(strip7, this.itemShopDialog);
		
		SpriteNode.appendChild(itemListPanel, this.itemShopDialog);
		SpriteNode.appendChild(itemTextPanel, this.itemShopDialog);
		
		// Cuts items.png into 16 by 16 frames, and the first five frames become the item icons. If
		// loading fails, itemImages stays null.
		GameImage[] itemImages = null;
		try {
			itemImages = GameConstants.imageLoader.loadFrames("/items.png",
					(short)16, (short)16);
		} catch(IOException e) {}
		
		{
			short iconY;
			iconY = 0;
			this.itemIcons = new ImageNode[5];
			this.itemNameLabels = new Label[5];
			this.itemTextLabels = new Label[5];
			this.statLabels = new Label[5];
			this.onSale = new boolean[5];
			this.slotCountText = new char[2];
			
			// Icons 0 to 3 sit at y 0, 18, 36 and 54, and icon 4 keeps the same 18-pixel spacing
			// at y 72.
			for(int k = 0; k != 4; ++k) {
				itemIcons[k] = new ImageNode(itemImages[k]);
				itemIcons[k].setPosition((short)0, iconY);
				itemIcons[k].visible = true;
				SpriteNode.appendChild(itemIcons[k], itemListPanel.getContent());
				iconY += 18;
			}
			
			itemIcons[4] = new ImageNode(itemImages[4]);
			itemIcons[4].setPosition((short)0, (short)72);
			SpriteNode.appendChild(itemIcons[4], itemListPanel.getContent());
			itemIcons[4].visible = true;
			
			// Items 0-3 are on sale while their bit in boughtItems is clear. The bits are tested
			// in the order 1, 8, 2, 4.
			onSale[0] = (save.boughtItems & 1) == 0;
			onSale[1] = (save.boughtItems & 8) == 0;
			onSale[2] = (save.boughtItems & 2) == 0;
			onSale[3] = (save.boughtItems & 4) == 0;
			onSale[4] = save.slotCount < 10;
			
			// The first three stat labels are created inactive with no text. Only statLabels[4] is
			// given text.
			statLabels[0] = new Label();
			statLabels[1] = new Label();
			statLabels[2] = new Label();
			
			statLabels[0].active = false;
			statLabels[1].active = false;
			statLabels[2].active = false;
			
			byte slotCount = save.slotCount;
			onSale[4] = slotCount < 10;
			statLabels[4] = new Label();
			
			// "+0" sizes the label for two characters before it is right-aligned 10 pixels from
			// the dialog edge. The digit is then replaced, so a slot count of 7 shows "+7".
			if(slotCount < 10) {
				slotCountText[0] = '+';
				slotCountText[1] = '0';
				statLabels[4].setText(GameConstants.font, this.slotCountText,
						GameConstants.yellowText, 0, (short)0, (short)0, false);
				statLabels[4].setPosition(
						(short)(itemShopDialog.getWidth() - 10 - statLabels[4].getWidth()),
						(short)16);
				SpriteNode.appendChild(statLabels[4], this.itemShopDialog);
				slotCountText[1] = (char)('0' + slotCount);
			} else {
				statLabels[4].active = false;
			}
			
			statLabels[4].visible = false;
			
			// language 0 picks the _e text files and any other language picks the _v files. The
			// same rule is used for the description file below.
			DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(language == 0 ? "/items_e.txt" : "/items_v.txt"));
			// Scratch buffer handed to every readLine call on this stream.
			byte[] buffer = new byte[255];
			
			// The file holds a name line and a text line for each of the five items, followed
			// by the sold-out line. Every line must be read in this order, or the items that
			// follow get the wrong text.
			String nameLine = FixedRandom.readLine(stream, buffer);
			String textLine = FixedRandom.readLine(stream, buffer);
			
			// All five item names share the name band at (29, 16). Each item's text goes into the
			// itemTextPanel content with a width of 74, which is the panel's width. Every label
			// starts hidden.
			itemNameLabels[0] = new Label();
			itemNameLabels[0].setText(GameConstants.font, nameLine,
					GameConstants.yellowText, 0, (short)0, (short)0, false);
			itemNameLabels[0].visible = false;
			itemNameLabels[0].setPosition((short)29, (short)16);
			SpriteNode.appendChild(itemNameLabels[0], itemShopDialog);
			
			itemTextLabels[0] = new Label();
			itemTextLabels[0].setText(GameConstants.font, textLine,
					GameConstants.yellowText, 0, (short)74, (short)0, true);
			itemTextLabels[0].visible = false;
			itemTextLabels[0].setPosition((short)0, (short)0);
			SpriteNode.appendChild(itemTextLabels[0], itemTextPanel.getContent());
			
			// The file lines for item 1 are read even when they are replaced, which keeps the
			// stream aligned for items 2 to 4.
			nameLine = FixedRandom.readLine(stream, buffer);
			textLine = FixedRandom.readLine(stream, buffer);
			
			// Below 12 unlocked stages the second item is hidden behind "???" and the later-stage
			// notice.
			if(save.unlockedStages < 12) {
				nameLine = "???";
				textLine = LocalizedText.laterStageNotices[language];
			}
			
			itemNameLabels[1] = new Label();
			itemNameLabels[1].setText(GameConstants.font, nameLine,
					GameConstants.yellowText, 0, (short)0, (short)0, false);
			itemNameLabels[1].visible = false;
			itemNameLabels[1].setPosition((short)29, (short)16);
			SpriteNode.appendChild(itemNameLabels[1], itemShopDialog);
			
			itemTextLabels[1] = new Label();
			itemTextLabels[1].setText(GameConstants.font, textLine,
					GameConstants.yellowText, 0, (short)74, (short)0, true);
			itemTextLabels[1].visible = false;
			itemTextLabels[1].setPosition((short)0, (short)0);
			SpriteNode.appendChild(itemTextLabels[1], itemTextPanel.getContent());
			
			for(int k = 2; k != 5; ++k) {
				nameLine = FixedRandom.readLine(stream, buffer);
				textLine = FixedRandom.readLine(stream, buffer);
				
				itemNameLabels[k] = new Label();
				itemNameLabels[k].setText(GameConstants.font, nameLine,
						GameConstants.yellowText, 0, (short)0, (short)0, false);
				itemNameLabels[k].visible = false;
				itemNameLabels[k].setPosition((short)29, (short)16);
				SpriteNode.appendChild(itemNameLabels[k], itemShopDialog);
				
				itemTextLabels[k] = new Label();
				itemTextLabels[k].setText(GameConstants.font, textLine,
						GameConstants.yellowText, 0, (short)74, (short)0, true);
				itemTextLabels[k].visible = false;
				itemTextLabels[k].setPosition((short)0, (short)0);
				SpriteNode.appendChild(itemTextLabels[k], itemTextPanel.getContent());
			}
			
			// The line after the five items is the sold-out text, placed at the top of the text
			// area.
			nameLine = FixedRandom.readLine(stream, buffer);
			soldOutLabel = new Label();
			soldOutLabel.setText(GameConstants.font, nameLine,
					GameConstants.yellowText, 0, (short)0, (short)0, false);
			soldOutLabel.visible = false;
			soldOutLabel.setPosition((short)29, (short)33);
			SpriteNode.appendChild(soldOutLabel, itemShopDialog);
			stream.close();
		}
		
		// As with the card cursor, itemCursorIcon is added after the five icons.
		SpriteNode.appendChild(itemCursorIcon, itemListPanel.getContent());
		// The plant shop dialog uses the card dialog's width w but has a fixed height of 128.
		plantShopDialog = new DialogBox(LocalizedText.plantShopTitles[language], (short)w, (short)128);
		
		// From y 16 down, the bands are: icon strip (29 tall), divider (3), name band (14),
		// divider (2) and description area (48), which ends at y 112.
		SpriteNode strip8;
		((FillRectNode)(strip8 = new FillRectNode())).setColorAndSize(-13627392,
				(short)(w - 16), (short)29);
		strip8.setPosition((short)8, (short)16);
		SpriteNode.appendChild(strip8, plantShopDialog);
		
		SpriteNode strip9;
		((FillRectNode)(strip9 = new FillRectNode())).setColorAndSize(-11919348,
				(short)(w - 16), (short)3);
		strip9.setPosition((short)8, (short)45);
		SpriteNode.appendChild(strip9, plantShopDialog);
		
		SpriteNode strip10;
		((FillRectNode)(strip10 = new FillRectNode())).setColorAndSize(-13627392,
				(short)(w - 16), (short)14);
		strip10.setPosition((short)8, (short)48);
		SpriteNode.appendChild(strip10, plantShopDialog);
		
		SpriteNode strip11;
		((FillRectNode)(strip11 = new FillRectNode())).setColorAndSize(-11919348,
				(short)(w - 16), (short)2);
		strip11.setPosition((short)8, (short)62);
		SpriteNode.appendChild(strip11, plantShopDialog);
		
		SpriteNode strip12;
		
		((FillRectNode)(strip12 = new FillRectNode())).setColorAndSize(-13627392,
				(short)(w - 16), (short)48);
		strip12.setPosition((short)8, (short)64);
		SpriteNode.appendChild(strip12, plantShopDialog);
		
		shopIconPanel = new Panel();
		SpriteNode.appendChild(shopIconPanel, plantShopDialog);
		
		descriptionPanel = new Panel();
		// Same position and size as strip12.
		descriptionPanel.setPosition((short)8, (short)64);
		descriptionPanel.setLayout(
				(short)(w - 16),
				(short)48,
				(short)(0),
				(short)(0),
				(short)(w - 16),
				(short)96,
				(short)(w - 16 >> 2),
				(short)12,
				(short)(w - 16 >> 1),
				(short)24,
				5242880,
				(byte)0, null, true);
		SpriteNode.appendChild(descriptionPanel, plantShopDialog);
		
		{
			// index again equals slot - 1, while x advances only for slots that are sold.
			int index;
			short x;
			x = 0;
			index = 0;
			shopIcons = new SpriteNode[21];
			shopNameLabels = new Label[21];
			quantityLabels = new Label[21];
			quantityTexts = new char[21][];
			descriptionLabels = new Label[21];
			shopSlots = new byte[21];
			shopCount = 0;
			
			DataInputStream desc = new DataInputStream(getClass().getResourceAsStream(language == 0 ? "/descpt_e.txt" : "/descpt_v.txt"));
			byte[] buf = new byte[255];
			
			// The description file has two lines for every slot. They are always consumed, whether
			// the slot is skipped as not sold or shown as locked, so the lines stay matched to
			// their slots.
			for(int slot = 1; slot != 22; ++slot) {
				// Only slots with a positive unitsPerPurchase get an entry. shopSlots maps each
				// position in the strip back to its slot index.
				if(Cell.unitsPerPurchase[slot] > 0) {
					SpriteNode iconNode;
					
					if(save.unlockedStages + 1 >= Cell.unlockStages[slot]) {
						// The shop icon reuses the slot's card picture, with a one-digit display
						// of units per purchase at (29, 14).
						iconNode = new ImageNode(cardImages[index]);
						
						{
							ScoreDisplay bonusDisplay = new ScoreDisplay(1, (byte)2);
							bonusDisplay.setValue(Cell.unitsPerPurchase[slot]);
							bonusDisplay.setPosition((short)29, (short)14);
							SpriteNode.appendChild(bonusDisplay, iconNode);
						}
						
						shopNameLabels[index] = new Label();
						// The file's first line for the slot is its name, and the same text goes
						// to the card grid's plantNameLabels entry. The second line is the
						// description, given a width of w - 20.
						shopNameLabels[index].setText(GameConstants.font, FixedRandom.readLine(desc, buf),
								GameConstants.yellowText, 0, (short)0, (short)0, false);
						plantNameLabels[index].setText(GameConstants.font, shopNameLabels[index].getText(), GameConstants.yellowText, 0, (short)0, (short)0, false);
						
						descriptionLabels[index] = new Label();{
								descriptionLabels[index].setText(GameConstants.font,
										FixedRandom.readLine(desc, buf),
										GameConstants.yellowText, 0, (short)(w - 20), (short)0, true);
					}} else {
						// A locked slot shows the unbought image with a lock, "???" and the
						// later-stage notice. Its real name still goes to the card grid label, and
						// its description line is read and dropped.
						iconNode = new ImageNode(unboughtImage);
						
						{
							ImageNode lockIcon = new ImageNode(lockImage);
							lockIcon.setPosition((short)23, (short)5);
							SpriteNode.appendChild(lockIcon, iconNode);
						}
						
						shopNameLabels[index] = new Label();
						shopNameLabels[index].setText(GameConstants.font, "???", GameConstants.yellowText,
								0, (short)0, (short)0, false);
						descriptionLabels[index] = new Label();
						descriptionLabels[index].setText(GameConstants.font,
								LocalizedText.laterStageNotices[language], GameConstants.yellowText,
								0, (short)0, (short)0, false);
						plantNameLabels[index].setText(GameConstants.font, FixedRandom.readLine(desc, buf), GameConstants.yellowText, 0, (short)0, (short)0, false);
						FixedRandom.readLine(desc, buf);
					}
					
					shopIcons[index] = iconNode;
					shopIcons[index].setPosition(x, (short)0);
					SpriteNode.appendChild(shopIcons[index], shopIconPanel.getContent());
					// Names and quantities share the name band at y 48. The name starts at x 10
					// and the quantity is right-aligned.
					shopNameLabels[index].setPosition((short)10, (short)48);
					shopNameLabels[index].visible = false;
					SpriteNode.appendChild(shopNameLabels[index], plantShopDialog);
					descriptionLabels[index].setPosition((short)2, (short)0);
					descriptionLabels[index].visible = false;
					SpriteNode.appendChild(descriptionLabels[index], descriptionPanel.getContent());
					
					// "--/99" is a placeholder so the label is measured and right-aligned at the
					// full five-character width. The first two characters are then overwritten
					// with the two decimal digits of save.quantities, so a quantity of 7 shows
					// "07/99".
					quantityTexts[index] = new char[5];
					quantityTexts[index][0] = '-';
					quantityTexts[index][1] = '-';
					quantityTexts[index][2] = '/';
					quantityTexts[index][3] = '9';
					quantityTexts[index][4] = '9';
					
					quantityLabels[index] = new Label();
					quantityLabels[index].setText(GameConstants.font, quantityTexts[index],
							GameConstants.yellowText, 0, (short)0, (short)0, false);
					quantityLabels[index].setPosition(
							(short)(plantShopDialog.getWidth() - 10 - quantityLabels[index].getWidth()),
							(short)48);
					quantityTexts[index][0] = (char)('0' + save.quantities[index] / 10);
					quantityTexts[index][1] = (char)('0' + save.quantities[index] % 10);
					quantityLabels[index].visible = false;
					// index + 1 is the slot number, so the quantity label is active only when the
					// slot is unlocked.
					quantityLabels[index].active = save.unlockedStages + 1 >= Cell.unlockStages[index + 1];
					SpriteNode.appendChild(quantityLabels[index], plantShopDialog);
					
					// For example, if slots 1 and 3 are sold and slot 2 is not, shopSlots starts
					// {0, 2} and shopCount ends at 2.
					shopSlots[shopCount] = (byte)index;
					// Each shop icon takes 42 pixels across, which is why the shop icon panel
					// content is shopCount * 42 wide.
					x += 42;
					++shopCount;
				} else {
					// A slot that is not sold still gets its name for the card grid, and its
					// description line is dropped.
					plantNameLabels[index].setText(GameConstants.font, FixedRandom.readLine(desc, buf), GameConstants.yellowText, 0, (short)0, (short)0, false);
					FixedRandom.readLine(desc, buf);
				}
				
				++index;
			}
			
			desc.close();
		}
		
		shopCursorIcon = new ImageNode(GameConstants.cursorImage);
		// Placed at (8, 18), inside the 29-pixel icon band.
		shopIconPanel.setPosition((short)8, (short)18);
		// In touch mode the shop icon panel gets no cursor and does not scroll by itself.
		ImageNode background = touchMode ? null : shopCursorIcon;
		
		// Both layouts use a view of w - 20 by 25 and content shopCount * 42 wide, so 5 sold slots
		// give 210-pixel-wide content.
		if(touchMode) {
			shopIconPanel.setLayout(
					(short)(w - 20),
					(short)25,
					(short)0,
					(short)0,
					(short)(shopCount * 42),
					(short)25,
					(short)(w - 16 >> 2),
					(short)0,
					(short)(w - 16 >> 1),
					(short)25,
					0, (byte)0, null, false);
		} else {
			shopIconPanel.setLayout(
					(short)(w - 20),
					(short)25,
					(short)0,
					(short)0,
					(short)(shopCount * 42),
					(short)25,
					(short)(w - 16 >> 2),
					(short)0,
					(short)(w - 16 >> 1),
					(short)25,
					393216,
					(byte)2,
					background, true);
		}
		
		// Added to the panel content in both modes, even though the touch layout passes no cursor.
		SpriteNode.appendChild(shopCursorIcon, this.shopIconPanel.getContent());
		GameImage[] buyImages = null;
		GameImage backImage = null;
		
		try {
			buyImages = GameConstants.imageLoader.loadFrames("/buybttns.png",
					(short)57, (short)37);
			backImage = GameConstants.imageLoader.loadImage("/back.png");
		} catch(IOException e) {}
		
		this.softButtons = new ImageNode[4];
		// Buttons 0 and 2 take the right corner and buttons 1 and 3 the left. Button 2 uses the
		// second frame and the rest use the first.
		this.softButtons[0] = new ImageNode(buyImages[0]);
		this.softButtons[1] = new ImageNode(buyImages[0]);
		this.softButtons[2] = new ImageNode(buyImages[1]);
		this.softButtons[3] = new ImageNode(buyImages[0]);
		
		this.backButton = new ImageNode(backImage);
		
		// Both soft button pairs sit at the bottom of the screen, with one button in each corner.
		short buyX = (short)(GameConstants.screenWidth - buyImages[0].getWidth());
		short buyY = (short)(GameConstants.screenHeight - buyImages[0].getHeight());
		this.softButtons[0].setPosition(buyX, buyY);
		this.softButtons[1].setPosition((short)0, buyY);
		this.softButtons[2].setPosition(buyX, buyY);
		this.softButtons[3].setPosition((short)0, buyY);
		// The back button is centred vertically in the bottom 16 pixel band. For example, a height
		// of 10 gives screenHeight - 16 + 3.
		this.backButton.setPosition((short)0,
				(short)(GameConstants.screenHeight - 16 + (16 - this.backButton.getHeight() >> 1)));
	}
	
	/**
	 * With true, loads the 21 card images once and returns at once while cardImages is non-null.
	 * With false, drops the array so the next call with true loads again.
	 */
	public static void loadImages(boolean load) {
		if(load) {
			if(cardImages != null) return;
			
			try {
				int index = 0;
				// The array is assigned before loading, so if a load throws, the array is kept and
				// the entries after that load stay null.
				cardImages = new GameImage[21];
				
				// the index is advanced before the name lookup, so names are read from entry 1
				for(int k = 1; k != 22; ++k)
					cardImages[index++] = GameConstants.imageLoader.loadImage(Cell.imageNames[index]);
			} catch(IOException e) {}
		} else {
			cardImages = null;
		}
	}
}
