package com.geniteam.roleplayinggame.model;

/**
 * An item of a promotion: an item with attack and defence, or (type 10) an amount of something
 * with a message. Its image is the one stored under imageKey.
 */
public class PromoItem {

	private final long id;
	private final int type;
	private final String name;
	private final int amount;
	private final String message;
	private final int points;
	private final int attack;
	private final int defence;
	private final String imageKey;

	public PromoItem(long id, int type, String name, int amount, String message, int points, int attack,
			int defence, String imageKey) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.amount = amount;
		this.message = message;
		this.points = points;
		this.attack = attack;
		this.defence = defence;
		this.imageKey = imageKey;
	}

	public long id() { return id; }
	public int type() { return type; }
	public String name() { return name; }
	public int amount() { return amount; }
	public String message() { return message; }
	public int points() { return points; }
	public int attack() { return attack; }
	public int defence() { return defence; }
	public String imageKey() { return imageKey; }
}
