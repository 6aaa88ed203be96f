package com.geniteam.roleplayinggame.model;

import java.io.Serializable;

/**
 * The signed-in user's profile; Registration starts each new account with an empty one.
 */
public class UserProfile implements Serializable {

	private static final long serialVersionUID = 1L;
}
