package unnamed;

import com.game.gameflow.Task;

/**
 * The guide: shows the key help of the choose-plants screen in the current language through the
 * dialog (12), then ends, back to the menu. The tip on key 8 is added only once the save has earned
 * it (bit 0 of unlocked), as on the choose-plants screen.
 */
public final class HudTask implements Task {
	private GameConstants game;
	private boolean shown;
	private boolean done;

	public HudTask(GameConstants game) {
		this.game = game;
	}

	public final void begin() {
		shown = false;
		done = false;
	}

	public final void step() {
		// Second step: the text was set in the step before, so the task now ends.
		if (shown) {
			done = true;
			return;
		}
		// Read from the record store: the menu may have dropped its copy of the save.
		SaveData save = new SaveData();
		save.load();
		// The text is built when shown, so the current language and save apply.
		game.dialogText = LocalizedText.plantShopTips[game.language] + "\n"
				+ LocalizedText.backMenuOptions[game.language]
				+ ((save.unlocked & 1) != 0 ? "\n" + LocalizedText.tipMessages[game.language] : "");
		game.dialogTicker = null;
		game.dialogYesNo = 0;
		shown = true;
	}

	public final boolean isDone() {
		return done;
	}

	public final byte nextState() {
		// 12 only between showing the text and ending; otherwise -1.
		return shown && !done ? (byte) 12 : -1;
	}
}
