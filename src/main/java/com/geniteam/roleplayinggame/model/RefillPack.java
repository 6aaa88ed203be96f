package com.geniteam.roleplayinggame.model;

/**
 * Refill packs of one kind that the player owns: id "14" refills health, "13" stamina.
 */
public class RefillPack {

	private final String id;
	private int count;

	public RefillPack(String id, int count) {
		this.id = id;
		this.count = count;
	}

	public String getId() { return id; }
	public int getCount() { return count; }
	public void setCount(int count) { this.count = count; }
}
