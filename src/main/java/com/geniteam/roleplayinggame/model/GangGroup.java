package com.geniteam.roleplayinggame.model;

/**
 * A gang group in the list of groups: its name, respect, wars won, members and message.
 */
public class GangGroup {

	private final String name;
	private final int respect;
	private final long warsWon;
	private final int memberCount;
	private final String message;

	public GangGroup(String name, int respect, long warsWon, int memberCount, String message) {
		this.name = name;
		this.respect = respect;
		this.warsWon = warsWon;
		this.memberCount = memberCount;
		this.message = message;
	}

	public String getName() { return name; }
	public int getRespect() { return respect; }
	public long getWarsWon() { return warsWon; }
	public int getMemberCount() { return memberCount; }
	public String getMessage() { return message; }
}
