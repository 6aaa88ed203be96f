/*
 * GameServer: a small in-memory STAND-IN for the game's web server. It is not the real server and
 * shares no code with it; it follows the protocol of the game's pages so that the client and its tests have
 * something to talk to. Every answer is computed from the request and the game kept in memory.
 *
 * Run alone:   java stubs/GameServer.java 8080
 * In tests:    GameServer s = GameServer.start(0); ... s.port() ... s.stop();
 *
 * Adding a page: write a method "String name(Map<String,String> p) throws Fault" using the helpers
 * (gangOf, success, failure, respond, fields, entry, playerFields) and register it in the constructor.
 * Pages run under one lock (the server object), so they may read and change the game freely.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class GameServer {

	/** A page of the server: computes the XML answer from the form parameters. */
	public interface Page {
		String answer(Map<String, String> params) throws Fault;
	}

	/** A server fault: its message becomes the root {@code <Exception>} element. */
	public static class Fault extends Exception {
		private static final long serialVersionUID = 1L;

		public Fault(String message) {
			super(message);
		}
	}

	/** One player's gang, as the server keeps it. */
	public static class Gang {
		public long id;
		public String device, name, email, password, friendCode, rank;
		public double cash, bankBalance, income, upkeep;
		public int level, experience, maxExperience, totalExperience, energy, maxEnergy, health, maxHealth,
				stamina, maxStamina, gangSize, respectPoints, skillPoints, deathCount, killCount, factories;
		public boolean tutorialCompleted, registered;
		public Map<String, Integer> packs = new LinkedHashMap<>();
		/** The bounty on this gang's head, from the hitlist. */
		public double bounty;
		/** The gang's army (null: none); contest votes it got; when it last voted (ms, 0 never). */
		public String army, armyCode;
		public int votes;
		public long lastVote;
		/** The gang that this gang last attacked (0: none); how many of each catalogue property it owns, by id. */
		public long lastTarget;
		public Map<Long, Integer> properties = new HashMap<>();
		/** Messages to the gang, newest first: id, sender, body, when written (ms). */
		public List<Object[]> messages = new ArrayList<>();
	}

	private final Map<String, Page> pages = new HashMap<>();
	private final Map<Long, Gang> gangs = new LinkedHashMap<>();
	private final List<String> crashReports = new ArrayList<>();
	private long nextId = 1001;
	private HttpServer http;

	public GameServer() {
		pages.put("login.aspx", this::login);
		pages.put("registerUser.aspx", this::registerUser);
		pages.put("gw_loggame.aspx", this::logGame);
		pages.put("addToHitlist.aspx", this::addToHitlist);
		pages.put("punchOnFace.aspx", this::punchOnFace);
		pages.put("doFights.aspx", this::doFights);
		pages.put("fightBack.aspx", this::doFights);
		pages.put("suicideAttack.aspx", this::suicideAttack);
		pages.put("useRefillPack.aspx", this::useRefillPack);
		pages.put("getBankInfo.aspx", this::getBankInfo);
		pages.put("depositCash.aspx", this::depositCash);
		pages.put("withdrawCash.aspx", this::withdrawCash);
		pages.put("createArmy.aspx", this::createArmy);
		pages.put("specialLeaderBoard.aspx", this::specialLeaderBoard);
		pages.put("castVote.aspx", this::castVote);
		pages.put("getFightList.aspx", this::getFightList);
		pages.put("getProperties.aspx", this::getProperties);
		pages.put("buyProperty.aspx", p -> tradeProperty(p, 1));
		pages.put("sellProperty.aspx", p -> tradeProperty(p, -1));
		pages.put("getMessages.aspx", this::getMessages);
		pages.put("getGangGroups.aspx", this::getGangGroups);
		pages.put("getGangMembers.aspx", this::getGangMembers);
		pages.put("getPromotions.aspx", this::getPromotions);
		pages.put("getOffers.aspx", this::getOffers);
	}

	// ---- API for tests and main ----

	/** Starts a server on 127.0.0.1:port (0 = a free port). */
	public static GameServer start(int port) throws IOException {
		GameServer s = new GameServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] a) throws IOException {
		GameServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
		System.out.println("GameServer (stand-in) listening on http://127.0.0.1:" + s.port() + "/");
	}

	public synchronized Gang gang(long id) {
		return gangs.get(id);
	}

	public synchronized Gang gangByName(String name) {
		for (Gang g : gangs.values())
			if (g.name.equalsIgnoreCase(name))
				return g;
		return null;
	}

	public synchronized List<String> crashReports() {
		return new ArrayList<>(crashReports);
	}

	/** Creates a new guest gang for a device. */
	public synchronized Gang addGang(String device) {
		Gang g = new Gang();
		g.id = nextId++;
		g.device = device;
		g.name = "Guest" + g.id;
		g.email = "";
		g.password = "";
		g.friendCode = String.format("FC%05d", g.id % 100000);
		g.rank = "1";
		g.level = 1;
		g.cash = 2000;
		g.maxExperience = 100;
		g.energy = g.maxEnergy = 10;
		g.health = g.maxHealth = 100;
		g.stamina = g.maxStamina = 10;
		g.gangSize = 1;
		g.respectPoints = 10;
		g.tutorialCompleted = false;
		g.packs.put("14", 1);
		g.packs.put("13", 1);
		gangs.put(g.id, g);
		return g;
	}

	// ---- pages ----

	private String login(Map<String, String> p) throws Fault {
		String eid = p.getOrDefault("eid", "").trim();
		Gang found = null;
		for (Gang g : gangs.values()) {
			if (eid.isEmpty() ? g.device.equals(p.getOrDefault("imeiNumber", ""))
					: g.registered && g.email.equalsIgnoreCase(eid) && g.password.equals(p.get("password"))) {
				found = g;
				break;
			}
		}
		if (found == null) {
			if (!eid.isEmpty())
				return failure("Invalid email or password");
			found = addGang(p.getOrDefault("imeiNumber", ""));
		}
		StringBuilder packs = new StringBuilder();
		for (Map.Entry<String, Integer> e : found.packs.entrySet())
			if (e.getValue() > 0)
				packs.append(entry("packId", e.getKey(), "count", String.valueOf(e.getValue())));
		return respond("success", String.valueOf(found.id), playerFields(found) + packs);
	}

	private String registerUser(Map<String, String> p) throws Fault {
		Gang me = gangOf(p);
		String email = p.getOrDefault("eid", "").trim();
		String name = p.getOrDefault("name", "").trim().replace("''", "'");
		for (Gang g : gangs.values())
			if (g != me && g.registered && !email.isEmpty() && g.email.equalsIgnoreCase(email))
				return failure("The email is already taken");
		for (Gang g : gangs.values())
			if (g != me && g.name.equalsIgnoreCase(name))
				return failure("duplicate_name");
		if (!name.matches("[\\p{L}\\p{Nd} ]{3,15}"))
			return failure("Invalid Name Value.");
		me.name = name;
		me.email = email;
		me.password = p.getOrDefault("password", "");
		me.registered = true;
		return success("success");
	}

	private String logGame(Map<String, String> p) {
		crashReports.add(p.getOrDefault("gangId", "") + ":" + p.getOrDefault("PackageName", ""));
		return success("success");
	}

	/*
	 * Fight actions act on the gang "targetId"; a dead target (health 0) can't be acted on. The rules:
	 * - Adding to the hitlist pays a bounty of 1000 x the target's level from cash; result = the cash left.
	 * - Punch, fight and fight back first add the health the client gained since ("healthDelta", up to the
	 *   maximum), then cost the attacker 1 stamina (none left: failure).
	 * - A punch deals 5 + 2 x level damage and gains 2 experience.
	 * - In a fight (and fight back) each side deals 10 + 5 x level + health / 10 damage, from the health
	 *   before the exchange. The attacker wins when it deals at least what it takes: it gains 10 x the
	 *   target's level experience and a tenth of the target's cash (whole dollars); a loss gains 1.
	 * - A suicide attack costs no stamina: the attacker dies and deals its health + 10 x level damage.
	 * - A gang at 0 health is killed (its deathCount and the other side's killCount grow); below 20 it is
	 *   hospitalized: targetStatus 2 killed, 1 hospitalized, else 0.
	 * - Experience reaching the level's maximum (100 x level) raises the level and gives 5 skill points.
	 */
	private String addToHitlist(Map<String, String> p) throws Fault {
		Gang me = gangOf(p), target = targetOf(p);
		double bounty = 1000.0 * target.level;
		if (me.cash < bounty)
			return failure("You do not have enough cash for the bounty.");
		me.cash -= bounty;
		target.bounty += bounty;
		tell(target, me, "put a bounty of $" + money(bounty) + " on you");
		return success(money(me.cash));
	}

	private String punchOnFace(Map<String, String> p) throws Fault {
		Gang me = gangOf(p), target = targetOf(p);
		String refused = startAttack(me, target, p);
		if (refused != null)
			return refused;
		int status = hurt(me, target, 5 + 2 * me.level);
		tell(target, me, "punched you in the face");
		return respond("success", "punched", fields("targetStatus", status) + gainExperience(me, 2));
	}

	private String doFights(Map<String, String> p) throws Fault {
		Gang me = gangOf(p), target = targetOf(p);
		String refused = startAttack(me, target, p);
		if (refused != null)
			return refused;
		int toTarget = 10 + 5 * me.level + me.health / 10, toMe = 10 + 5 * target.level + target.health / 10;
		boolean won = toTarget >= toMe;
		double cash = won ? Math.floor(target.cash / 10) : 0;
		target.cash -= cash;
		me.cash += cash;
		hurt(target, me, toMe);
		int status = hurt(me, target, toTarget);
		tell(target, me, won ? "beat you in a fight" : "lost a fight to you");
		return respond("success", won ? "won" : "lost", fields("targetStatus", status, "damageToUser", toMe,
				"damageToTarget", toTarget, "cashGained", money(cash), "deathCount", me.deathCount, "killCount",
				me.killCount, "powerupstatus", "No", "powerupreason", "No weapon was won in this fight.")
				+ gainExperience(me, won ? 10 * target.level : 1));
	}

	private String suicideAttack(Map<String, String> p) throws Fault {
		Gang me = gangOf(p), target = targetOf(p);
		if (target.health == 0)
			return failure(target.name + " is already dead.");
		int damage = me.health + 10 * me.level;
		me.health = 0;
		me.lastTarget = target.id;
		me.deathCount++;
		tell(target, me, "blew up beside you");
		return respond("success", "exploded", fields("targetStatus", hurt(me, target, damage)));
	}

	/** Uses one of the gang's packs ("14" health, "13" stamina): the stat is full; result = the count left. */
	private String useRefillPack(Map<String, String> p) throws Fault {
		Gang me = gangOf(p);
		String packId = p.getOrDefault("packId", "");
		int count = me.packs.getOrDefault(packId, 0);
		if (count <= 0)
			return failure("You have no such refill pack.");
		me.packs.put(packId, count - 1);
		if (packId.equals("14"))
			me.health = me.maxHealth;
		else
			me.stamina = me.maxStamina;
		return success(String.valueOf(count - 1));
	}

	/** Adds the client's health gain and takes 1 stamina; a failure answer when the attack can't be, else null. */
	private static String startAttack(Gang me, Gang target, Map<String, String> p) {
		if (target.health == 0)
			return failure(target.name + " is already dead.");
		if (me.stamina == 0)
			return failure("You have no stamina left.");
		me.health = Math.min(me.maxHealth, me.health + Integer.parseInt(p.getOrDefault("healthDelta", "0")));
		me.stamina--;
		me.lastTarget = target.id;
		return null;
	}

	/** Takes the damage from the victim's health: 2 when it dies of it, 1 when left below 20, else 0. */
	private static int hurt(Gang by, Gang to, int damage) {
		to.health = Math.max(0, to.health - damage);
		if (to.health > 0)
			return to.health < 20 ? 1 : 0;
		to.deathCount++;
		by.killCount++;
		return 2;
	}

	/** Adds experience, raising the level while it reaches the maximum; the answer's experience fields. */
	private static String gainExperience(Gang g, int gained) {
		g.experience += gained;
		g.totalExperience += gained;
		while (g.experience >= g.maxExperience) {
			g.experience -= g.maxExperience;
			g.level++;
			g.maxExperience = 100 * g.level;
			g.skillPoints += 5;
		}
		return fields("experienceGained", gained, "level", g.level, "myExperience", g.experience, "maxExperience",
				g.maxExperience, "skillPoints", g.skillPoints);
	}

	/** The result is the gang's bank balance. */
	private String getBankInfo(Map<String, String> p) throws Fault {
		return success(money(gangOf(p).bankBalance));
	}

	private String depositCash(Map<String, String> p) throws Fault {
		return moveCash(p, "cashToDeposit", 1);
	}

	private String withdrawCash(Map<String, String> p) throws Fault {
		return moveCash(p, "cashToWithdraw", -1);
	}

	/** Moves the amount from cash to the bank (direction 1) or back (-1); more than the gang holds is refused. */
	private String moveCash(Map<String, String> p, String param, int direction) throws Fault {
		Gang g = gangOf(p);
		double amount;
		try {
			amount = Double.parseDouble(p.getOrDefault(param, ""));
		} catch (NumberFormatException e) {
			amount = Double.NaN;
		}
		if (!(amount > 0))
			return failure("Invalid amount");
		if (amount > (direction > 0 ? g.cash : g.bankBalance))
			return failure(direction > 0 ? "You do not have that much cash"
					: "You do not have that much in the bank");
		g.cash -= direction * amount;
		g.bankBalance += direction * amount;
		return success(money(amount), "cash", money(g.cash), "bankBalance", money(g.bankBalance));
	}

	/** GET images/KEY.png: an 8x8 PNG of one colour, taken from the key. */
	private static byte[] image(String key) throws IOException {
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64; i++)
			img.setRGB(i % 8, i / 8, Color.HSBtoRGB((key.hashCode() & 0xff) / 256f, 0.6f, 0.8f));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		return png.toByteArray();
	}

	/** Creates the gang's army for its respect points, unless the name is taken or the points fall short. */
	private String createArmy(Map<String, String> p) throws Fault {
		Gang me = gangOf(p);
		String name = p.getOrDefault("armyName", "").trim();
		int required = Integer.parseInt(p.getOrDefault("requiredRespectPoints", "0").trim());
		for (Gang g : gangs.values())
			if (name.equalsIgnoreCase(g.army))
				return failure("The army name " + name + " is already taken");
		if (me.respectPoints < required)
			return failure("You need " + required + " respect points to create an army, you have "
					+ me.respectPoints);
		me.army = name;
		me.armyCode = p.getOrDefault("secretCode", "").replace("''", "'");
		me.respectPoints -= required;
		return success("success");
	}

	/** Minutes the gang must still wait before it votes again; -1 when it may vote. */
	private static int minutesToVote(Gang g) {
		long left = g.lastVote + 60 * 60000L - System.currentTimeMillis();
		return g.lastVote == 0 || left <= 0 ? -1 : (int) (left / 60000);
	}

	/** All votes cast, the voter's wait (negative minutes), and the contestants with the most votes. */
	private String specialLeaderBoard(Map<String, String> p) throws Fault {
		Gang me = gangOf(Map.of("gangId", p.getOrDefault("GangID", "")));
		int total = 0;
		List<Gang> board = new ArrayList<>();
		for (Gang g : gangs.values()) {
			total += g.votes;
			if (g.votes > 0)
				board.add(g);
		}
		board.sort((a, b) -> b.votes - a.votes);
		StringBuilder entries = new StringBuilder();
		int limit = Integer.parseInt(p.getOrDefault("GangLimitSize", "10"));
		for (Gang g : board.subList(0, Math.min(board.size(), limit)))
			entries.append(entry("name", g.name, "level", g.level));
		if (board.isEmpty())
			entries.append(entry("name", "NULL", "level", 0)); // no result yet
		return respond("success", "",
				fields("totalVotes", total, "voteWaitTime", -Math.max(0, minutesToVote(me))) + entries);
	}

	/**
	 * A vote for the gang with the friend code; a voter waits 60 minutes between votes, unless it spends
	 * respectPoints (more than 0) on a godfather vote.
	 */
	private String castVote(Map<String, String> p) throws Fault {
		Gang me = gangOf(p);
		String code = p.getOrDefault("candidateFriendCode", "").trim();
		Gang candidate = null;
		for (Gang g : gangs.values())
			if (g.friendCode.equalsIgnoreCase(code))
				candidate = g;
		if (candidate == null)
			return failure("No gang has the friend code " + code);
		int respectPoints = Math.max(0, Integer.parseInt(p.getOrDefault("respectPoints", "0").trim()));
		if (respectPoints > me.respectPoints)
			return failure("A godfather vote costs " + respectPoints + " respect points, you have "
					+ me.respectPoints);
		if (respectPoints == 0 && minutesToVote(me) >= 0)
			return failure(minutesToVote(me) + " min left for next vote");
		candidate.votes++;
		tell(candidate, me, "voted for you");
		me.respectPoints -= respectPoints;
		if (respectPoints == 0)
			me.lastVote = System.currentTimeMillis();
		return success("success");
	}

	// ---- fight list and properties ----

	/** Every other gang, with the bounty that addToHitlist charges and whether its last attack was on this gang. */
	private String getFightList(Map<String, String> p) throws Fault {
		Gang me = gangOf(p);
		StringBuilder entries = new StringBuilder();
		for (Gang g : gangs.values())
			if (g != me)
				entries.append(entry("gangId", g.id, "name", g.name, "level", g.level, "bounty",
						money(1000.0 * g.level), "attackedYou", g.lastTarget == me.id ? "True" : "False"));
		return respond("success", "", entries.toString());
	}

	/** A property of the catalogue (game data): available from the gang level given. */
	private static class Lot {
		final long id;
		final String name, type;
		final double price, income;
		final int level;

		Lot(long id, String name, String type, double price, double income, int level) {
			this.id = id;
			this.name = name;
			this.type = type;
			this.price = price;
			this.income = income;
			this.level = level;
		}
	}

	private static final Lot[] CATALOGUE = { new Lot(1, "Empty Lot", "UNDEVELOPED", 500, 50, 1),
			new Lot(2, "Beach Plot", "UNDEVELOPED", 4000, 300, 1), new Lot(3, "Diner", "DEVELOPED", 10000, 600, 1),
			new Lot(4, "Casino", "DEVELOPED", 100000, 5000, 5) };

	/** The gang's income and upkeep, and each property of the catalogue with the count the gang owns. */
	private String getProperties(Map<String, String> p) throws Fault {
		Gang me = gangOf(p);
		StringBuilder entries = new StringBuilder();
		for (Lot lot : CATALOGUE)
			entries.append(entry("id", lot.id, "name", lot.name, "type", lot.type, "price", money(lot.price), "income",
					money(lot.income), "count", me.properties.getOrDefault(lot.id, 0), "imageUrl",
					"http://127.0.0.1:" + port() + "/images/property" + lot.id + ".png", "available",
					me.level >= lot.level ? "True" : "False"));
		return respond("success", "", fields("income", money(me.income), "upkeep", money(me.upkeep)) + entries);
	}

	/*
	 * Buys (direction 1) or sells (-1) "count" of the property "propertyId". Each one bought costs its price
	 * from cash and each one sold brings back half of it; each one owned adds its income to the gang's income
	 * and a tenth of that to its upkeep. Refused: a property above the gang's level, too little cash, selling
	 * more than the gang owns. The answer has the gang's cash, income and upkeep after it.
	 */
	private String tradeProperty(Map<String, String> p, int direction) throws Fault {
		Gang me = gangOf(p);
		Lot lot = null;
		for (Lot l : CATALOGUE)
			if (String.valueOf(l.id).equals(p.get("propertyId")))
				lot = l;
		if (lot == null)
			throw new Fault("Unknown property");
		int count = Integer.parseInt(p.getOrDefault("count", "0")), owned = me.properties.getOrDefault(lot.id, 0);
		if (count < 1)
			return failure("Invalid count");
		if (direction > 0 && me.level < lot.level)
			return failure(lot.name + " is not available before level " + lot.level + ".");
		if (direction > 0 && me.cash < count * lot.price)
			return failure("You do not have enough cash to buy " + count + " " + lot.name + ".");
		if (direction < 0 && owned < count)
			return failure("You own only " + owned + " " + lot.name + ".");
		me.properties.put(lot.id, owned + direction * count);
		me.cash -= direction * count * (direction > 0 ? lot.price : lot.price / 2);
		me.income += direction * count * lot.income;
		me.upkeep += direction * count * lot.income / 10;
		return success("success", "cash", money(me.cash), "income", money(me.income), "upkeep", money(me.upkeep));
	}

	// ---- messages, gang groups and members ----

	private long nextMessageId = 1;

	/** Writes a message to the gang that another gang acted on. */
	private void tell(Gang to, Gang from, String body) {
		to.messages.add(0, new Object[] { nextMessageId++, from.name, body, System.currentTimeMillis() });
	}

	/** The gang's ten newest messages, each with how long ago it came; hasMore when it has more. */
	private String getMessages(Map<String, String> p) throws Fault {
		List<Object[]> all = gangOf(p).messages;
		StringBuilder entries = new StringBuilder();
		for (Object[] m : all.subList(0, Math.min(10, all.size())))
			entries.append(entry("id", m[0], "sender", m[1], "body", m[2], "text",
					(System.currentTimeMillis() - (Long) m[3]) / 60000 + " min ago"));
		return respond("success", "", fields("hasMore", all.size() > 10 ? "True" : "False") + entries);
	}

	/** An entry per army: its members' respect points and count; the stand-in fights no wars. */
	private String getGangGroups(Map<String, String> p) throws Fault {
		gangOf(p);
		Map<String, List<Gang>> armies = new LinkedHashMap<>();
		for (Gang g : gangs.values())
			if (g.army != null)
				armies.computeIfAbsent(g.army.toLowerCase(), k -> new ArrayList<>()).add(g);
		StringBuilder entries = new StringBuilder();
		for (List<Gang> members : armies.values()) {
			int respect = 0;
			for (Gang g : members)
				respect += g.respectPoints;
			entries.append(entry("name", members.get(0).army, "respect", respect, "warsWon", 0, "memberCount",
					members.size(), "message", ""));
		}
		return respond("success", "", entries.toString());
	}

	/** The gangs of the gang's army; its maker, who holds the secret code, is rank 1. No gender is kept. */
	private String getGangMembers(Map<String, String> p) throws Fault {
		Gang me = gangOf(p);
		StringBuilder entries = new StringBuilder();
		for (Gang g : gangs.values())
			if (me.army != null && me.army.equalsIgnoreCase(g.army))
				entries.append(entry("id", g.id, "name", g.name, "level", g.level, "rank",
						g.armyCode != null ? 1 : 3, "gender", 0, "fighter", "False"));
		return respond("success", "", entries.toString());
	}

	// ---- promotions, offers and godfather votes ----

	/** The promotion items' category, and the respect points that a godfather vote costs. */
	private static final String PROMOTION_CATEGORY = "Godfather Specials";
	private static final int GODFATHER_VOTE_COST = 5;
	/**
	 * The promotion items: id, type (10: an amount with a message), name, amount, message, points, attack,
	 * defence, imageKey.
	 */
	private static final Object[][] PROMOTIONS = { { 1, 10, "Respect", 10, "PLUS 10 Respect", 5, 0, 0, "promo1" },
			{ 2, 1, "Brass Knuckles", 1, "", 10, 6, 2, "promo2" },
			{ 3, 1, "Armoured Car", 1, "", 25, 4, 18, "promo3" } };
	/** The offers by id, from 1; an offer's image is stored under its id. */
	private static final String[] OFFERS = { "Health refill", "Stamina refill", "Cash bundle" };

	/** The promotion items under their category, and what a godfather vote costs. */
	private String getPromotions(Map<String, String> p) throws Fault {
		gangOf(p);
		StringBuilder entries = new StringBuilder();
		for (Object[] i : PROMOTIONS)
			entries.append(entry("id", i[0], "type", i[1], "name", i[2], "amount", i[3], "message", i[4], "points",
					i[5], "attack", i[6], "defence", i[7], "imageKey", i[8]));
		return respond("success", "",
				fields("category", PROMOTION_CATEGORY, "voteCost", GODFATHER_VOTE_COST) + entries);
	}

	private String getOffers(Map<String, String> p) throws Fault {
		gangOf(p);
		StringBuilder entries = new StringBuilder();
		for (int i = 0; i < OFFERS.length; i++)
			entries.append(entry("id", i + 1, "name", OFFERS[i]));
		return respond("success", "", entries.toString());
	}

	// ---- helpers for pages ----

	/** The gang named by params "gangId"; Fault("Unknown gang") when missing or unknown. */
	protected Gang gangOf(Map<String, String> p) throws Fault {
		Gang g = null;
		try {
			g = gangs.get(Long.parseLong(p.getOrDefault("gangId", "").trim()));
		} catch (NumberFormatException e) {
			// falls through to the fault
		}
		if (g == null)
			throw new Fault("Unknown gang");
		return g;
	}

	/** The gang named by params "targetId"; Fault("Unknown target") when missing or unknown. */
	protected Gang targetOf(Map<String, String> p) throws Fault {
		try {
			Gang g = gangs.get(Long.parseLong(p.getOrDefault("targetId", "").trim()));
			if (g != null)
				return g;
		} catch (NumberFormatException e) {
			// falls through to the fault
		}
		throw new Fault("Unknown target");
	}

	/** Every field the client reads for the player, one element each. */
	protected static String playerFields(Gang g) {
		return fields("gangId", g.id, "name", g.name, "friendCode", g.friendCode, "cash", money(g.cash),
				"bankBalance", money(g.bankBalance), "level", g.level, "experience", g.experience,
				"maxExperience", g.maxExperience, "totalExperience", g.totalExperience, "energy", g.energy,
				"maxEnergy", g.maxEnergy, "health", g.health, "maxHealth", g.maxHealth, "stamina", g.stamina,
				"maxStamina", g.maxStamina, "gangSize", g.gangSize, "respectPoints", g.respectPoints,
				"skillPoints", g.skillPoints, "deathCount", g.deathCount, "killCount", g.killCount, "rank", g.rank,
				"tutorialCompleted", g.tutorialCompleted ? "True" : "False", "factories", g.factories,
				"income", money(g.income), "upkeep", money(g.upkeep));
	}

	/** Money as a plain number: 2000, 12.5. */
	protected static String money(double d) {
		return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
	}

	protected static String success(String result, Object... keyValues) {
		return respond("success", result, fields(keyValues));
	}

	protected static String failure(String message) {
		return respond("failure", message, "");
	}

	/** A whole answer: status, result, then body (fields and entries, already XML). */
	protected static String respond(String status, String result, String body) {
		return "<response>" + fields("status", status, "result", result) + body + "</response>";
	}

	/** One list item: {@code <entry>} with the given fields. */
	protected static String entry(Object... keyValues) {
		return "<entry>" + fields(keyValues) + "</entry>";
	}

	/** Elements from name, value pairs, values escaped. */
	protected static String fields(Object... keyValues) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i + 1 < keyValues.length; i += 2)
			b.append('<').append(keyValues[i]).append('>').append(esc(String.valueOf(keyValues[i + 1])))
					.append("</").append(keyValues[i]).append('>');
		return b.toString();
	}

	protected static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- HTTP ----

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath().replaceFirst("^/+", "");
			if (path.matches("images/.+\\.png")) {
				send(x, 200, "image/png", image(path.substring(7, path.length() - 4)));
				return;
			}
			if (path.equals("web/terms.htm")) {
				send(x, 200, "text/html", "<html><body><h3>Create Army Terms and Conditions</h3><p>An army costs"
						+ " its gang the respect points asked; its name must be free.</p></body></html>");
				return;
			}
			Page page = pages.get(path);
			if (page == null) {
				send(x, 404, "text/plain", "No such page");
				return;
			}
			Map<String, String> params = new HashMap<>();
			parseForm(x.getRequestURI().getRawQuery(), params);
			parseForm(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			String answer;
			synchronized (this) {
				try {
					answer = page.answer(params);
				} catch (Fault f) {
					answer = "<Exception>" + esc(f.getMessage()) + "</Exception>";
				}
			}
			send(x, 200, "text/xml", answer);
		} catch (RuntimeException e) {
			send(x, 500, "text/plain", String.valueOf(e));
		} finally {
			x.close();
		}
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange x, int code, String type, String text) throws IOException {
		send(x, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(body);
		}
	}
}
