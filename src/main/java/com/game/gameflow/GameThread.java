package com.game.gameflow;

import javax.microedition.lcdui.Display;

import unnamed.Engine;
import unnamed.ImageLoader;
import unnamed.NodeTree;
import unnamed.Tracker;

/**
 * Game loop thread. resumeGame() builds the engine and starts the thread only on its first call;
 * pause() leaves the loop idling and stopGame() ends it after the current pass.
 */
public final class GameThread extends Thread {

	private GameMIDlet midlet;
	private GameController controller;
	private GameConfig config;
	private boolean running, active, firstRun;
	private Engine engine;
	private ImageLoader imageLoader;
	private Tracker input;
	private NodeTree tree;

	public GameThread(GameMIDlet midlet, GameController controller,
			GameConfig config) {
		this.midlet = midlet;
		this.controller = controller;
		this.config = config;
		firstRun = true;
		running = true;
		active = false;
	}

	public final void resumeGame() {
		if (firstRun) {
			engine = controller.setup(config);
			imageLoader = engine.getImageLoader();
			tree = engine.getTree();
			input = engine.getTracker();
			// Thread.start() may only be called once, so this stays guarded by firstRun.
			start();
			firstRun = false;
		}
		Display.getDisplay(midlet).setCurrent(imageLoader.getDisplayable());
		active = true;
	}

	public final void pause() {
		active = false;
	}

	public final void stopGame() {
		running = false;
	}

	public final void run() {
		imageLoader.initialize();
		imageLoader.markTime();
		long lastFrameTime;
		long loopStart = lastFrameTime = System.currentTimeMillis();
		long delta, sleepMs;
		while (running) {
			if (active) {
				// Time since the last frame, also counted while rendering is disabled.
				delta = System.currentTimeMillis() - lastFrameTime;
				lastFrameTime += delta;
				// enforce a maximum delta (in case game freezes)
				if (delta > config.maxDelta)
					delta = config.maxDelta;
				config.keyState = input.poll();
				controller.update(delta);
				if (config.renderEnabled) {
					imageLoader.advanceFrame(false, 0, delta);
					tree.renderTree();
					imageLoader.flush();
				}

				// Sleeps for what is left of frameInterval since loopStart; e.g. interval 40 and
				// 25 ms spent means 15 ms of sleep.
				if ((sleepMs = loopStart + config.frameInterval
						- System.currentTimeMillis()) > 0) {
					try {
						sleep(sleepMs);
					} catch (InterruptedException err) {
					}
				} else {
					Thread.yield();
				}
				loopStart = System.currentTimeMillis();
			} else {
				try {
					sleep(config.frameInterval);
				} catch (InterruptedException err) {
				}
				// Resetting loopStart and lastFrameTime while paused keeps the next delta from
				// covering the whole pause.
				loopStart = lastFrameTime = System.currentTimeMillis();
			}

			if (controller.isFinished())
				running = false;
		}

		// Runs only after the loop ends, whether through stopGame() or isFinished().
		engine.release();
		midlet.QuitApplication();
	}
}
