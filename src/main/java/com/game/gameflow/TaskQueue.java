package com.game.gameflow;

/**
 * Stack of task indices; only the top task is stepped on each call.
 */
public final class TaskQueue {

	// MEMBER VARIABLES \\
	private int[] queue;
	private Task[] tasks;
	private int capacity = 20;
	private int size;

	// CONSTRUCTOR(S) \\
	public TaskQueue(int capacity) {
		// Always sized by the field value 20; the constructor argument is not used.
		queue = new int[this.capacity];
		size = 0;
	}

	// ACCESSORS \\
	public final void setTasks(Task[] tasks) {
		this.tasks = tasks;
	}

	// PUBLIC METHODS \\
	public final void processQueue() {
		if (size == 0) {
			return;
		}
		// top of the stack
		int i = size - 1;
		if (!tasks[queue[i]].isDone()) {
			tasks[queue[i]].step();
			byte next = tasks[queue[i]].nextState();
			if (next != -1) {
				enqueue(next);
			}
		}
		// Popping a finished top task also drops any task it just pushed above it, since that one
		// is at index size - 1.
		if (tasks[queue[i]].isDone()) {
			// decrease the size of the stack
			for (; i < size - 1; i++) {
				queue[i] = queue[i + 1];
			}
			size--;
		}
	}

	public final void enqueue(int i) {
		// put the task in the stack
		queue[size++] = i;
		// start2() runs on push, before the task's first step().
		tasks[i].start2();
	}
}
