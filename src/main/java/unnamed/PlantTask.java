package unnamed;

import com.game.gameflow.Task;

/**
 * The first task, never done: each time it is on top it pushes the main menu (6). It sets
 * backToMenu once at the start so the menu shows; later the flag left by the stage decides
 * whether GridMenuScreen shows the menu or goes on to the next stage.
 */
public final class PlantTask implements Task {
	private GameConstants game;

	public PlantTask(GameConstants game) {
		this.game = game;
	}

	public final void begin() {
		// GridMenuScreen reads this flag to show the menu rather than go on to the next stage.
		game.backToMenu = true;
	}

	public final void step() {
	}

	public final boolean isDone() {
		return false;
	}

	public final byte nextState() {
		// 6 is the main menu, returned every time because step changes nothing.
		return 6;
	}
}
