/*
 * Entry MIDlet that supplies a fresh GameController and hands it this MIDlet for task 6.
 */
package lorbefen;

import com.game.gameflow.GameController;
import com.game.gameflow.GameMIDlet;

public final class PVZCMIDlet extends GameMIDlet {

	public PVZCMIDlet() {
		super(new GameController());
		controller.setMidlet(this);
	}

}
