package com.geniteam.roleplayinggame.model;

/**
 * Health gained on this device since the server last counted it; sent with each fight action and
 * set back to 0 once the server has it.
 */
public class PendingStats {

	private int counter;

	public int getHealthDelta() { return counter; }
	public void setCounter(int counter) { this.counter = counter; }
}
