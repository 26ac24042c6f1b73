package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ItemShopScreen
{
	public static GameImage[] images = null;
	public Panel listPanel;
	public ImageNode[] slotIcons;
	public ImageNode[] quantityIcons;
	public ScoreDisplay[] slotFrames;
	public ImageNode[] checkIcons;
	public boolean[] slotUnlocked;
	public ImageNode[] buyButtons;
	public ImageNode backButton;
	private Label countLabel;
	public char[] countText;
	public SpriteNode rootGroup;
	public SpriteNode playButton;
	public Label[] slotNames;
	public SpriteNode descGroup;
	public Panel descPanel;
	public Panel scrollPanel;
	public Label[] descLabels;
	public Label[] priceLabels;
	public char[][] priceTexts;
	public Label[] descTitles;
	public SpriteNode[] descIcons;
	public byte[] visibleSlots;
	public byte visibleCount;
	public SpriteNode detailGroup;
	public ImageNode[] tabIcons;
	public Panel itemGrid;
	public Panel footerPanel;
	public Label footerLabel;
	public Label[] nameLabels;
	public Label[] valueLabels;
	public Label[] statLabels;
	public char[] statText;
	public boolean[] statFlags;
	public ImageNode listBackground;
	public ImageNode shadowIcon;
	public ImageNode coinIcon;
	public ImageNode closeIcon;
	private boolean compactMode;
	
	public ItemShopScreen(boolean compactMode) {
		this.compactMode = compactMode;
	}
	
	public final void buildLayout(SaveData save, byte[] data, byte variant) throws IOException {
		GameImage unboughtImage = null;
		GameImage quantityImage = null;
		GameImage playImage = null;
		GameImage lockImage = null;
		
		// A failed load is swallowed and leaves that image null, so the sprites built from it
		// below get a null image.
		try {
			unboughtImage = GameConstants.imageLoader.loadImage("/unbought.png");
			quantityImage = GameConstants.imageLoader.loadImage("/outqtity.png");
			playImage = GameConstants.imageLoader.loadImage("/qplaybttn.png");
			lockImage = GameConstants.imageLoader.loadImage("/lock.png");
		} catch(IOException e) {}
		
		// The width is 4/5 of GameConstants.score, capped at 184. For example, a score of 176
		// gives 704/5 = 140.
		int w = Math.min(184, (GameConstants.screenWidth << 2) / 5);
		// The height is 4/5 of GameConstants.coins, capped at 192. For example, coins of 208 gives
		// 832/5 = 166, which the rounding below turns into 160.
		int h = Math.min(192, (GameConstants.screenHeight << 2) / 5);
		
		// A narrow result is widened to score - 10 so small screens still use most of their width.
		// For example, a score of 128 gives 102, which becomes 118 and then rounds down to 112.
		if(w < 118 && w < GameConstants.screenWidth - 10) w = GameConstants.screenWidth - 10;
		// The width is rounded down to a multiple of 8 and the height to a multiple of 16, so 140
		// becomes 136.
		if((w & 7) != 0) w = (w >> 3) << 3;
		if((h & 15) != 0) h = (h >> 4) << 4;
		
		rootGroup = new DialogBox(LocalizedText.choosePlantTexts[variant], (short)w, (short)h);
		
		SpriteNode strip1;
		((FillRectNode)(strip1 = new FillRectNode())).setColorAndSize(-13627392,
				(short)(w - 16), (short)(h - 48));
		strip1.setPosition((short)8, (short)16);
		SpriteNode.insertAfter(strip1, rootGroup);
		
		SpriteNode strip2;
		((FillRectNode)(strip2 = new FillRectNode())).setColorAndSize(-11919348,
				(short)(w - 16), (short)16);
		strip2.setPosition((short)8, (short)(h - 32));
		SpriteNode.insertAfter(strip2, rootGroup);
		
		listPanel = new Panel();
		listBackground = new ImageNode(GameConstants.cursorImage);
		shadowIcon = new ImageNode(GameConstants.cursorImage);
		
		listPanel.setLayout(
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
				listBackground, true);
		listPanel.setPosition((short)8, (short)16);
		SpriteNode.insertAfter(listPanel, rootGroup);
		
		try {
			int index;
			short slotX;
			short slotY;
			int col;
			slotX = slotY = 0;
			col = 4;
			index = 0;
			
			GameImage checkImage = GameConstants.imageLoader.loadImage("/check.png");
			checkIcons = new ImageNode[21];
			slotIcons = new ImageNode[21];
			quantityIcons = new ImageNode[21];
			slotFrames = new ScoreDisplay[21];
			slotUnlocked = new boolean[21];
			slotNames = new Label[21];
			
			// Slots run from 1 to 21 because the Cell tables are read from entry 1. The per-slot
			// arrays here use index = slot - 1, so they run from 0 to 20.
			for(int slot = 1; slot != 22; ++slot) {
				ScoreDisplay costDisplay = new ScoreDisplay(3, (byte)2);
				costDisplay.setValue(Cell.prices[slot]);
				costDisplay.setPosition((short)13, (short)15);
				SpriteNode iconNode;
				
				// A slot is open once sunCount + 1 reaches its required sun count. Otherwise it
				// shows the unbought image and its cost display is hidden.
				if(save.unlockedStages + 1 >= Cell.unlockStages[slot]) {
					iconNode = new ImageNode(images[index]);
					// A nonzero byte in data marks the slot as unlocked. A zero byte adds the
					// quantity overlay and leaves it locked.
					if(data[index] != 0) {
						slotUnlocked[slot - 1] = true;
					} else {
						quantityIcons[index] = new ImageNode(quantityImage);
						SpriteNode.insertAfter(quantityIcons[index], iconNode);
						slotUnlocked[slot - 1] = false;
					}
				} else {
					iconNode = new ImageNode(unboughtImage);
					costDisplay.visible = false;
					slotUnlocked[slot - 1] = false;
				}
				
				SpriteNode.insertAfter(costDisplay, iconNode);
				slotFrames[slot - 1] = costDisplay;
				slotIcons[index] = (ImageNode)iconNode;
				checkIcons[index] = new ImageNode(checkImage);
				checkIcons[index].setPosition((short)12, (short)4);
				checkIcons[index].visible = false;
				SpriteNode.insertAfter(checkIcons[index], iconNode);
				iconNode.setPosition(slotX, slotY);
				SpriteNode.insertAfter(iconNode, listPanel.getContent());
				slotX += iconNode.getWidth() + 2;
				
				slotNames[index] = new Label();
				slotNames[index].setPosition((short)4, (short)(slotIcons[index].getHeight() - 1 - GameConstants.font.getHeight()));
				slotNames[index].visible = false;
				SpriteNode.insertAfter(slotNames[index], slotIcons[index]);
				
				// Icons are laid out four per row, with a 2 pixel gap across and a 3 pixel gap
				// down.
				if(--col == 0) {
					slotX = 0;
					slotY += iconNode.getHeight() + 3;
					col = 4;
				}
				
				++index;
			}
			
			playButton = new ImageNode(playImage);
			playButton.setPosition(
					(short)(w - 64 >> 1),
					(short)(h - 29));
			SpriteNode.insertAfter(playButton, rootGroup);
			// The list background is added only after all 21 slot icons, so it comes last in the
			// panel content.
			SpriteNode.insertAfter(listBackground, listPanel.getContent());
			SpriteNode.insertAfter(shadowIcon, rootGroup);
		} catch(IOException e) {}
		
		countText = new char[] { ' ', ' ', ' ', ' ', ' ', };
		countLabel = new Label();
		countLabel.setText(GameConstants.font, this.countText, GameConstants.yellowText,
				5, (short)0, (short)0, false);
		countLabel.setPosition((short)(w - 35), (short)0);
		SpriteNode.insertAfter(countLabel, rootGroup);
		
		detailGroup = new DialogBox(LocalizedText.itemShopTitles[variant], (short)112, (short)120);
		coinIcon = new ImageNode(GameConstants.cursorImage);
		
		itemGrid = new Panel();
		itemGrid.setLayout(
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
				coinIcon, true);
		itemGrid.setPosition((short)9, (short)17);
		
		footerPanel = new Panel();
		footerPanel.setLayout(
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
		footerPanel.setPosition((short)29, (short)33);
		
		SpriteNode strip3;
		((FillRectNode)(strip3 = new FillRectNode())).setColorAndSize(-13627392,
				(short)18, (short)88);
		strip3.setPosition((short)8, (short)16);
		SpriteNode.insertAfter(strip3, this.detailGroup);
		
		SpriteNode strip4;
		((FillRectNode)(strip4 = new FillRectNode())).setColorAndSize(-13627392,
				(short)76, (short)14);
		strip4.setPosition((short)28, (short)16);
		SpriteNode.insertAfter(strip4, this.detailGroup);
		
		SpriteNode strip5;
		((FillRectNode)(strip5 = new FillRectNode())).setColorAndSize(-13627392,
				(short)76, (short)72);
		strip5.setPosition((short)28, (short)32);
		SpriteNode.insertAfter(strip5, this.detailGroup);
		
		SpriteNode strip6;
		((FillRectNode)(strip6 = new FillRectNode())).setColorAndSize(-11919348,
				(short)2, (short)80);
		strip6.setPosition((short)26, (short)16);
		SpriteNode.insertAfter(strip6, this.detailGroup);
		
		SpriteNode strip7;
		((FillRectNode)(strip7 = new FillRectNode())).setColorAndSize(-11919348,
				(short)76, (short)2);
		strip7.setPosition((short)28, (short)30);
		SpriteNode.insertAfter(strip7, this.detailGroup);
		
		SpriteNode.insertAfter(itemGrid, this.detailGroup);
		SpriteNode.insertAfter(footerPanel, this.detailGroup);
		
		GameImage[] itemImages = null;
		try {
			itemImages = GameConstants.imageLoader.loadFrames("/items.png",
					(short)16, (short)16);
		} catch(IOException e) {}
		
		{
			short iconY;
			iconY = 0;
			this.tabIcons = new ImageNode[5];
			this.nameLabels = new Label[5];
			this.valueLabels = new Label[5];
			this.statLabels = new Label[5];
			this.statFlags = new boolean[5];
			this.statText = new char[2];
			
			for(int k = 0; k != 4; ++k) {
				tabIcons[k] = new ImageNode(itemImages[k]);
				tabIcons[k].setPosition((short)0, iconY);
				tabIcons[k].visible = true;
				SpriteNode.insertAfter(tabIcons[k], itemGrid.getContent());
				iconY += 18;
			}
			
			tabIcons[4] = new ImageNode(itemImages[4]);
			tabIcons[4].setPosition((short)0, (short)72);
			SpriteNode.insertAfter(tabIcons[4], itemGrid.getContent());
			tabIcons[4].visible = true;
			
			// Each statFlag is true when its bit in musicOn is clear. The bits are tested in the
			// order 1, 8, 2, 4.
			statFlags[0] = (save.boughtItems & 1) == 0;
			statFlags[1] = (save.boughtItems & 8) == 0;
			statFlags[2] = (save.boughtItems & 2) == 0;
			statFlags[3] = (save.boughtItems & 4) == 0;
			statFlags[4] = save.slotCount < 10;
			
			statLabels[0] = new Label();
			statLabels[1] = new Label();
			statLabels[2] = new Label();
			
			statLabels[0].active = false;
			statLabels[1].active = false;
			statLabels[2].active = false;
			
			byte soundVal = save.slotCount;
			statFlags[4] = soundVal < 10;
			statLabels[4] = new Label();
			
			// The label is sized and right-aligned while its text is still "+0". The real digit is
			// written afterwards and only fits a single digit.
			if(soundVal < 10) {
				statText[0] = '+';
				statText[1] = '0';
				statLabels[4].setText(GameConstants.font, this.statText,
						GameConstants.yellowText, 0, (short)0, (short)0, false);
				statLabels[4].setPosition(
						(short)(detailGroup.getWidth() - 10 - statLabels[4].getWidth()),
						(short)16);
				SpriteNode.insertAfter(statLabels[4], this.detailGroup);
				statText[1] = (char)('0' + soundVal);
			} else {
				statLabels[4].active = false;
			}
			
			statLabels[4].visible = false;
			
			// variant 0 picks the _e text files and any other variant picks the _v files. The same
			// rule is used for the description file below.
			DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(variant == 0 ? "/items_e.txt" : "/items_v.txt"));
			byte[] buffer = new byte[255];
			
			// The file holds a name line and a value line for each of the five entries, followed
			// by one footer line. Every line must be read in this order, or the entries that
			// follow get the wrong text.
			String s1 = FixedRandom.readLine(stream, buffer);
			String s2 = FixedRandom.readLine(stream, buffer);
			
			nameLabels[0] = new Label();
			nameLabels[0].setText(GameConstants.font, s1,
					GameConstants.yellowText, 0, (short)0, (short)0, false);
			nameLabels[0].visible = false;
			nameLabels[0].setPosition((short)29, (short)16);
			SpriteNode.insertAfter(nameLabels[0], detailGroup);
			
			valueLabels[0] = new Label();
			valueLabels[0].setText(GameConstants.font, s2,
					GameConstants.yellowText, 0, (short)74, (short)0, true);
			valueLabels[0].visible = false;
			valueLabels[0].setPosition((short)0, (short)0);
			SpriteNode.insertAfter(valueLabels[0], footerPanel.getContent());
			
			// Both lines are read even when they are replaced below, so that the stream stays in
			// step with the file.
			s1 = FixedRandom.readLine(stream, buffer);
			s2 = FixedRandom.readLine(stream, buffer);
			
			// Below 12 suns the second entry is hidden behind "???" and the later-stage notice.
			if(save.unlockedStages < 12) {
				s1 = "???";
				s2 = LocalizedText.laterStageNotices[variant];
			}
			
			nameLabels[1] = new Label();
			nameLabels[1].setText(GameConstants.font, s1,
					GameConstants.yellowText, 0, (short)0, (short)0, false);
			nameLabels[1].visible = false;
			nameLabels[1].setPosition((short)29, (short)16);
			SpriteNode.insertAfter(nameLabels[1], detailGroup);
			
			valueLabels[1] = new Label();
			valueLabels[1].setText(GameConstants.font, s2,
					GameConstants.yellowText, 0, (short)74, (short)0, true);
			valueLabels[1].visible = false;
			valueLabels[1].setPosition((short)0, (short)0);
			SpriteNode.insertAfter(valueLabels[1], footerPanel.getContent());
			
			for(int k = 2; k != 5; ++k) {
				s1 = FixedRandom.readLine(stream, buffer);
				s2 = FixedRandom.readLine(stream, buffer);
				
				nameLabels[k] = new Label();
				nameLabels[k].setText(GameConstants.font, s1,
						GameConstants.yellowText, 0, (short)0, (short)0, false);
				nameLabels[k].visible = false;
				nameLabels[k].setPosition((short)29, (short)16);
				SpriteNode.insertAfter(nameLabels[k], detailGroup);
				
				valueLabels[k] = new Label();
				valueLabels[k].setText(GameConstants.font, s2,
						GameConstants.yellowText, 0, (short)74, (short)0, true);
				valueLabels[k].visible = false;
				valueLabels[k].setPosition((short)0, (short)0);
				SpriteNode.insertAfter(valueLabels[k], footerPanel.getContent());
			}
			
			s1 = FixedRandom.readLine(stream, buffer);
			footerLabel = new Label();
			footerLabel.setText(GameConstants.font, s1,
					GameConstants.yellowText, 0, (short)0, (short)0, false);
			footerLabel.visible = false;
			footerLabel.setPosition((short)29, (short)33);
			SpriteNode.insertAfter(footerLabel, detailGroup);
			stream.close();
		}
		
		SpriteNode.insertAfter(coinIcon, itemGrid.getContent());
		descGroup = new DialogBox(LocalizedText.plantShopTitles[variant], (short)w, (short)128);
		
		SpriteNode strip8;
		((FillRectNode)(strip8 = new FillRectNode())).setColorAndSize(-13627392,
				(short)(w - 16), (short)29);
		strip8.setPosition((short)8, (short)16);
		SpriteNode.insertAfter(strip8, descGroup);
		
		SpriteNode strip9;
		((FillRectNode)(strip9 = new FillRectNode())).setColorAndSize(-11919348,
				(short)(w - 16), (short)3);
		strip9.setPosition((short)8, (short)45);
		SpriteNode.insertAfter(strip9, descGroup);
		
		SpriteNode strip10;
		((FillRectNode)(strip10 = new FillRectNode())).setColorAndSize(-13627392,
				(short)(w - 16), (short)14);
		strip10.setPosition((short)8, (short)48);
		SpriteNode.insertAfter(strip10, descGroup);
		
		SpriteNode strip11;
		((FillRectNode)(strip11 = new FillRectNode())).setColorAndSize(-11919348,
				(short)(w - 16), (short)2);
		strip11.setPosition((short)8, (short)62);
		SpriteNode.insertAfter(strip11, descGroup);
		
		SpriteNode strip12;
		
		((FillRectNode)(strip12 = new FillRectNode())).setColorAndSize(-13627392,
				(short)(w - 16), (short)48);
		strip12.setPosition((short)8, (short)64);
		SpriteNode.insertAfter(strip12, descGroup);
		
		descPanel = new Panel();
		SpriteNode.insertAfter(descPanel, descGroup);
		
		scrollPanel = new Panel();
		scrollPanel.setPosition((short)8, (short)64);
		scrollPanel.setLayout(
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
		SpriteNode.insertAfter(scrollPanel, descGroup);
		
		{
			int index;
			short x;
			x = 0;
			index = 0;
			descIcons = new SpriteNode[21];
			descLabels = new Label[21];
			priceLabels = new Label[21];
			priceTexts = new char[21][];
			descTitles = new Label[21];
			visibleSlots = new byte[21];
			visibleCount = 0;
			
			DataInputStream desc = new DataInputStream(getClass().getResourceAsStream(variant == 0 ? "/descpt_e.txt" : "/descpt_v.txt"));
			byte[] buf = new byte[255];
			
			// The description file has two lines for every slot. They are always consumed, whether
			// the slot is skipped for having no bonus or shown as locked, so the lines stay
			// matched to their slots.
			for(int slot = 1; slot != 22; ++slot) {
				// Only slots with a positive bonus get an entry. visibleSlots maps each position
				// in the strip back to its slot index.
				if(Cell.unitsPerPurchase[slot] > 0) {
					SpriteNode iconNode;
					
					if(save.unlockedStages + 1 >= Cell.unlockStages[slot]) {
						iconNode = new ImageNode(images[index]);
						
						{
							ScoreDisplay bonusDisplay = new ScoreDisplay(1, (byte)2);
							bonusDisplay.setValue(Cell.unitsPerPurchase[slot]);
							bonusDisplay.setPosition((short)29, (short)14);
							SpriteNode.insertAfter(bonusDisplay, iconNode);
						}
						
						descLabels[index] = new Label();
						descLabels[index].setText(GameConstants.font, FixedRandom.readLine(desc, buf),
								GameConstants.yellowText, 0, (short)0, (short)0, false);
						
						descTitles[index] = new Label();{
								descTitles[index].setText(GameConstants.font,
										FixedRandom.readLine(desc, buf),
										GameConstants.yellowText, 0, (short)(w - 20), (short)0, true);
					}} else {
						iconNode = new ImageNode(unboughtImage);
						
						{
							ImageNode lockIcon = new ImageNode(lockImage);
							lockIcon.setPosition((short)23, (short)5);
							SpriteNode.insertAfter(lockIcon, iconNode);
						}
						
						descLabels[index] = new Label();
						descLabels[index].setText(GameConstants.font, "???", GameConstants.yellowText,
								0, (short)0, (short)0, false);
						descTitles[index] = new Label();
						descTitles[index].setText(GameConstants.font,
								LocalizedText.laterStageNotices[variant], GameConstants.yellowText,
								0, (short)0, (short)0, false);
						slotNames[index].setText(GameConstants.font, FixedRandom.readLine(desc, buf), GameConstants.yellowText, 0, (short)0, (short)0, false);
						FixedRandom.readLine(desc, buf);
					}
					
					descIcons[index] = iconNode;
					descIcons[index].setPosition(x, (short)0);
					SpriteNode.insertAfter(descIcons[index], descPanel.getContent());
					descLabels[index].setPosition((short)10, (short)48);
					descLabels[index].visible = false;
					SpriteNode.insertAfter(descLabels[index], descGroup);
					descTitles[index].setPosition((short)2, (short)0);
					descTitles[index].visible = false;
					SpriteNode.insertAfter(descTitles[index], scrollPanel.getContent());
					
					// "--/99" is a placeholder so the label is measured and right-aligned at the
					// full five-character width. The first two characters are then overwritten
					// with the two decimal digits of save.key, so a key of 7 shows "07/99".
					priceTexts[index] = new char[5];
					priceTexts[index][0] = '-';
					priceTexts[index][1] = '-';
					priceTexts[index][2] = '/';
					priceTexts[index][3] = '9';
					priceTexts[index][4] = '9';
					
					priceLabels[index] = new Label();
					priceLabels[index].setText(GameConstants.font, priceTexts[index],
							GameConstants.yellowText, 0, (short)0, (short)0, false);
					priceLabels[index].setPosition(
							(short)(descGroup.getWidth() - 10 - priceLabels[index].getWidth()),
							(short)48);
					priceTexts[index][0] = (char)('0' + save.quantities[index] / 10);
					priceTexts[index][1] = (char)('0' + save.quantities[index] % 10);
					priceLabels[index].visible = false;
					// index + 1 is the slot number, which matches the Cell table numbering.
					priceLabels[index].active = save.unlockedStages + 1 >= Cell.unlockStages[index + 1];
					SpriteNode.insertAfter(priceLabels[index], descGroup);
					
					visibleSlots[visibleCount] = (byte)index;
					// Each visible icon takes 42 pixels across, which is why the description panel
					// content is visibleCount * 42 wide.
					x += 42;
					++visibleCount;
				} else {
					slotNames[index].setText(GameConstants.font, FixedRandom.readLine(desc, buf), GameConstants.yellowText, 0, (short)0, (short)0, false);
					FixedRandom.readLine(desc, buf);
				}
				
				++index;
			}
			
			desc.close();
		}
		
		closeIcon = new ImageNode(GameConstants.cursorImage);
		descPanel.setPosition((short)8, (short)18);
		// In compact mode the description panel gets no background sprite and is set up with a
		// different final layout flag.
		ImageNode background = compactMode ? null : closeIcon;
		
		if(compactMode) {
			descPanel.setLayout(
					(short)(w - 20),
					(short)25,
					(short)0,
					(short)0,
					(short)(visibleCount * 42),
					(short)25,
					(short)(w - 16 >> 2),
					(short)0,
					(short)(w - 16 >> 1),
					(short)25,
					0, (byte)0, null, false);
		} else {
			descPanel.setLayout(
					(short)(w - 20),
					(short)25,
					(short)0,
					(short)0,
					(short)(visibleCount * 42),
					(short)25,
					(short)(w - 16 >> 2),
					(short)0,
					(short)(w - 16 >> 1),
					(short)25,
					393216,
					(byte)2,
					background, true);
		}
		
		SpriteNode.insertAfter(closeIcon, this.descPanel.getContent());
		GameImage[] buyImages = null;
		GameImage backImage = null;
		
		try {
			buyImages = GameConstants.imageLoader.loadFrames("/buybttns.png",
					(short)57, (short)37);
			backImage = GameConstants.imageLoader.loadImage("/back.png");
		} catch(IOException e) {}
		
		this.buyButtons = new ImageNode[4];
		this.buyButtons[0] = new ImageNode(buyImages[0]);
		this.buyButtons[1] = new ImageNode(buyImages[0]);
		this.buyButtons[2] = new ImageNode(buyImages[1]);
		this.buyButtons[3] = new ImageNode(buyImages[0]);
		
		this.backButton = new ImageNode(backImage);
		
		// Both buy button pairs sit at the bottom of the screen, with one button in each corner.
		short buyX = (short)(GameConstants.screenWidth - buyImages[0].getWidth());
		short buyY = (short)(GameConstants.screenHeight - buyImages[0].getHeight());
		this.buyButtons[0].setPosition(buyX, buyY);
		this.buyButtons[1].setPosition((short)0, buyY);
		this.buyButtons[2].setPosition(buyX, buyY);
		this.buyButtons[3].setPosition((short)0, buyY);
		// The back button is centred vertically in the bottom 16 pixel band. For example, a height
		// of 10 gives coins - 16 + 3.
		this.backButton.setPosition((short)0,
				(short)(GameConstants.screenHeight - 16 + (16 - this.backButton.getHeight() >> 1)));
	}
	
	public static void loadImages(boolean load) {
		if(load) {
			// The images are loaded once, and later calls do nothing until loadImages(false)
			// clears them.
			if(images != null) return;
			
			try {
				int index = 0;
				images = new GameImage[21];
				
				// the index is advanced before the name lookup, so names are read from entry 1
				for(int k = 1; k != 22; ++k)
					images[index++] = GameConstants.imageLoader.loadImage(Cell.imageNames[index]);
			} catch(IOException e) {}
		} else {
			images = null;
		}
	}
}
