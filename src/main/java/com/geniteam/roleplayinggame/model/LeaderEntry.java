/*
 * Holds one gang for a ranking or member list. parseLeaderBoard fills only name and level, so id,
 * rank, gender and fighter keep their defaults there (0, "", 0, false). parseGangMembers sets all
 * six fields from each entry.
 */
package com.geniteam.roleplayinggame.model;

/**
 * One gang in a ranking or member list.
 */
public class LeaderEntry {

	private long id;
	private String name = "";
	private int level;
	private String rank = "";
	private int gender;
	private boolean fighter;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }
	public String getRank() { return rank; }
	public void setRank(String rank) { this.rank = rank; }
	public int getGender() { return gender; }
	public void setGender(int gender) { this.gender = gender; }
	public boolean isFighter() { return fighter; }
	public void setFighter(boolean fighter) { this.fighter = fighter; }
}
