/*
 * Holds only constants: the EVENT_ values name events, and the PARAM_ values name the item type
 * and item name parameters passed with them.
 */
package com.geniteam.roleplayinggame.utils;

/**
 * Names of the events and their parameters that ScreenUtils.logEvent records.
 */
public class EventNames {

	public static final String EVENT_WEAPON_BUY = "Weapon Buy";
	public static final String EVENT_WEAPON_SELL = "Weapon Sell";
	public static final String EVENT_PROPERTY_BUY = "Property Buy";
	public static final String EVENT_PROPERTY_SELL = "Property Sell";
	/**
	 * The Guide variants are different strings from the plain buy events, so the two kinds are
	 * recorded apart.
	 */
	public static final String EVENT_GUIDE_WEAPON_BUY = "Guide Weapon Buy";
	public static final String EVENT_GUIDE_PROPERTY_BUY = "Guide Property Buy";
	public static final String EVENT_ITEM_PURCHASE = "Item Purchase";
	public static final String PARAM_ITEM_TYPE = "Item Type";
	public static final String PARAM_ITEM_NAME = "Item Name";
}
