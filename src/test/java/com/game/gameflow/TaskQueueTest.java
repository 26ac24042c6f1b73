/*
 * Checks the task stack kept by TaskQueue. Only the top task is stepped. A state that a task
 * returns from nextState is pushed above it, or replaces it once it is done, and a finished task
 * is popped to reveal the one below.
 */
package com.game.gameflow;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TaskQueueTest {
	static class Probe implements Task {
		int steps, starts;
		boolean done, endOnStep;
		byte push = -1;

		public void step() {
			steps++;
			done = endOnStep;
		}

		public void begin() {
			starts++;
			done = false;
		}

		public boolean isDone() {
			return done;
		}

		/**
		 * Hands out the pushed state once and then -1, so each push request reaches the queue a
		 * single time.
		 */
		public byte nextState() {
			byte next = push;
			push = -1;
			return next;
		}
	}

	private final Probe a = new Probe(), b = new Probe();
	private final TaskQueue queue = new TaskQueue(20);

	{
		queue.setTasks(new Task[] { a, b });
		// Every test starts with task a already on the stack.
		queue.push(0);
	}

	@Test
	public void aRunningTaskKeepsItsPlaceUnderWhatItPushes() {
		a.push = 1;
		queue.processQueue();
		assertEquals(1, b.starts);
		queue.processQueue();
		assertEquals(1, a.steps);
		assertEquals(1, b.steps);
		b.endOnStep = true;
		queue.processQueue(); // b ends and is popped: a is on top again
		queue.processQueue();
		assertEquals(2, a.steps);
	}

	@Test
	public void aFinishedTaskIsReplacedByWhatItPushed() {
		a.push = 1;
		a.endOnStep = true;
		queue.processQueue();
		b.endOnStep = true;
		queue.processQueue(); // b ends with nothing below it
		queue.processQueue();
		assertEquals(1, a.steps);
		assertEquals(1, b.steps);
	}

	@Test
	public void onlyTheTopTaskIsStepped() {
		queue.push(1);
		queue.processQueue();
		queue.processQueue();
		assertEquals(0, a.steps);
		assertEquals(2, b.steps);
		// a was begun when it was pushed, even though b, pushed over it, took every step.
		assertEquals(1, a.starts);
	}
}
