/*
 * Turns the text of a server answer into maps, lists and model objects. Every public method starts
 * at root, which parses the XML and throws ServerException for unreadable text or an Exception
 * root. From there, fields collects the root's direct non-entry children by tag name, and entries
 * makes one such map per entry child. Several methods also write shared state in GameState
 * (refillPacks, totalVotes, voteWaitTime, hasMoreItems, and the player's income and upkeep) on
 * each successful parse. Numbers use Java's parse methods, so a missing or malformed number throws
 * an unchecked exception, not ServerException.
 */
package com.geniteam.roleplayinggame.net;

import com.geniteam.roleplayinggame.exceptions.ServerException;
import com.geniteam.roleplayinggame.model.GangGroup;
import com.geniteam.roleplayinggame.model.LeaderEntry;
import com.geniteam.roleplayinggame.model.Message;
import com.geniteam.roleplayinggame.model.Offer;
import com.geniteam.roleplayinggame.model.Player;
import com.geniteam.roleplayinggame.model.PromoItem;
import com.geniteam.roleplayinggame.model.Property;
import com.geniteam.roleplayinggame.model.PropertyType;
import com.geniteam.roleplayinggame.model.RefillPack;
import com.geniteam.roleplayinggame.utils.GameState;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the game server's XML answers: a <response> with one element per field, lists as repeated
 * <entry> elements; a root <Exception> throws ServerException with its message.
 */
public class ResponseParser {

	/**
	 * Any exception while building the parser or parsing the UTF-8 bytes, such as malformed XML,
	 * becomes ServerException "Unreadable answer: " plus the cause's message.
	 */
	private static Element root(String xml) throws ServerException {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
		} catch (Exception e) {
			throw new ServerException("Unreadable answer: " + e.getMessage());
		}
		// An Exception root carries the server's error text, which becomes the message, so
		// <Exception>Gang not found</Exception> throws ServerException "Gang not found".
		if (root.getTagName().equals("Exception"))
			throw new ServerException(root.getTextContent());
		return root;
	}

	/** The text of each child element that isn't an entry. */
	private static HashMap<String, String> fields(Element parent) {
		// Only direct children are read, and getTextContent joins all text beneath each one, so
		// nested markup is flattened; a repeated tag keeps its last value.
		HashMap<String, String> fields = new HashMap<String, String>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && !n.getNodeName().equals("entry"))
				fields.put(n.getNodeName(), n.getTextContent());
		return fields;
	}

	private static List<HashMap<String, String>> entries(Element root) {
		List<HashMap<String, String>> entries = new ArrayList<HashMap<String, String>>();
		// Each entry becomes its own map of its direct children, and the list keeps document
		// order; an entry nested inside an entry is skipped by fields.
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals("entry"))
				entries.add(fields((Element) n));
		return entries;
	}

	/** All the answer's fields, status and result among them. */
	public static HashMap<String, String> parseFields(String xml) throws ServerException {
		HashMap<String, String> fields = fields(root(xml));
		// status and result default to "" so that parse and parseResult can call equals without a
		// null check; an answer with only <result>ok</result> gives status "".
		if (!fields.containsKey("status"))
			fields.put("status", "");
		if (!fields.containsKey("result"))
			fields.put("result", "");
		return fields;
	}

	/** Status and result. */
	public static String[] parse(String xml) throws ServerException {
		HashMap<String, String> fields = parseFields(xml);
		return new String[] { fields.get("status"), fields.get("result") };
	}

	/** "success", or the server's message. */
	public static String parseResult(String xml) throws ServerException {
		String[] answer = parse(xml);
		// Any status other than "success" returns the result text, which is "" when the server
		// sent none; <status>fail</status><result>Not enough cash</result> gives "Not enough
		// cash".
		return answer[0].equals("success") ? "success" : answer[1];
	}

	public static String parseVoteResult(String xml) throws ServerException {
		return parseResult(xml);
	}

	/** The player's gang; also sets GameState.refillPacks to the packs it owns. */
	public static Player parsePlayer(String xml) throws ServerException {
		Element root = root(xml);
		HashMap<String, String> f = fields(root);
		Player p = new Player();
		// Every field below must be present and well formed. The first bad one throws before
		// GameState is touched, because refillPacks is replaced only after all the setters.
		p.setGangId(Long.parseLong(f.get("gangId")));
		p.setName(f.get("name"));
		p.setFriendCode(f.get("friendCode"));
		p.setRank(f.get("rank"));
		p.setCash(Double.parseDouble(f.get("cash")));
		p.setBankBalance(Double.parseDouble(f.get("bankBalance")));
		p.setIncome(Double.parseDouble(f.get("income")));
		p.setUpkeep(Double.parseDouble(f.get("upkeep")));
		p.setLevel(Integer.parseInt(f.get("level")));
		p.setExperience(Integer.parseInt(f.get("experience")));
		p.setMaxExperience(Integer.parseInt(f.get("maxExperience")));
		p.setTotalExperience(Integer.parseInt(f.get("totalExperience")));
		p.setEnergy(Integer.parseInt(f.get("energy")));
		p.setMaxEnergy(Integer.parseInt(f.get("maxEnergy")));
		p.setHealth(Integer.parseInt(f.get("health")));
		p.setMaxHealth(Integer.parseInt(f.get("maxHealth")));
		p.setStamina(Integer.parseInt(f.get("stamina")));
		p.setMaxStamina(Integer.parseInt(f.get("maxStamina")));
		p.setGangSize(Integer.parseInt(f.get("gangSize")));
		p.setRespectPoints(Integer.parseInt(f.get("respectPoints")));
		p.setSkillPoints(Integer.parseInt(f.get("skillPoints")));
		p.setDeathCount(Integer.parseInt(f.get("deathCount")));
		p.setKillCount(Integer.parseInt(f.get("killCount")));
		p.setFactories(Integer.parseInt(f.get("factories")));
		p.setTutorialCompleted(Boolean.parseBoolean(f.get("tutorialCompleted")));
		// A fresh map replaces the old one on each call, so packs missing from this answer
		// disappear; entries are keyed by packId and a repeated packId keeps the last count.
		GameState.refillPacks = new HashMap<String, RefillPack>();
		for (HashMap<String, String> pack : entries(root))
			GameState.refillPacks.put(pack.get("packId"),
					new RefillPack(pack.get("packId"), Integer.parseInt(pack.get("count"))));
		return p;
	}

	/** Status, then the balance. */
	public static List<String> parseBankInfo(String xml) throws ServerException {
		String[] answer = parse(xml);
		List<String> info = new ArrayList<String>();
		info.add(answer[0]);
		// Only a "success" status adds the second element, so the list has one element on failure
		// and two on success; callers must check before reading index 1.
		if (answer[0].equals("success"))
			info.add(answer[1]);
		return info;
	}

	/** "success", the new cash and the new balance; or only the server's message. */
	public static List<String> parseTransaction(String xml, byte transactionType) throws ServerException {
		HashMap<String, String> f = parseFields(xml);
		List<String> result = new ArrayList<String>();
		// On success cash and bankBalance pass through as text and are null if the answer lacks
		// them. On failure the list holds only the message, so its size tells the two cases apart.
		if (f.get("status").equals("success")) {
			result.add("success");
			result.add(f.get("cash"));
			result.add(f.get("bankBalance"));
		} else
			result.add(f.get("result"));
		return result;
	}

	/** The contestants; also sets GameState.totalVotes and voteWaitTime. */
	public static List<LeaderEntry> parseLeaderBoard(String xml) throws ServerException {
		Element root = root(xml);
		HashMap<String, String> f = fields(root);
		// Both GameState values are set before the entries are read, so they change even when a
		// later entry fails to parse.
		GameState.totalVotes = Integer.parseInt(f.get("totalVotes"));
		GameState.voteWaitTime = Integer.parseInt(f.get("voteWaitTime"));
		List<LeaderEntry> board = new ArrayList<LeaderEntry>();
		for (HashMap<String, String> e : entries(root)) {
			// Only name and level come from each entry.
			LeaderEntry entry = new LeaderEntry();
			entry.setName(e.get("name"));
			entry.setLevel(Integer.parseInt(e.get("level")));
			board.add(entry);
		}
		return board;
	}

	public static HashMap<String, String> parseAddToHitlist(String xml) throws ServerException {
		// The hit list, punch, fight and suicide attack answers come back as the raw field map,
		// with status and result always present; callers read any other keys themselves.
		return parseFields(xml);
	}

	public static HashMap<String, String> parsePunch(String xml) throws ServerException {
		return parseFields(xml);
	}

	public static HashMap<String, String> parseFight(String xml, boolean isFight) throws ServerException {
		return parseFields(xml);
	}

	public static HashMap<String, String> parseSuicideAttack(String xml) throws ServerException {
		return parseFields(xml);
	}

	/** The fight list's gangs, each entry's fields: gangId, name, level, bounty, attackedYou. */
	public static List<HashMap<String, String>> parseFightList(String xml) throws ServerException {
		// Each gang stays a raw map of text values, so a number such as bounty must be parsed by
		// the caller.
		return entries(root(xml));
	}

	/** The properties with the counts the gang owns; also sets the player's income and upkeep. */
	public static List<Property> parseProperties(String xml) throws ServerException {
		Element root = root(xml);
		HashMap<String, String> f = fields(root);
		// Needs GameState.player to be set already. It writes income and upkeep before building
		// the list, so they change even if an entry fails.
		GameState.player.setIncome(Double.parseDouble(f.get("income")));
		GameState.player.setUpkeep(Double.parseDouble(f.get("upkeep")));
		List<Property> properties = new ArrayList<Property>();
		// type must be the exact enum name, such as "DEVELOPED"; any other text, or a missing
		// type, makes valueOf throw.
		for (HashMap<String, String> e : entries(root))
			properties.add(new Property(Long.parseLong(e.get("id")), e.get("name"), PropertyType.valueOf(e.get("type")),
					Double.parseDouble(e.get("price")), Double.parseDouble(e.get("income")),
					Integer.parseInt(e.get("count")), e.get("imageUrl"), Boolean.parseBoolean(e.get("available"))));
		return properties;
	}

	/** The gang's messages, newest first; also sets GameState.hasMoreItems. */
	public static List<Message> parseMessages(String xml) throws ServerException {
		Element root = root(xml);
		// A missing hasMore field reads as false, because Boolean.parseBoolean returns true only
		// for "true" in any case.
		GameState.hasMoreItems = Boolean.parseBoolean(fields(root).get("hasMore"));
		List<Message> messages = new ArrayList<Message>();
		for (HashMap<String, String> e : entries(root))
			messages.add(new Message(Long.parseLong(e.get("id")), e.get("sender"), e.get("body"), e.get("text")));
		return messages;
	}

	public static List<GangGroup> parseGangGroups(String xml) throws ServerException {
		List<GangGroup> groups = new ArrayList<GangGroup>();
		for (HashMap<String, String> e : entries(root(xml)))
			groups.add(new GangGroup(e.get("name"), Integer.parseInt(e.get("respect")),
					Long.parseLong(e.get("warsWon")), Integer.parseInt(e.get("memberCount")), e.get("message")));
		return groups;
	}

	public static List<LeaderEntry> parseGangMembers(String xml) throws ServerException {
		List<LeaderEntry> members = new ArrayList<LeaderEntry>();
		for (HashMap<String, String> e : entries(root(xml))) {
			LeaderEntry member = new LeaderEntry();
			// Unlike parseLeaderBoard, this reads all six fields, so each entry must carry id,
			// level and gender as numbers.
			member.setId(Long.parseLong(e.get("id")));
			member.setName(e.get("name"));
			member.setLevel(Integer.parseInt(e.get("level")));
			member.setRank(e.get("rank"));
			member.setGender(Integer.parseInt(e.get("gender")));
			member.setFighter(Boolean.parseBoolean(e.get("fighter")));
			members.add(member);
		}
		return members;
	}

	/** The items of the promotions; the answer's category and voteCost are among its fields. */
	public static List<PromoItem> parsePromotions(String xml) throws ServerException {
		List<PromoItem> items = new ArrayList<PromoItem>();
		// Only entry fields build each PromoItem; the answer's own fields, such as category and
		// voteCost, are not read here.
		for (HashMap<String, String> e : entries(root(xml)))
			items.add(new PromoItem(Long.parseLong(e.get("id")), Integer.parseInt(e.get("type")), e.get("name"),
					Integer.parseInt(e.get("amount")), e.get("message"), Integer.parseInt(e.get("points")),
					Integer.parseInt(e.get("attack")), Integer.parseInt(e.get("defence")), e.get("imageKey")));
		return items;
	}

	public static List<Offer> parseOffers(String xml) throws ServerException {
		List<Offer> offers = new ArrayList<Offer>();
		for (HashMap<String, String> e : entries(root(xml)))
			offers.add(new Offer(Long.parseLong(e.get("id")), e.get("name")));
		return offers;
	}
}
