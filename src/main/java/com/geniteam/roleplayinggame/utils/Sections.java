package com.geniteam.roleplayinggame.utils;

/**
 * The sections of the game that ScreenUtils.openSection opens from the Dashboard.
 */
public class Sections {

	public static final int jobs = 1;
	public static final int weapons = 2;
	public static final int properties = 3;
	public static final int fight = 4;
	public static final int recruit = 5;
	public static final int hitlist = 6;
	public static final int godfather = 7;
}
