/*
 * Builds the engine and sixteen game-flow tasks, shares engine objects through static fields in
 * GameConstants, and runs the flow as a stack of task indices in TaskQueue, starting with task 7.
 * GameThread calls setup() once, then update() each frame and isFinished() after each pass. The
 * first update() reads the screen size and configures input. Later calls only convert the frame
 * delta and step the queue. setMidlet() must come before setup(), because task 6 receives the
 * MIDlet when it is constructed.
 */
package com.game.gameflow;

import javax.microedition.midlet.MIDlet;

import unnamed.BoardLoader;
import unnamed.GameConstants;
import unnamed.AdLoader;
import unnamed.DialogScreen;
import unnamed.Engine;
import unnamed.EntityRing;
import unnamed.GridMenuScreen;
import unnamed.HudTask;
import unnamed.LevelState;
import unnamed.LoadingScreen;
import unnamed.MenuScene;
import unnamed.PlantTask;
import unnamed.SceneTransition;
import unnamed.SelectMenu;
import unnamed.SoundTask;
import unnamed.StageController;
import unnamed.StageLoader;
import unnamed.StoryScreen;
import unnamed.TileBackground;

public class GameController {
	private TaskQueue taskQueue;
	private GameConstants gameState;
	private GameConfig config;
	private Engine engine;
	private boolean firstUpdate;
	private MIDlet midlet;

	/**
	 * Builds the engine, publishes shared objects into GameConstants and queues task 7 as the
	 * first task. The indices 0-15 are what push() and nextState() refer to.
	 */
	public Engine setup(GameConfig config) { // initialization
		this.config = config;
		EntityRing animators = new EntityRing();
		Task[] tasks = new Task[16];
		engine = Engine.create((byte) -1, (byte) -1, (byte) -1, 16);
		gameState = new GameConstants();
		GameConstants.imageLoader = engine.getImageLoader();
		GameConstants.input = engine.getTracker();
		GameConstants.tree = engine.getTree();
		GameConstants.animators = animators;
		GameConstants.config = this.config;
		taskQueue = new TaskQueue(20);
		// Initialize all the tasks
		tasks[0] = new StageController(gameState);
		// Tasks 1 and 12 are handed tasks 0 and 2 by cast, so those indices must keep holding a
		// StageController and a SoundTask.
		tasks[1] = new BoardLoader(gameState, (StageController) tasks[0]);
		tasks[2] = new SoundTask(gameState);
		tasks[3] = new SceneTransition(gameState);
		tasks[4] = new TileBackground(gameState);
		tasks[5] = new StageLoader(gameState);
		tasks[6] = new GridMenuScreen(gameState, midlet);
		tasks[7] = new PlantTask(gameState);
		tasks[8] = new LoadingScreen(gameState);
		tasks[9] = new MenuScene(gameState);
		tasks[10] = new LevelState(gameState);
		tasks[11] = new HudTask(gameState);
		tasks[12] = new DialogScreen(gameState, (SoundTask) tasks[2]);
		tasks[13] = new StoryScreen(gameState);
		tasks[14] = new AdLoader(gameState);
		tasks[15] = new SelectMenu(gameState);
		taskQueue.setTasks(tasks);
		// push() calls begin() on task 7 at once, so it has started before the first update().
		taskQueue.push(7);
		firstUpdate = true;
		return engine;
	}

	public void update(long delta) { // updates game flow
		if (firstUpdate) {
			engine.getTracker().setRepeatDelay(100L);
			// fieldWidth is 16.16 fixed point with a floor of 270 pixels: a 240-wide screen gives
			// 270 << 16, and a 320-wide screen gives 320 << 16.
			if ((GameConstants.screenWidth = engine.getImageLoader().getScreenWidth()) > 270) {
				GameConstants.fieldWidth = GameConstants.screenWidth << 16;
			} else {
				GameConstants.fieldWidth = 17694720; // 270 << 16
			}
			// Height is capped at 320, and the clip below uses the capped value.
			if ((GameConstants.screenHeight = engine.getImageLoader().getScreenHeight()) > 320)
				GameConstants.screenHeight = 320;
			GameConstants.imageLoader.setClip((short) 0, (short) 0,
					GameConstants.screenWidth,
					GameConstants.screenHeight);
			GameConstants.loadFont(true);
			gameState.language = 1;
			// Overrides the configured pacing, so GameThread aims for 40 ms per pass.
			GameConstants.config.frameInterval = 40L;
			GameConstants.input.enable(15);
			GameConstants.input.setMode(16, (byte) 2);
			GameConstants.input.setMode(32, (byte) 2);
			GameConstants.input.setMode(64, (byte) 2);
			GameConstants.input.setMode(256 * 1024, (byte) 1);
			gameState.touchMode = (GameConstants.input.getFlags() & 2) != 0;
			firstUpdate = false;
		}
		// frame time in 16.16 seconds, then run tasks
		gameState.frameTime = (int) ((delta << 16) / 1000L);
		taskQueue.processQueue();
	}

	public boolean isFinished() {
		if (gameState.quitRequested) { // on quit, spends the used items first
			gameState.spendUsedItems();
		}
		return gameState.quitRequested;
	}

	public void setMidlet(MIDlet midlet) {
		this.midlet = midlet;
	}
}
