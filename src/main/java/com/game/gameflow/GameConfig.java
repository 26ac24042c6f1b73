package com.game.gameflow;

/**
 * Settings and per-frame input of the game loop, shared by GameThread and GameController.
 */
public final class GameConfig {
	/**
	 * These defaults hold as written: GameMIDlet builds its one GameConfig with new GameConfig().
	 */
	public long maxDelta = 100L;
	public int keyState;
	public boolean renderEnabled = true;
	public long frameInterval = 40L;
}
