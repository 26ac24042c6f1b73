/*
 * Ties the MIDlet life cycle to one GameThread, which the constructor builds with a fresh
 * GameConfig: starting the app resumes the thread, pausing pauses it, and destroying stops it.
 */
package com.game.gameflow;

import javax.microedition.midlet.MIDlet;

/**
 * MIDlet base: the life cycle drives one GameThread.
 */
public abstract class GameMIDlet extends MIDlet {
	protected GameController controller;
	private GameThread thread;

	public GameMIDlet(GameController controller) {
		this.controller = controller;
		thread = new GameThread(this, controller, new GameConfig());
	}

	protected void startApp() {
		thread.resumeGame();
	}

	protected void pauseApp() {
		thread.pause();
	}

	protected void destroyApp(boolean unconditional) {
		thread.stopGame();
	}

	public void QuitApplication() {
		notifyDestroyed();
	}
}
