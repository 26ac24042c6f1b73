package unnamed;

import com.game.gameflow.Task;

public final class LevelState implements Task
{
	/**
	 * Indexed by level number minus one; each non-null entry lists key numbers, counted from one,
	 * that must all still be zero for a bonus.
	 */
	public static byte[][] levelLinks = 
	{
					 null, null, null, {7},
					 {2, 14}, {3}, null, {11, 12},
					 null, {16, 13}, null, {8},
					 {18}, null, {4}, {17},
					 {10}, {6}, null, {15},
					 null, null, null, null,
					 {9}
	};
	
	private GameConstants game;
	private DialogBox screen;
	private ScrollAnimator transition;
	
	private boolean finished, pending;
	private byte phase;
	
	public LevelState(GameConstants game)
	{
		this.game = game;
	}

	public final void begin() 
	{
		finished = false;
		pending = true;
	}

	public final void step()
	{
		if(pending)
		{
			LevelState self = this;
			// Collects garbage before building the dialog and again after releasing it, so the
			// many allocations here start and end from a compacted heap.
			Runtime.getRuntime().gc();
			
			String containedItem, description;
			short y;
			
			byte[] listStyle = BitmapFont.buildStyleBytes(0xFF00FF00, (byte)1);
								
			// first, construct the display box.
			y = (short)((self.game.giftCount + 1)<<4);
			y += 32;
			
			self.screen = new DialogBox(LocalizedText.giftTitles[self.game.language], GameConstants.screenWidth, y);
			
			// next build up the list + description
			FillRectNode fr = new FillRectNode();
			
			fr.setColorAndSize(0xFF301000, (short)(self.screen.getWidth()-16), (short)(self.screen.getHeight()-32));
			fr.setPosition((short)8, (short)16);
			SpriteNode.insertAfter(fr, self.screen);
			
			// add the labels
			containedItem = LocalizedText.giftReceivedTexts[self.game.language];
			
			Label dlab = new Label();
			Label dname = new Label();
			
			// Only the listed spawnY values have text; any other value shows the placeholder
			// string.
			switch(self.game.stageNumber)
			{
			case 4: description = new String(self.game.itemShop.slotNames[6].getText());
			break;
			
			case 5:
				description = new StringBuffer().append(new String(self.game.itemShop.slotNames[1].getText())).append("\n")
																			.append(new String(self.game.itemShop.slotNames[13].getText())).toString();
			break;
			
			case 6:
				description = new String(self.game.itemShop.slotNames[2].getText());
			break;
			
			case 8:
				description = new StringBuffer().append(new String(self.game.itemShop.slotNames[10].getText())).append("\n")
																			.append(new String(self.game.itemShop.slotNames[11].getText())).toString();
			break;
			
			case 10:
				description = new StringBuffer().append(new String(self.game.itemShop.slotNames[15].getText())).append("\n")
																			.append(new String(self.game.itemShop.slotNames[12].getText())).toString();
			
				// Levels 10 and 15 append an extra line while soundOn is below 10, matching the
				// extra star computeBonus gives for those levels.
				if(self.game.saveData.slotCount < 10)
					description = new StringBuffer().append(description).append("\n")
																 .append(new String(LocalizedText.plantSlotTitles[self.game.language])).toString();
			break;
			
			case 12: description = new String(self.game.itemShop.slotNames[7].getText());
			break;
			
			case 13:description = new String(self.game.itemShop.slotNames[17].getText());
			break;
			
			case 15:
				description = new String(self.game.itemShop.slotNames[3].getText());
				if(self.game.saveData.slotCount < 10)
					description = new StringBuffer().append(description).append("\n")
																 .append(new String(LocalizedText.plantSlotTitles[self.game.language])).toString();
				
			break;
			
			case 16:description = new String(self.game.itemShop.slotNames[16].getText());
			break;
			
			case 17: description = new String(self.game.itemShop.slotNames[9].getText());
			break;
			
			case 18: description = new String(self.game.itemShop.slotNames[5].getText());
			break;
			
			case 20: description = new String(self.game.itemShop.slotNames[14].getText());
			break;
			
			case 25: description = new String(self.game.itemShop.slotNames[8].getText());
			break;
			
			default: description = "Error?";
			break;
			
			}
			
			dlab.setText(GameConstants.font, containedItem, GameConstants.yellowText, 0, (short)0, (short)0, false);
			dname.setText(GameConstants.font, description, listStyle, 0, (short)0, (short)0, false);
			
			dlab.setPosition((short)10, (short)16);
			dname.setPosition((short)10, (short)(16+GameConstants.font.getHeight()));
			
			SpriteNode.insertAfter(dlab, self.screen);
			SpriteNode.insertAfter(dname, self.screen);
			
			// Centres the dialog horizontally; it starts at the bottom edge and scrolls up to sit
			// fully visible.
			self.screen.setPosition(
				(short)((GameConstants.screenWidth - self.screen.getWidth()) >> 1),
				GameConstants.screenHeight);
				
			SpriteNode.insertAfter(self.screen, GameConstants.tree.getLayer(0x0d));
			
			// animate from beneath
			self.transition = new ScrollAnimator();
			self.transition.start(self.screen, 0x200000, self.screen.x, (short)(GameConstants.screenHeight - self.screen.getHeight()));
			SpriteNode.insertAfter(self.transition, GameConstants.tree.getLayer(-1));
			
			self.phase = 0;
			self.pending = false;
		}
		
		if(phase == 0)
		{
			// The outro only starts once the intro scroll has stopped and bit 0x10 of the key
			// state is set.
			if(!transition.isMoving() && 
				(GameConstants.config.keyState&0x10)!=0)
			{
				// begin animating the outro
				transition.start(screen, 0x200000, screen.x, GameConstants.screenHeight);
				phase = 1;
				// Returns so the finish check does not run in the same step the outro starts.
				return;
			}
		}
		
		else if(!transition.isMoving())
		{
			LevelState self = this;
			// Teardown waits until the outro scroll has stopped, so nothing is released while
			// still being animated.
			screen.unlink();
			
			self.transition.unlink();
			self.screen = null;
			self.transition = null;
			
			Runtime.getRuntime().gc();
		
			self.finished = true;
		}		
	}

	public final boolean isDone() { return finished; }
	public final byte nextState() { return -1; }
	
	public static byte computeBonus(SaveData save, byte index, boolean docheck)
	{
		// docheck set, an index past 25, or an index that is not sunCount + 1 all yield no bonus.
		if(docheck) return 0;
		if(index > 25) return 0;
		
		if(save.unlockedStages + 1 != index) return 0;
		
		if(levelLinks[index - 1] == null) return 0;
				
		// every linked entry must still be zero
		byte[] link = levelLinks[index - 1];
		for(int i = 0; i != link.length; i++)
		{
			if(save.quantities[link[i] - 1] != 0)
				return 0;
		}
		
		// The bonus is the number of linked keys, e.g. level 5 links {2, 14} and gives 2, plus one
		// for levels 10 and 15 while soundOn is below 10.
		byte stars = (byte)link.length;
		
		if(index == 10)
		{
			if(save.slotCount < 10)
				stars++;
		}
		else if(index == 15)
		{
			if(save.slotCount < 10)
				stars++;
		}
		
		return stars;
	}
		
		
}
