/*
 * Moves through the options screen with direction and fire key bits. It expects state 12 and the
 * first change notice when it confirms, and checks from a freshly loaded SaveData that the chosen
 * house colours and message colour were saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.ScreenFixture.press;

import org.junit.Test;

/**
 * The options change wall style, roof style and message colour, save them and say so.
 */
public class SelectMenuTest {
    @Test
    public void optionsAreSavedAndNoticed() throws Exception {
        ScreenFixture.install();
        GameConstants game = new GameConstants();
        game.saveData = new SaveData();
        SelectMenu options = new SelectMenu(game);
        options.begin();
        // The first step runs with no keys, before any press.
        options.step();
        press(options, 8);
        press(options, 4);
        press(options, 8);
        press(options, 8);
        press(options, 4);
        press(options, 2);
        // Fire (16) confirms. The returned 12 is the state the notice is shown in, and
        // game.dialogText holds its text.
        assertEquals(12, press(options, 16));
        assertEquals(LocalizedText.changeNotices[0], game.dialogText);
        SaveData save = new SaveData();
        save.load();
        assertEquals(0x21, save.houseColors);
        assertEquals(0xff0000ff, save.messageColor);
    }
}
