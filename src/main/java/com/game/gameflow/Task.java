/*
 * Stack entry for TaskQueue: begun on push and stepped until done, while nextState() can chain
 * another task.
 */
package com.game.gameflow;

public interface Task {

	// Public Method(s)
	public void step();
	public void begin();
	public boolean isDone();
	public byte nextState();
	
}
