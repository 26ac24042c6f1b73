package unnamed;

import com.game.gameflow.Task;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Shows the three story pages read from a text resource in the
 * current language, scrolling each page open and closed.
 */
public final class StoryScreen implements Task {
	
	/** A reference to the variable container. */
	private GameConstants game;
	
	/** The black FillRectNode behind the page; storyPanel hangs under it. */
	private SpriteNode backdrop;
	
	/** The text that will hold the story text in this screen. */
	private Label pageLabel;
	
	/** 
	 * The SpriteLayer clipping the text while a page
	 * scrolls open or closed.
	 */
	private SpriteLayer storyPanel;
	
	/** The storyline text. **/
	private String[] storyLines;
	
	/** The current storyline text index in {@code storyLines}. */
	private int lineIndex;
	
	/** The current open height of the page clip, in 16.16 fixed point. */
	private int openHeight;

	/** The height of the current page, where the clip stops opening, in 16.16 fixed point. */
	private int pageHeight;
	
	/** Indicates whether the screen still has to be built on the next step. */
	private boolean pending;
	
	/**
	 * What phase the story is currently in:
	 * <ul>
	 * <li> {@code 0}: Setting up the next story page;
	 * <li> {@code 1}: Scrolling the page open;
	 * <li> {@code 2}: Waiting for a keypress;
	 * <li> {@code 3}: Scrolling the page closed, then going to
	 *      the next page or finishing.
	 * </ul>
	 */
	private byte phase;
	
	/**
	 * Stores a reference to the specified variable container.
	 * 
	 * @param game A reference to the variable container.
	 */
	public StoryScreen(GameConstants game) {
		this.game = game;
	}
	
	public final void begin() {
		done = false;
		pending = true;
	}
	
	public final void step() {
		if(pending) {
			final DataInputStream file = new DataInputStream(
				this.getClass().getResourceAsStream(
					(game.language == 0) ? "/story_e.txt" : "/story_v.txt"
				)
			);
			try {
				storyLines = new String[3];
				final byte[] buffer = new byte[1024];
				for(int i = 0; i != 3; i++) {
					// A read failure is swallowed, which can leave later pages null.
					storyLines[i] = FixedRandom.readLine(file, buffer);
				}
				file.close();
			} catch(IOException ioexc) { }
			
			backdrop = new FillRectNode();
			((FillRectNode) backdrop).setColorAndSize(0xff000000, GameConstants.screenWidth, GameConstants.screenHeight);
			SpriteNode.appendChild(backdrop, GameConstants.tree.getLayer(13));
			
			storyPanel = new SpriteLayer();
			SpriteNode.appendChild(storyPanel, backdrop);
			
			pageLabel = new Label();
			// The label is attached under the panel's content, so storyPanel's view clips it.
			SpriteNode.appendChild(pageLabel, storyPanel.getContent());
			
			GameConstants.loadFont(true);
			
			Runtime.getRuntime().gc();
			lineIndex = 0; phase = 0;
			pending = false;
		}
		
		switch(phase) {
		case 0:	 
			pageLabel.setText(
				GameConstants.font, 
				storyLines[lineIndex], 
				GameConstants.whiteText, 0,
				(short) ((GameConstants.screenWidth * 3) >> 2), (short) 0,
				true
			);
			pageLabel.setPosition(
				(short) (GameConstants.screenWidth >> 3), 
				(short) ((GameConstants.screenHeight - pageLabel.getHeight()) >> 1))
			;
			// A zero-height view at mid-screen hides the page before it opens.
			storyPanel.setView(
				(short) 0, 
				(short) (GameConstants.screenHeight >> 1),
				(short) 0, 
				(short) 0
			);
			openHeight = 0;
			pageHeight = pageLabel.getHeight() << 16;
			phase		 = 1;
			lineIndex++;
			break;
		case 1:
			// The page opens at 80 pixels per second, scaled by frameTime in 16.16, and the clip
			// grows symmetrically around the screen centre.
			openHeight += FixedRandom.mulFixed(game.frameTime, 80 * 65536);
			if(openHeight >= pageHeight) {
				openHeight = pageHeight;
				phase = 2;
			}
			storyPanel.setView(
				(short) 0, 
				(short) ((GameConstants.screenHeight - FixedRandom.fixedRound(openHeight)) >> 1),
				GameConstants.screenWidth, 
				FixedRandom.fixedRound(openHeight)
			);
			storyPanel.setPosition(
				(short) 0, 
				(short) ((GameConstants.screenHeight - FixedRandom.fixedRound(openHeight)) >> 1)
			);
			break;
		case 2:
			// While touchMode is set, only a touch (pollPointer) advances the page; otherwise the
			// 0x10 key does.
			if(game.touchMode) {
				if(GameConstants.input.pollPointer() != -1) { phase = 3; return; }
				else break;
			}
			if((GameConstants.config.keyState & 0x10) != 0) { phase = 3; return; }
			break;
		case 3:
			openHeight -= FixedRandom.mulFixed(game.frameTime, 80 * 65536);
			if(openHeight <= 0) {
				openHeight = 0;
				// After the third page closes, everything is released and the screen finishes;
				// before that, phase 0 loads the next page.
				if(lineIndex ==  3) {
					backdrop.unlink();
					backdrop = null;
					storyLines  = null;
					pageLabel  = null;
					storyPanel = null;
					
					GameConstants.loadFont(false);
					
					Runtime.getRuntime().gc();
					done = true;
					return;
				} else {
					phase = 0; 
				}
			}
			storyPanel.setView(
				(short) 0, 
				(short) ((GameConstants.screenHeight - FixedRandom.fixedRound(openHeight)) >> 1),
				GameConstants.screenWidth, 
				FixedRandom.fixedRound(openHeight)
			);
			storyPanel.setPosition(
				(short) 0, 
				(short) ((GameConstants.screenHeight - FixedRandom.fixedRound(openHeight)) >> 1)
			);
			break;
		default: break;
		}
	}
	
	/** Indicates whether this screen has finished. **/
	private boolean done;
	
	public final boolean isDone() {
		return done;
	}
	
	/**
	 * Returns 5 once all pages are done and -1 until then.
	 */
	public final byte nextState() {
		if(done) {
			return 5;
		} else {
			return -1;
		}
	}

}
