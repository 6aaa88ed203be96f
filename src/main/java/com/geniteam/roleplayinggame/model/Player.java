/*
 * Holds the player's gang as ResponseParser.parsePlayer fills it from the server's fields;
 * parseProperties later overwrites income and upkeep. DisplayUtils keeps the live copy in
 * GameState.player up to date: each cash period it adds income less upkeep to cash, and it raises
 * energy, health and stamina by one per period up to their maxima. Refill packs set health or
 * stamina straight to its maximum. The class only holds values and checks no ranges.
 */
package com.geniteam.roleplayinggame.model;

import java.io.Serializable;

/**
 * The player's gang as the server describes it: ids, name, money, level and vitals.
 */
public class Player implements Serializable {

	/**
	 * Fixed so that a serialized Player stays readable while the field set is unchanged; changing
	 * fields incompatibly calls for a new value.
	 */
	private static final long serialVersionUID = 1L;

	private long gangId;
	/**
	 * The strings start as "" so a Player read before it is filled gives empty text, not null;
	 * parsePlayer can still store null when the server leaves a field out.
	 */
	private String name = "";
	private String friendCode = "";
	private String rank = "";
	/**
	 * Money is kept as a double; DisplayUtils.formatAmount rounds it to whole dollars with
	 * separators, so 12345.6 shows as "$12,346".
	 */
	private double cash;
	private double bankBalance;
	/**
	 * Income and upkeep are per cash period: DisplayUtils adds income minus upkeep to cash each
	 * period, so income 500 and upkeep 200 raise cash by 300, and upkeep above income lowers it.
	 */
	private double income;
	private double upkeep;
	private int level;
	private int experience;
	private int maxExperience;
	private int totalExperience;
	/**
	 * Each current value pairs with a max. DisplayUtils raises energy, health and stamina one at a
	 * time only while they are below max, but no setter here stops a value from going past it.
	 */
	private int energy;
	private int maxEnergy;
	private int health;
	private int maxHealth;
	private int stamina;
	private int maxStamina;
	private int gangSize;
	private int respectPoints;
	private int skillPoints;
	private int deathCount;
	private int killCount;
	/**
	 * Stored as a count but exposed only as yes or no, through hasFactories.
	 */
	private int factories;
	private boolean tutorialCompleted;

	public long getGangId() { return gangId; }
	public void setGangId(long gangId) { this.gangId = gangId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getFriendCode() { return friendCode; }
	public void setFriendCode(String friendCode) { this.friendCode = friendCode; }
	public String getRank() { return rank; }
	public void setRank(String rank) { this.rank = rank; }
	public double getCash() { return cash; }
	public void setCash(double cash) { this.cash = cash; }
	public double getBankBalance() { return bankBalance; }
	public void setBankBalance(double bankBalance) { this.bankBalance = bankBalance; }
	/**
	 * Returns the stored income unchanged; parseProperties resets it from each properties answer.
	 */
	public double totalIncome() { return income; }
	public void setIncome(double income) { this.income = income; }
	public double totalUpkeep() { return upkeep; }
	public void setUpkeep(double upkeep) { this.upkeep = upkeep; }
	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }
	public int getExperience() { return experience; }
	public void setExperience(int experience) { this.experience = experience; }
	public int getMaxExperience() { return maxExperience; }
	public void setMaxExperience(int maxExperience) { this.maxExperience = maxExperience; }
	public int getTotalExperience() { return totalExperience; }
	public void setTotalExperience(int totalExperience) { this.totalExperience = totalExperience; }
	public int getEnergy() { return energy; }
	public void setEnergy(int energy) { this.energy = energy; }
	public int getMaxEnergy() { return maxEnergy; }
	public void setMaxEnergy(int maxEnergy) { this.maxEnergy = maxEnergy; }
	public int getHealth() { return health; }
	public void setHealth(int health) { this.health = health; }
	public int getMaxHealth() { return maxHealth; }
	public void setMaxHealth(int maxHealth) { this.maxHealth = maxHealth; }
	public int getStamina() { return stamina; }
	public void setStamina(int stamina) { this.stamina = stamina; }
	public int getMaxStamina() { return maxStamina; }
	public void setMaxStamina(int maxStamina) { this.maxStamina = maxStamina; }
	public int getGangSize() { return gangSize; }
	public void setGangSize(int gangSize) { this.gangSize = gangSize; }
	public int getRespectPoints() { return respectPoints; }
	public void setRespectPoints(int respectPoints) { this.respectPoints = respectPoints; }
	public int getSkillPoints() { return skillPoints; }
	public void setSkillPoints(int skillPoints) { this.skillPoints = skillPoints; }
	public int getDeathCount() { return deathCount; }
	public void setDeathCount(int deathCount) { this.deathCount = deathCount; }
	public int getKillCount() { return killCount; }
	public void setKillCount(int killCount) { this.killCount = killCount; }
	/**
	 * True for any positive count: 0 gives false, 3 gives true, and a negative count gives false.
	 */
	public boolean hasFactories() { return factories > 0; }
	public void setFactories(int factories) { this.factories = factories; }
	public boolean isTutorialCompleted() { return tutorialCompleted; }
	public void setTutorialCompleted(boolean tutorialCompleted) { this.tutorialCompleted = tutorialCompleted; }
}
