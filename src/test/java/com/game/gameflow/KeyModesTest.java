/*
 * Drives the key and pointer handling of BaseCanvas through a bare subclass, feeding it canvas
 * events and reading each frame's state with poll and pollPointer. The emulator device is
 * installed once per class, and every test gets a fresh canvas. The tests pin down the table from
 * key codes to bits and the per-key modes set with setMode: 0 reports a key while it is held, 1
 * reports it once per press, and 2 reports it once and then again after the repeat delay.
 */
package com.game.gameflow;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.BaseCanvas;

public class KeyModesTest {
	/**
	 * Exposes the protected event handlers so tests can inject presses, releases, repeats and
	 * touches without a real device.
	 */
	static class Keys extends BaseCanvas {
		public void paint(Graphics g) {
		}

		void press(int key) {
			keyPressed(key);
		}

		void release(int key) {
			keyReleased(key);
		}

		void repeat(int key) {
			keyRepeated(key);
		}

		void touch(int x, int y, boolean down) {
			if (down)
				pointerPressed(x, y);
			else
				pointerReleased(x, y);
		}
	}

	private Keys keys;

	@BeforeClass
	public static void phone() throws Exception {
		Phone.install();
	}

	@org.junit.Before
	public void canvas() {
		keys = new Keys();
	}

	@Test
	public void keyCodesBecomeBits() {
		int[] codes = { -1, -3, -2, -4, -5, -6, -7, Canvas.KEY_NUM0, Canvas.KEY_NUM9,
				Canvas.KEY_STAR, Canvas.KEY_POUND };
		// Each bit belongs to the code at the same index; the digits run from 128 up to 65536, so
		// the NUM5 used below is 4096.
		int[] bits = { 1, 2, 4, 8, 16, 32, 64, 128, 65536, 131072, 262144 };
		for (int i = 0; i != codes.length; i++) {
			keys.press(codes[i]);
			assertEquals(bits[i], keys.poll());
			keys.release(codes[i]);
		}
	}

	@Test
	public void modeZeroReportsWhileHeld() {
		keys.press(Canvas.KEY_NUM5);
		assertEquals(4096, keys.poll());
		assertEquals(4096, keys.poll());
		keys.release(Canvas.KEY_NUM5);
		assertEquals(0, keys.poll());
	}

	@Test
	public void aTapBetweenFramesIsSeenOnce() {
		keys.press(Canvas.KEY_NUM5);
		keys.release(Canvas.KEY_NUM5);
		assertEquals(4096, keys.poll());
		assertEquals(0, keys.poll());
	}

	@Test
	public void modeOneReportsOncePerPress() {
		keys.setMode(262144, (byte) 1);
		keys.press(Canvas.KEY_POUND);
		assertEquals(262144, keys.poll());
		assertEquals(0, keys.poll());
		keys.release(Canvas.KEY_POUND);
		keys.press(Canvas.KEY_POUND);
		assertEquals(262144, keys.poll());
	}

	@Test
	public void poundReleasedAsThreeCountsAgainThroughTheRepeat() {
		keys.setMode(262144, (byte) 1);
		keys.press(Canvas.KEY_POUND);
		assertEquals(262144, keys.poll());
		// A release under a different code does not clear the held pound bit, and the first repeat
		// then reports it once more; a second repeat does not.
		keys.release(Canvas.KEY_NUM3);
		keys.repeat(Canvas.KEY_POUND);
		assertEquals(262144, keys.poll());
		keys.repeat(Canvas.KEY_POUND);
		assertEquals(0, keys.poll());
	}

	@Test
	public void modeTwoRepeatsAfterTheDelay() {
		keys.setMode(16, (byte) 2);
		keys.setRepeatDelay(60000L);
		keys.press(-5);
		assertEquals(16, keys.poll());
		assertEquals(0, keys.poll()); // held, but the minute is not over
		keys.release(-5);
		keys.setRepeatDelay(0L);
		keys.press(-5);
		assertEquals(16, keys.poll());
		assertEquals(16, keys.poll()); // a repeat delay of 0 is over at every frame
		keys.setMode(16, (byte) 0);
		assertEquals(16, keys.poll());
	}

	@Test
	public void enableMakesTheArrowsRepeat() {
		keys.setRepeatDelay(10000L);
		// Enabling 15, the four bits of codes -1 to -4, gives those keys the repeat behaviour, so
		// with a 10 s delay the second poll is empty.
		keys.enable(15);
		keys.press(-1);
		assertEquals(1, keys.poll());
		assertEquals(0, keys.poll());
	}

	@Test
	public void delayMutesTheKeys() {
		keys.press(-1);
		keys.ignoreKeys(10000L);
		assertEquals(0, keys.poll());
	}

	@Test
	public void pointerIsUpAfterTheFrameOfItsRelease() {
		// A pointer that is up reads as -1; a pointer that is down reads as x in the high 16 bits
		// and y in the low 16, here 30 << 16 | 40, and it stays readable during the poll of the
		// frame in which it was released.
		assertEquals(-1, keys.pollPointer());
		keys.touch(30, 40, true);
		keys.touch(30, 40, false);
		keys.poll();
		assertEquals(30 << 16 | 40, keys.pollPointer());
		keys.poll();
		assertEquals(-1, keys.pollPointer());
	}
}
