package com.geniteam.roleplayinggame.utils;

/**
 * Names of the screens that ScreenUtils.trackScreen records.
 */
public class ScreenID {

	public static final String REGISTRATION_SUBMIT = "Registration Submit";
	public static final String REGISTRATION_DONE = "Registration Done";
	public static final String ACCOUNT_CREATED = "Account Created";
}
