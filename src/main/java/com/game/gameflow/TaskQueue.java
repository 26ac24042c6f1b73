package com.game.gameflow;

/**
 * Stack of task indices; only the top task is stepped on each call.
 */
public final class TaskQueue {

	// MEMBER VARIABLES \\
	private int[] stack;
	private Task[] tasks;
	private int capacity = 20;
	private int size;

	// CONSTRUCTOR(S) \\
	public TaskQueue(int capacity) {
		// Always sized by the field value 20; the constructor argument is not used.
		stack = new int[this.capacity];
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
		int top = size - 1;
		if (!tasks[stack[top]].isDone()) {
			tasks[stack[top]].step();
			byte next = tasks[stack[top]].nextState();
			if (next != -1) {
				push(next);
			}
		}
		// Popping a finished top task also drops any task it just pushed above it, since that one
		// is at index size - 1.
		if (tasks[stack[top]].isDone()) {
			// decrease the size of the stack
			for (; top < size - 1; top++) {
				stack[top] = stack[top + 1];
			}
			size--;
		}
	}

	public final void push(int taskIndex) {
		// put the task in the stack
		stack[size++] = taskIndex;
		// begin() runs on push, before the task's first step().
		tasks[taskIndex].begin();
	}
}
