package com.zenlenix.missdroid.support;

/**
 * Names of the stats that a refill restores.
 */
public class StatNames {

	public static final String HEALTH = "health";
	public static final String STAMINA = "stamina";
}
