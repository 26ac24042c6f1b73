/*
 * Opens the confirm dialog during play and presses its keys. While the dialog is open, layer 3 of
 * the node tree is inactive, and closing it with Nope makes that layer active again.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ScreenFixture.press;

import org.junit.Before;
import org.junit.Test;

/**
 * "Back to menu?" during play: "Nope" resumes, "Yes" ends the stage for the menu.
 */
public class MenuSceneTest {
    private GameConstants game;
    private MenuScene dialog;

    @Before
    public void setUp() throws Exception {
        ScreenFixture.install();
        game = new GameConstants();
        game.saveData = new SaveData();
        dialog = new MenuScene(game);
        dialog.begin();
        dialog.step();
    }

    @Test
    public void nopeResumes() {
        assertFalse(GameConstants.tree.getLayer(3).active);
        press(dialog, 16);
        assertTrue(dialog.isDone());
        assertFalse(game.backToMenu);
        assertTrue(GameConstants.tree.getLayer(3).active);
    }

    @Test
    public void yesGoesBackToTheMenu() {
        // Key 1 moves the choice from the default Nope to Yes before key 16 confirms it.
        press(dialog, 1);
        press(dialog, 16);
        assertTrue(dialog.isDone());
        assertTrue(game.backToMenu);
    }
}
