package com.game.gameflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameConstants;
import unnamed.ImageLoader;

public class StartTest {
	@BeforeClass
	public static void phone() throws Exception {
		Phone.install();
	}

	@Test
	public void setupQueuesTheFirstTaskAndAFrameStepsIt() {
		GameController controller = new GameController();
		GameMIDlet midlet = new GameMIDlet(controller) {
		};
		controller.setMidlet(midlet);
		controller.setup(new GameConfig());
		ImageLoader screen = GameConstants.imageLoader;
		Display.getDisplay(midlet).setCurrent(screen.getDisplayable());
		screen.initialize();
		// Layer 12 stays empty until frames have run.
		assertNull(GameConstants.tree.getLayer(12).head);
		controller.update(40L); // the first task pushes the main menu
		controller.update(40L); // the menu builds itself
		assertNotNull(GameConstants.tree.getLayer(12).head);
	}

	/**
	 * A frame longer than maxDelta counts as maxDelta and the rest of its time is dropped: the next
	 * frame counts no more than the time since the long one ended, however slow the machine.
	 */
	@Test
	public void theLoopClampsALongFrameToMaxDelta() throws Exception {
		final List<Long> deltas = new Vector<Long>();
		final long[] longFrameEnd = new long[1], nextFrameStart = new long[1];
		GameController controller = new GameController() {
			private GameConfig loop;

			public unnamed.Engine setup(GameConfig config) {
				config.renderEnabled = false; // nothing would paint the canvas here
				loop = config;
				return super.setup(config);
			}

			public void update(long delta) {
				// The frame index is the number of updates recorded so far.
				int frame = deltas.size();
				if (frame == 3)
					nextFrameStart[0] = System.currentTimeMillis();
				super.update(delta);
				if (frame == 1) {
					try {
						// Frame 1 lasts 300 ms, so frame 2 must be clamped to maxDelta, asserted
						// here as 100.
						Thread.sleep(300L);
					} catch (InterruptedException e) {
					}
					longFrameEnd[0] = System.currentTimeMillis();
				}
				if (frame == 2)
					loop.maxDelta = Long.MAX_VALUE; // the next frame is not clamped
				deltas.add(delta);
			}
		};
		GameMIDlet midlet = new GameMIDlet(controller) {
		};
		controller.setMidlet(midlet);
		midlet.startApp();
		// The loop runs on its own thread. Wait until it has recorded four frames.
		while (deltas.size() < 4)
			Thread.sleep(20L);
		midlet.destroyApp(true);
		assertEquals(100L, (long) deltas.get(2));
		// Frame 3 is not clamped, so its delta shows that the 200 ms dropped from frame 2 was not
		// carried over.
		assertTrue(deltas.get(3) <= nextFrameStart[0] - longFrameEnd[0]);
	}
}
