package unnamed;

import com.game.gameflow.Task;

/**
 * The guide: shows the key help of the choose-plants screen in the current language through the
 * dialog (12), then ends, back to the menu.
 */
public final class HudTask implements Task {
	private GameConstants game;
	private boolean shown;
	private boolean done;

	public HudTask(GameConstants game) {
		this.game = game;
	}

	public final void start2() {
		shown = false;
		done = false;
	}

	public final void step() {
		if (shown) {
			done = true;
			return;
		}
		game.playerName = LocalizedText.plantShopTips[game.lastCol] + "\n"
				+ LocalizedText.backMenuOptions[game.lastCol] + "\n"
				+ LocalizedText.tipMessages[game.lastCol];
		game.levelName = null;
		game.speed = 0;
		shown = true;
	}

	public final boolean isDone() {
		return done;
	}

	public final byte nextState() {
		return shown && !done ? (byte) 12 : -1;
	}
}
