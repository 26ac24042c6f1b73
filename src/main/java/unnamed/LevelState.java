package unnamed;

import com.game.gameflow.Task;

public final class LevelState implements Task
{
	/**
	 * Indexed by stage number minus one; each non-null entry lists the plant kinds given as gifts,
	 * whose quantities must all still be zero for the gifts to be given.
	 */
	public static byte[][] stageGifts = 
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
	private DialogBox dialog;
	private ScrollAnimator transition;
	
	private boolean finished, initPending;
	private byte phase;
	
	public LevelState(GameConstants game)
	{
		this.game = game;
	}

	public final void begin() 
	{
		finished = false;
		initPending = true;
	}

	public final void step()
	{
		if(initPending)
		{
			LevelState self = this;
			// Collects garbage before building the dialog and again after releasing it, so the
			// many allocations here start and end from a compacted heap.
			Runtime.getRuntime().gc();
			
			String receivedText, giftText;
			short height;
			
			byte[] listStyle = BitmapFont.buildStyleBytes(0xFF00FF00, (byte)1);
								
			// first, construct the display box.
			height = (short)((self.game.giftCount + 1)<<4);
			height += 32;
			
			self.dialog = new DialogBox(LocalizedText.giftTitles[self.game.language], GameConstants.screenWidth, height);
			
			// next build the backing behind the text
			FillRectNode backing = new FillRectNode();
			
			backing.setColorAndSize(0xFF301000, (short)(self.dialog.getWidth()-16), (short)(self.dialog.getHeight()-32));
			backing.setPosition((short)8, (short)16);
			SpriteNode.appendChild(backing, self.dialog);
			
			// add the labels
			receivedText = LocalizedText.giftReceivedTexts[self.game.language];
			
			Label receivedLabel = new Label();
			Label giftLabel = new Label();
			
			// Only the listed stage numbers have text; any other stage shows the placeholder
			// string.
			switch(self.game.stageNumber)
			{
			case 4: giftText = new String(self.game.itemShop.plantNameLabels[6].getText());
			break;
			
			case 5:
				giftText = new StringBuffer().append(new String(self.game.itemShop.plantNameLabels[1].getText())).append("\n")
																			.append(new String(self.game.itemShop.plantNameLabels[13].getText())).toString();
			break;
			
			case 6:
				giftText = new String(self.game.itemShop.plantNameLabels[2].getText());
			break;
			
			case 8:
				giftText = new StringBuffer().append(new String(self.game.itemShop.plantNameLabels[10].getText())).append("\n")
																			.append(new String(self.game.itemShop.plantNameLabels[11].getText())).toString();
			break;
			
			case 10:
				giftText = new StringBuffer().append(new String(self.game.itemShop.plantNameLabels[15].getText())).append("\n")
																			.append(new String(self.game.itemShop.plantNameLabels[12].getText())).toString();
			
				// Stages 10 and 15 append an extra line while slotCount is below 10, matching the
				// extra gift countGifts counts for those stages.
				if(self.game.saveData.slotCount < 10)
					giftText = new StringBuffer().append(giftText).append("\n")
																 .append(new String(LocalizedText.plantSlotTitles[self.game.language])).toString();
			break;
			
			case 12: giftText = new String(self.game.itemShop.plantNameLabels[7].getText());
			break;
			
			case 13:giftText = new String(self.game.itemShop.plantNameLabels[17].getText());
			break;
			
			case 15:
				giftText = new String(self.game.itemShop.plantNameLabels[3].getText());
				if(self.game.saveData.slotCount < 10)
					giftText = new StringBuffer().append(giftText).append("\n")
																 .append(new String(LocalizedText.plantSlotTitles[self.game.language])).toString();
				
			break;
			
			case 16:giftText = new String(self.game.itemShop.plantNameLabels[16].getText());
			break;
			
			case 17: giftText = new String(self.game.itemShop.plantNameLabels[9].getText());
			break;
			
			case 18: giftText = new String(self.game.itemShop.plantNameLabels[5].getText());
			break;
			
			case 20: giftText = new String(self.game.itemShop.plantNameLabels[14].getText());
			break;
			
			case 25: giftText = new String(self.game.itemShop.plantNameLabels[8].getText());
			break;
			
			default: giftText = "Error?";
			break;
			
			}
			
			receivedLabel.setText(GameConstants.font, receivedText, GameConstants.yellowText, 0, (short)0, (short)0, false);
			giftLabel.setText(GameConstants.font, giftText, listStyle, 0, (short)0, (short)0, false);
			
			receivedLabel.setPosition((short)10, (short)16);
			giftLabel.setPosition((short)10, (short)(16+GameConstants.font.getHeight()));
			
			SpriteNode.appendChild(receivedLabel, self.dialog);
			SpriteNode.appendChild(giftLabel, self.dialog);
			
			// Centres the dialog horizontally; it starts at the bottom edge and scrolls up to sit
			// fully visible.
			self.dialog.setPosition(
				(short)((GameConstants.screenWidth - self.dialog.getWidth()) >> 1),
				GameConstants.screenHeight);
				
			SpriteNode.appendChild(self.dialog, GameConstants.tree.getLayer(0x0d));
			
			// animate from beneath
			self.transition = new ScrollAnimator();
			self.transition.start(self.dialog, 0x200000, self.dialog.x, (short)(GameConstants.screenHeight - self.dialog.getHeight()));
			SpriteNode.appendChild(self.transition, GameConstants.tree.getLayer(-1));
			
			self.phase = 0;
			self.initPending = false;
		}
		
		if(phase == 0)
		{
			// The outro only starts once the intro scroll has stopped and bit 0x10 of the key
			// state is set.
			if(!transition.isMoving() && 
				(GameConstants.config.keyState&0x10)!=0)
			{
				// begin animating the outro
				transition.start(dialog, 0x200000, dialog.x, GameConstants.screenHeight);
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
			dialog.unlink();
			
			self.transition.unlink();
			self.dialog = null;
			self.transition = null;
			
			Runtime.getRuntime().gc();
		
			self.finished = true;
		}		
	}

	public final boolean isDone() { return finished; }
	public final byte nextState() { return -1; }
	
	public static byte countGifts(SaveData save, byte stage, boolean replay)
	{
		// replay set, a stage past 25, or a stage that is not unlockedStages + 1 all yield no gifts.
		if(replay) return 0;
		if(stage > 25) return 0;
		
		if(save.unlockedStages + 1 != stage) return 0;
		
		if(stageGifts[stage - 1] == null) return 0;
				
		// the quantity of every listed kind must still be zero
		byte[] kinds = stageGifts[stage - 1];
		for(int i = 0; i != kinds.length; i++)
		{
			if(save.quantities[kinds[i] - 1] != 0)
				return 0;
		}
		
		// The gift count is the number of listed kinds, e.g. stage 5 lists {2, 14} and gives 2, plus
		// one for stages 10 and 15 while slotCount is below 10.
		byte gifts = (byte)kinds.length;
		
		if(stage == 10)
		{
			if(save.slotCount < 10)
				gifts++;
		}
		else if(stage == 15)
		{
			if(save.slotCount < 10)
				gifts++;
		}
		
		return gifts;
	}
		
		
}
