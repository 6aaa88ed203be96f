package com.geniteam.roleplayinggame.model;

/**
 * The gang war the player is taking part in.
 */
public class War {

	private long id;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
}
