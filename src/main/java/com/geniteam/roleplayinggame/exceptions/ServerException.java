package com.geniteam.roleplayinggame.exceptions;

/**
 * Thrown when the game server can't be reached or answers with an <Exception>.
 */
public class ServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServerException(String message) {
		super(message);
	}
}
