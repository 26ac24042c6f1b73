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
		assertNull(GameConstants.menu.getLayer(12).head);
		controller.update(40L); // the first task pushes the main menu
		controller.update(40L); // the menu builds itself
		assertNotNull(GameConstants.menu.getLayer(12).head);
	}

	@Test
	public void theLoopClampsALongFrameToMaxDelta() throws Exception {
		final List<Long> deltas = new Vector<Long>();
		GameController controller = new GameController() {
			public unnamed.Engine setup(GameConfig config) {
				config.renderEnabled = false; // nothing would paint the canvas here
				return super.setup(config);
			}

			public void update(long delta) {
				deltas.add(delta);
				super.update(delta);
				if (deltas.size() == 2)
					try {
						Thread.sleep(300L);
					} catch (InterruptedException e) {
					}
			}
		};
		GameMIDlet midlet = new GameMIDlet(controller) {
		};
		controller.setMidlet(midlet);
		midlet.startApp();
		while (deltas.size() < 4)
			Thread.sleep(20L);
		midlet.destroyApp(true);
		assertEquals(100L, (long) deltas.get(2));
		assertTrue(deltas.get(3) < 100L);
	}
}
