package com.zenlenix.missdroid.support;

/**
 * Checks the form of an e-mail address.
 */
public class EmailValidator {

	public static boolean isValid(String email) {
		return email != null && email.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
	}
}
