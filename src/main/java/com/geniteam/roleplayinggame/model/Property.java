/*
 * Holds one property that ResponseParser.parseProperties read from a properties answer. Every
 * field is final and set once by the constructor, so a changed count or price needs a new
 * Property.
 */
package com.geniteam.roleplayinggame.model;

/**
 * A property that the player owns or can buy.
 */
public class Property {

	private final long id;
	private final String name;
	private final PropertyType type;
	private final double price;
	private final double income;
	/**
	 * Read from each entry's count field, the number of this property that the gang owns.
	 */
	private final int count;
	private final String imageUrl;
	private final boolean available;

	public Property(long id, String name, PropertyType type, double price, double income, int count,
			String imageUrl, boolean available) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.price = price;
		this.income = income;
		this.count = count;
		this.imageUrl = imageUrl;
		this.available = available;
	}

	public long id() { return id; }
	public String name() { return name; }
	public PropertyType type() { return type; }
	public double price() { return price; }
	public double income() { return income; }
	public int count() { return count; }
	public String imageUrl() { return imageUrl; }
	public boolean isAvailable() { return available; }
}
