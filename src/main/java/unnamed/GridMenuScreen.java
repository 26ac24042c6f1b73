/*
 * Task that runs the main menu. When the game isn't returning to the menu, begin reads the save
 * and sets the next stage and result 5 at once, and the first step finishes. Otherwise the first
 * step unloads game resources, loads the font and save, and builds eight rows of two labels in a
 * scrolling panel, with the menu art, on layer 12. Later steps move the selection by keys or
 * touch. Activating a row sets mResult, and for some rows release unlinks the menu and marks the
 * task done. nextState hands the result over once.
 */
package unnamed;

import com.game.gameflow.Task;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;

/**
 * Eight-entry menu with two labels per row; mGame.language picks which column (language) is shown.
 */
public final class GridMenuScreen implements Task {
	/**
	 * Color arguments passed to Label.setText; the selected row uses SELECTED_COLORS, the others
	 * PLAIN_COLORS.
	 */
	private static final byte[] PLAIN_COLORS;
	private static final byte[] SELECTED_COLORS;
	
	private GameConstants mGame;
	private MIDlet mMidlet;
	private Label[][] mLabels;
	private Panel mMenuPanel;
	private SpriteNode mRoot;
	private TextMeasurer mFont;
	/**
	 * Highlighted row, 0 to 7, wrapping at both ends under key input.
	 */
	private int mSelection;
	private byte mResult;
	private boolean mDone;
	private boolean mInitPending;
	/**
	 * Set once a touch has been handled and cleared only when the pointer reports -1 again, so one
	 * press acts once.
	 */
	private boolean mLatch;
	
	static {
		PLAIN_COLORS = new byte[]{-1, -1, -1, -1, 0};
		SELECTED_COLORS = new byte[]{-1, -1, -1, 0, 1};
	}
	
	public GridMenuScreen(GameConstants game, MIDlet midlet) {
		mGame = game;
		mMidlet = midlet;
	}
	
	public final void begin() {
		// When backToMenu is false the menu is skipped: the save is read, the level is set, and the
		// next state is 5.
		if (mGame.backToMenu) {
			mDone = false;
			mInitPending = true;
			mResult = -1;
			return;
		}
		mGame.saveData = new SaveData();
		mGame.saveData.load();
		// The next stage follows the last one saved, unless that is 40 or more: lastStage 12 gives
		// stage 13, lastStage 40 gives stage 1.
		if(mGame.saveData.lastStage < 40) {
			mGame.stageNumber = (short)(mGame.saveData.lastStage + 1);
		}
		else mGame.stageNumber = 1;
		mGame.saveData = null;
		mInitPending = false;
		mDone = false;
		mResult = 5;
	}
	
	public final void step() {
		if(!mGame.backToMenu) {
			mDone = true;
		}
		else {
			if(mInitPending) {
				// Game resources are released and garbage collected before the menu's own font,
				// save and art are loaded.
				GameConstants.loadFont(false);
				GameConstants.tree.reset();
				if(GameConstants.actors != null) {
					GameConstants.actors.dispose();
					GameConstants.actors = null;
				}
				ScoreDisplay.loadImages(false);
				mGame.reset();
				GameConstants.loadImages(false);
				DialogBox.loadTiles(false);
				HealthBar.loadImages(false);
				GameSprites.releaseImages();
				Enemy.loadResources(false);
				GameConstants.animators.reset();
				mLatch = false;
				Runtime.getRuntime().gc();
				// Row top within the panel, 20 pixels per row: row 3 starts at 60.
				short position = 0;
				GameConstants.loadFont(true);
				mGame.saveData = new SaveData();
				mGame.saveData.load();
				mGame.messageColor = mGame.saveData.messageColor;
				// The houseColors byte holds two nibbles, roofColor in the high one and
				// wallColor in the low one.
				mGame.roofColor = (byte)(mGame.saveData.houseColors >>> 4);
				mGame.wallColor = (byte)(mGame.saveData.houseColors & 15);
				mLabels = new Label[8][];
				mFont = GameConstants.font;
				mRoot = new ActionList();
				mMenuPanel = new Panel();
				
				mMenuPanel.setLayout((short)106, (short)140, (short)0, (short)0, (short)106, (short)160, (short)26, (short)20, (short)53, (short)100, 2621440, (byte)1, null, true);
				// The panel sits 116 pixels in from the right edge: x 124 on a 240-pixel screen.
				mMenuPanel.setPosition((short)(GameConstants.screenWidth - 116), (short)50);
				for(int i = 0; i != 8; i++) {
					mLabels[i] = new Label[2];
					for(int j = 0; j != 2; j++) {
						mLabels[i][j] = new Label();
						// Both language versions of each row are built; menuLabels is indexed by
						// language, then row.
						mLabels[i][j].setText(mFont, LocalizedText.menuLabels[j][i], PLAIN_COLORS, 2, mMenuPanel.getWidth(), (short)0, false);
						mLabels[i][j].setPosition((short)0, position);
						SpriteNode.appendChild(mLabels[i][j], mMenuPanel.getContent());
					}
					position += 20;
				}
				// If loading the art throws IOException, the menu is built without it or the side
				// bars.
				try {
					ImageNode menuArt = new ImageNode(GameConstants.imageLoader.loadImage("/menu.png"));
					menuArt.setPosition((short)(GameConstants.screenWidth - menuArt.getWidth()), (short)0);
					SpriteNode.appendChild(menuArt, mRoot);
					// On screens wider than the 240-pixel art, the leftover width left of the art is
					// filled by two bars, each half of it.
					if(GameConstants.screenWidth > 240) {
						// Shift binds last, so a 320-pixel screen with 240-pixel art gives (320 -
						// 240) >> 1 = 40: one bar at x 0 and one at x 40, both screen-high.
						short margin = (short)(GameConstants.screenWidth - menuArt.getWidth() >> 1);
						FillRectNode sideBar = new FillRectNode();
						sideBar.setColorAndSize(-2307584, margin, GameConstants.screenHeight);
						SpriteNode.appendChild(sideBar, mRoot);
						sideBar = new FillRectNode();
						sideBar.setColorAndSize(-2307584, margin, GameConstants.screenHeight);
						sideBar.setPosition(margin, (short)0);
						SpriteNode.appendChild(sideBar, mRoot);
					}
				}
				catch(IOException e) {
				}
				SpriteNode.appendChild(mMenuPanel, mRoot);
				SpriteNode.appendChild(mRoot, GameConstants.tree.getLayer(12));
				mSelection = 0;
				refreshSelection();
				Runtime.getRuntime().gc();
				mInitPending = false;
			}
			if(mGame.touchMode) {
				int touch = GameConstants.input.pollPointer();
				if(!mLatch) {
					if(touch != -1) {
						// The touch is packed as x in the high 16 bits and y in the low 16 bits,
						// the same layout positionIn returns.
						int touchX = touch >> 16;
						short touchY = (short)touch;
						for(int index = 0; index != 8; index++) {
							SpriteNode item = mLabels[index][0];
							// positionIn(null) packs the label's absolute position as x high and y
							// low, matching the touch.
							int itemPos = item.positionIn(null);
							int itemX = itemPos >> 16;
							short itemY = (short)itemPos;
							// Each row is hit-tested with its column 0 label's box, whichever
							// language is shown.
							if(touchX >= itemX && touchY >= itemY && touchX < itemX + item.getWidth() && touchY < itemY + item.getHeight()) {
								// The old row goes back to plain colors first; a tap on another
								// row only selects it, a tap on the selected row activates it.
								mLabels[mSelection][mGame.language].setText(mFont, LocalizedText.menuLabels[mGame.language][mSelection], PLAIN_COLORS, 2, mMenuPanel.getWidth(), (short)0, false);
								if(mSelection != index) mSelection = index;
								else {
									handleSelection();
								}
								// Release nulls the labels, so the selection must not be refreshed
								// once the menu is done.
								if(!mDone) refreshSelection();
								break;
							}
						}
						mLatch = true;
					}
				} else {
					if(touch == -1) mLatch = false;
				}
			}
			else {
				// Key bit 1 moves the selection back, bit 4 forward and bit 16 activates the
				// current row; several bits can act in one step.
				if((GameConstants.config.keyState & 1) != 0) {
					mLabels[mSelection][mGame.language].setText(mFont, LocalizedText.menuLabels[mGame.language][mSelection], PLAIN_COLORS, 2, mMenuPanel.getWidth(), (short)0, false);
					// Wraps from row 0 to row 7; the matching increment below wraps 7 to 0.
					if(--mSelection == -1) mSelection = 8 - 1;
					refreshSelection();
				}
				if((GameConstants.config.keyState & 4) != 0) {
					mLabels[mSelection][mGame.language].setText(mFont, LocalizedText.menuLabels[mGame.language][mSelection], PLAIN_COLORS, 2, mMenuPanel.getWidth(), (short)0, false);
					if(++mSelection == 8) mSelection = 0;
					refreshSelection();
				}
				if((GameConstants.config.keyState & 16) != 0) {
                    handleSelection();
				}
			}
		}
    }
	
	public final boolean isDone() {
		return mDone;
	}
	
	public final byte nextState() {
		byte value = mResult;
		// The result is given only once; later calls return -1 until a new one is set.
		mResult = -1;
		return value;
	}
	
	private void handleSelection() {
		switch(mSelection) {
		case 0:// tiep tuc
			mGame.saveData = new SaveData();
			mGame.saveData.load();
	        // Continue does nothing unless the save has unlockedStages or boughtItems set.
	        if(mGame.saveData.unlockedStages != 0 || mGame.saveData.boughtItems != 0) {
                if(mGame.saveData.lastStage < 40) {
			      mGame.stageNumber = (short)(mGame.saveData.lastStage + 1);
		        } else {
				  mGame.stageNumber = 1;
			    }
				mGame.replaying = false;
				mGame.saveData = null;
				release();
				mResult = 5;
	        }
	        break;
		case 1:// new game
			// New game clears and saves the save data, starts at stage 1 and gives result 13.
			mGame.saveData = new SaveData();
	        mGame.saveData.reset();
	        mGame.saveData.save();
	        mGame.stageNumber = 1;
			mGame.replaying = false;
			mGame.saveData = null;
			release();
			mResult = 13;
			break;
		case 2:// load game
			mGame.saveData = new SaveData();
			mGame.saveData.load();
	        // Load goes to state 8 only when unlockedStages is nonzero, but replaying is set
	        // either way.
	        if(mGame.saveData.unlockedStages != 0) {
                release();
    			mGame.unlockedOnly = true;
				mResult = 8;
	        }
	        mGame.replaying = true;
            mGame.saveData = null;
            break;
		case 3:// doi ngon ngu
			// Language toggles between 0 and 1; the labels are redrawn and input is told to ignore
			// keys for 500 afterwards.
			mGame.language ^= 1;
			refreshSelection();
			GameConstants.input.ignoreKeys(500L);
			break;
		case 4:// mo trang web
			try {
		         // quitRequested is set only if the platform request doesn't throw; the menu stays
		         // open either way.
		         mMidlet.platformRequest("http://portal.example/");
		         mGame.quitRequested = true;
		    } catch (Exception ex) {
		    }
			break;
		case 5:
			// Result 11 is set without release, so isDone stays false and the menu keeps running.
			mResult = 11;
			break;
		case 6:// thoat
			// Exit requests quit and finishes with result -1.
			mGame.quitRequested = true;
			release();
			mResult = -1;
			break;
		case 7:
			release();
			mGame.replaying = false;
			mGame.unlockedOnly = false;
			// Result 8 with unlockedOnly false, unlike the load row, which sets it true.
			mResult = 8;
			break;
		case 8:
			mResult = 15;
			break;
		}
	}
	
	/**
	 * Unlinks the menu from the tree and drops its references before collecting garbage, then
	 * marks the task done; the labels are null afterwards.
	 */
	private void release() {
		GameConstants.loadFont(false);
		mRoot.unlink();
		mFont = null;
		mMenuPanel = null;
		mRoot = null;
		mLabels = null;
		mGame.saveData = null;
		Runtime.getRuntime().gc();
		mDone = true;
	}
	
	/**
	 * Shows only the current language's column, redraws the selected row with SELECTED_COLORS and
	 * scrolls the panel to it: row 3 targets y 60.
	 */
	private void refreshSelection() {
		boolean english = mGame.language == 0;
		for(int i = 0; i != 8; i++) {
			mLabels[i][0].visible = english;
			mLabels[i][1].visible = !english;
		}
		mLabels[mSelection][mGame.language].setText(mFont, LocalizedText.menuLabels[mGame.language][mSelection], SELECTED_COLORS, 2, mMenuPanel.getWidth(), (short)0, false);
		mMenuPanel.setTarget((short)0, (short)(mSelection * 20));
	}
}
