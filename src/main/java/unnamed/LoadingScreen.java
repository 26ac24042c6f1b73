package unnamed;

import com.game.gameflow.Task;
import java.io.IOException;

/**
 * Level selection screen. Shows the stage title with a level number,
 * lets the player change the number and stores the chosen level.
 */
public final class LoadingScreen implements Task {
    
    /** A reference to the variable container. */
    private GameConstants game;
    
    /** The ActionList storing all the current UI sprite instances. */
    private SpriteNode screenGroup;
    
    /** The text representing this level. */
    private char[] text;
        
    /** The current level number. */
    private short stage;
    
    /** The maximum level number available. */
    private short lastStage;
    
    /** Indicates whether the screen still has to be built on the next step. */
    private boolean pending;
    
    /**
     * Stores a reference to the specified variable container.
     * 
     * @param game A reference to the variable container.
     */
    public LoadingScreen(GameConstants game) {
        this.game = game;
    }
    
    /**
     * Marks the screen for a rebuild on the next call to step() and clears the done flag, so one
     * instance can be entered again.
     */
    public final void begin() {
        done = false;
        pending = true;
    }
    
    public final void step() {
        if(pending) {
            TextMeasurer font = null;
            // A failed font load leaves font null, and the label setup below then dereferences it.
            try { font = new BitmapFont("/sfont.bmf"); } catch(IOException ioexc) { }
            
            final String title = LocalizedText.stageTitles[game.language];
            // Four extra chars hold ": " plus two digit slots that refreshText() fills from the
            // end of the array.
            text = new char[title.length() + 4];
            int i = 0;
            for(; i != title.length(); i++) {
                text[i] = title.charAt(i);
            }
            text[i++] = ':';
            text[i++] = ' ';
            text[i++] = ' ';
            text[i  ] = ' ';
            
            screenGroup = new ActionList();
            
            final FillRectNode background = new FillRectNode();
            background.setColorAndSize(0xff000000, GameConstants.screenWidth, GameConstants.screenHeight);
            SpriteNode.appendChild(background, screenGroup);
            
            final Label label = new Label();
            label.setText(font, text, GameConstants.whiteBoldText, 0, (short) 0, (short) 0, false);
            label.setPosition(
                (short) ((GameConstants.screenWidth - label.getWidth()) >> 1),
                (short) ((GameConstants.screenHeight - font.getHeight()) >> 1)
            );
            SpriteNode.appendChild(label, screenGroup);
            
            // The group goes on tree layer 12; unlinking screenGroup later takes the
            // background and label with it.
            SpriteNode.appendChild(screenGroup, GameConstants.tree.getLayer(12));
            
            // stage is set before refreshText(), which reads it; text must already exist at
            // this point.
            stage = 1;
            refreshText();
            
            // When unlockedOnly is set the upper limit comes from the saved unlockedStages;
            // otherwise the limit is fixed at 40.
            if(game.unlockedOnly) {
                game.saveData = new SaveData();
                game.saveData.load();
                lastStage = game.saveData.unlockedStages;
                game.saveData = null;
            } else {
                lastStage = 40;
            }
            
            Runtime.getRuntime().gc();
            pending = false;
        }
        
        // Bit 1 lowers the level and bit 4 raises it; each stops at its bound, 1 or lastStage, and
        // does not wrap.
        if((GameConstants.config.keyState & 1) != 0) {
            if(stage != 1) { stage--; refreshText(); }
        }
        if((GameConstants.config.keyState & 4) != 0) {
            if(stage != lastStage) { stage++; refreshText(); }
        }
        if((GameConstants.config.keyState & 0x10) != 0) {
            game.stageNumber = stage;
            // If unlockedOnly is not set, both saved counters become stage - 1, so choosing
            // level 5 stores 4.
            if(!game.unlockedOnly) {
                game.saveData = new SaveData();
                game.saveData.load();
                game.saveData.unlockedStages = (short) (stage - 1);
                game.saveData.lastStage = (short) (stage - 1);
                game.saveData.save();
                game.saveData = null;
            }
            
            // The sprites are unlinked before the references are dropped, so the UI leaves the
            // scene before gc() runs.
            screenGroup.unlink();
            screenGroup = null;
            text = null;
            
            Runtime.getRuntime().gc();
            done = true;
        }
    }
    
    /** Indicates whether this screen has finished. **/
    private boolean done;
    
    public final boolean isDone() {
        return done;
    }
    
    /**
     * Returns 5 once the screen has finished and -1 while it is still running.
     */
    public final byte nextState() {
        if(done) {
            return 5;
        } else {
            return -1;
        }
    }
    
    /**
     * Updates the text sprite at the top of the screen
     * with the current value of the {@code stage} variable.
     */
    private void refreshText() {
        // Only two digit slots exist, so the value must stay in 0..99; for 7 the slots read " 7",
        // for 23 they read "23".
        final int i = text.length;
        text[i - 1] = (char) ((stage % 10) + '0');
        text[i - 2] = ((stage / 10) != 0) ? (char) ((stage / 10) + '0') : ' ';
    }
    
}
