package com.geniteam.roleplayinggame.utils;

/**
 * Settings of the gang war in progress.
 */
public class WarSettings {

	public static int warType = 0;
}
