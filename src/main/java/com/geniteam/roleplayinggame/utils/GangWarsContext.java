package com.geniteam.roleplayinggame.utils;

/**
 * Rules for the names and passwords that players choose.
 */
public class GangWarsContext {

	/** Letters, digits and spaces; the server checks the length. */
	public static boolean isValidName(String name) {
		return name != null && name.matches("[A-Za-z0-9 ]+") && !name.trim().equals("");
	}

	/** 6 to 20 characters. */
	public static boolean isValidPassword(String password) {
		return password != null && password.length() >= 6 && password.length() <= 20;
	}
}
