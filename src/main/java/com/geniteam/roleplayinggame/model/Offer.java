package com.geniteam.roleplayinggame.model;

/**
 * An offer the player can take; its image is the one stored under its id.
 */
public class Offer {

	private final long id;
	private final String name;

	public Offer(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long id() { return id; }
	public String name() { return name; }
}
