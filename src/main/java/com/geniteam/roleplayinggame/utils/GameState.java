package com.geniteam.roleplayinggame.utils;

import com.geniteam.roleplayinggame.model.PendingStats;
import com.geniteam.roleplayinggame.model.Player;
import com.geniteam.roleplayinggame.model.Property;
import com.geniteam.roleplayinggame.model.RefillPack;
import com.geniteam.roleplayinggame.model.UserProfile;
import com.geniteam.roleplayinggame.model.War;

import java.util.HashMap;
import java.util.List;

/**
 * The game's state while the app runs: the player's gang and what the screens share.
 */
public class GameState {

	/** The player's gang, loaded by StartGame. */
	public static Player player = null;
	public static UserProfile userProfile = null;
	public static Object cachedItems = null;
	public static Object cachedDetails = null;
	public static Object pendingData = null;
	public static PendingStats pendingStats = new PendingStats();
	public static List<Property> properties = null;
	/** The counts that the buy dialog offers. */
	public static List<String> itemCountOptions = null;
	public static boolean hasMoreItems = false;
	public static int totalVotes = 0;
	/** Minutes until the next vote, as a negative number. */
	public static int voteWaitTime = 0;
	public static War currentWar = null;
	public static String statusInfo = null;
	/** Refill packs by pack id: "14" health, "13" stamina. */
	public static HashMap<String, RefillPack> refillPacks = new HashMap<String, RefillPack>();
	public static boolean healthOfferActive = false;
	public static boolean staminaOfferActive = false;
}
