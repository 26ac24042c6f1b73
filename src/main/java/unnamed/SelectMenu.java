package unnamed;

import com.game.gameflow.Task;

/**
 *	Allows the user to change the wall, roof and message colours through a
 *	spinner control. When saved, the changed settings replace the 
 *  current save data.
 */
public final class SelectMenu implements Task {
	
	/**
	 * The number of options for each menu row.
	 */
	private static final int[] optionCounts = { 3, 3, 3 };
	
	/**
	 * Color names for each color option and language.
	 */
	private static final char[][][] colorNames = {
		{ { 'R', 'e', 'd' }, 		{ '\u0110', '\u1ecf' } },
		{ { 'G', 'r', 'e', 'e', 'n' }, { 'X', 'a', 'n', 'h' } },
		{ { 'B', 'l', 'u', 'e' }, 	{ 'L', '\u1ee5', 'c' } }
	};
	
	/**
	 * The digits shown for the numeric rows.
	 */
	private static final char[][] optionDigits = { { '1' }, { '2' }, { '3' } };
	
	/** A reference to the variable container. */
	private GameConstants game;
	
	/** The dialog storing all the current UI sprite instances. */
	private SpriteNode dialog;
	
	/** The label that shows the name of a row. */
	private Label[] titles;
	
	/** The label that shows the value of a row. */
	private Label[] values;
	
	/** The selected value of each row. */
	private int[] selections;
	
	/** Indicates whether the menu still has to be built on the next step. */
	private boolean pending;
	
	/** Stores which row the user is manipulating. */
	private int cursorRow;
	
	/**
	 *	Stores a reference to the specified variable container.
	 * 
	 *	@param game A reference to the variable container.
	 */
	public SelectMenu(GameConstants game) {
		this.game = game;
	}
	
	public final void begin() {
		done = false;
		pending = true;
	}
	
	public final void step() {
		if(pending) {
			// The dialog tiles are loaded here, and loadTiles(false) on exit releases them again.
			DialogBox.loadTiles(true);
			
			//determine necessary UI height for the UI element (3 rows), rounded up to 16
			short height = (short) (GameConstants.font.getHeight() * 3 + 32);
			// The height is rounded up to a multiple of 16, so 3 * 10 + 32 = 62 becomes 64.
			if((height & 0xf) != 0) {
				height = (short) (((height >> 4) << 4) + 16);
			}
			
			dialog = new DialogBox(
				LocalizedText.optionsTitles[game.language],
				(short) ((GameConstants.screenWidth * 3) >> 2), height
			);
			dialog.setPosition(
				(short) ((GameConstants.screenWidth - dialog.getWidth()) >> 1),
				(short) ((GameConstants.screenHeight - dialog.getHeight()) >> 1)
			);
			SpriteNode.appendChild(dialog, GameConstants.tree.getLayer(13));
			
			final FillRectNode background = new FillRectNode();
			background.setColorAndSize(0xff301000, (short) (dialog.getWidth() - 16), (short) (dialog.getHeight() - 32));
			background.setPosition((short) 8, (short) 16);
			SpriteNode.appendChild(background, dialog);
			
			titles = new Label[3];
			values = new Label[3];
			
			selections = new int[3];
			
			short y = 16; cursorRow = 0;
			// The houseColors byte packs row 0 in the low nibble and row 1 in the high nibble.
			selections[0] = game.saveData.houseColors & 0xf;
			selections[1] = game.saveData.houseColors >>> 4;
			// The messageColor field holds one of three ARGB colours. Any other value leaves
			// selections[2] at 0, which is red.
			switch(game.saveData.messageColor) {
			case 0xffff0000: selections[2] = 0; break;
			case 0xff00ff00: selections[2] = 1; break;
			case 0xff0000ff: selections[2] = 2; break;
			default: break;
			}
			
			for(int i = 0; i != 3; i++) {
				titles[i] = new Label();
				titles[i].setPosition((short) 9, y);
				SpriteNode.appendChild(titles[i], dialog);
				
				values[i] = new Label();
				SpriteNode.appendChild(values[i], dialog);
				
				y += GameConstants.font.getHeight();
			}
			
			refreshValues();
			
			Runtime.getRuntime().gc();
			pending = false;
		}
		
		boolean changed = false;
		
		// Bits 2 and 8 cycle the value of the current row with wrap-around; bits 1 and 4 move
		// between rows, also wrapping.
		if((GameConstants.config.keyState & 2) != 0) {
			if(selections[cursorRow] == 0) {
				selections[cursorRow] = optionCounts[cursorRow] - 1;
			} else {
				selections[cursorRow]--;
			}
			changed = true;
		}
		if((GameConstants.config.keyState & 8) != 0) {
			selections[cursorRow]++;
			if(selections[cursorRow] == optionCounts[cursorRow]) selections[cursorRow] = 0;
			changed = true;
		}
		
		if((GameConstants.config.keyState & 1) != 0) {
			if(cursorRow == 0) {
				cursorRow = 2;
			} else {
				cursorRow--;
			}
			changed = true;
		}
		if((GameConstants.config.keyState & 4) != 0) {
			if(cursorRow == 2) {
				cursorRow = 0;
			} else {
				cursorRow++;
			}
			changed = true;
		}
		
		// The labels are redrawn only when something changed, because refreshValues re-lays out
		// every label.
		if(changed) refreshValues();
		
		if((GameConstants.config.keyState & 0x10) != 0) {
			//write to global save data; the game will now use these.
			game.saveData.houseColors = (byte) (((selections[1] & 0x0f) << 4) | (selections[0] & 0x0f));
			switch(selections[2]) {
			case 0: game.saveData.messageColor = 0xffff0000; break;
			case 1: game.saveData.messageColor = 0xff00ff00; break;
			case 2: game.saveData.messageColor = 0xff0000ff; break;
			default: break;
			}
			game.saveData.save();
			
			//clean up its own resources
			dialog.unlink();
			dialog = null;
			titles = null;
			values = null;
			selections = null;
			DialogBox.loadTiles(false);
			
			Runtime.getRuntime().gc();
			done = true;
		}
	}
	
	/** Indicates whether this menu has finished. **/
	private boolean done;
	
	public final boolean isDone() {
		return done;
	}
	
	/**
	 * On exit it sets the fields read by the next screen and returns 12; it returns -1 while the
	 * menu is open.
	 */
	public final byte nextState() {
		if(done) {
			game.dialogText = LocalizedText.changeNotices[game.language];
			game.dialogTicker  = null;
			game.dialogYesNo 		= 0;
			return 12;
		} else {
			return -1;
		}
	}
	
	/**
	 * Updates the labels with the current selections
	 * and highlights the selected row.
	 */
	private void refreshValues() {
		char[] value = null;
		short rowY = 16;
		for(int i = 0; i != 3; i++) {
			switch(i) {
			case 0:
			case 1:
				// Rows 0 and 1 can only reach indexes 0..2, matching the three entries in
				// optionDigits.
				value = optionDigits[selections[i]];
				break;
			case 2:
				value = colorNames[selections[i]][game.language];
				break;
			default: break;
			}
			
			// The row under the cursor uses whiteBoldText; the other rows use yellowText.
			final byte[] colors = 
			(i == cursorRow) ? GameConstants.whiteBoldText : GameConstants.yellowText;
			titles[i].setText(
				GameConstants.font, 
				LocalizedText.colorLabels[i][game.language],
				colors, 0, (short) 0, (short) 0, false
			);
			values[i].setText(
				GameConstants.font, 
				value, colors, 
				0, (short) 0, (short) 0, false
			);
			
			// Each value is centred in a 56-pixel column at the right edge of the dialog.
			values[i].setPosition(
				(short) (
					(dialog.getWidth() - 56)
					+ ((56 - values[i].getWidth()) >> 1)
				), 
				rowY
			);
			
			rowY += GameConstants.font.getHeight();
		}
	}

}
