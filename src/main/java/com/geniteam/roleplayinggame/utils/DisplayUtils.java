package com.geniteam.roleplayinggame.utils;

import com.geniteam.roleplayinggame.model.Player;
import com.geniteam.roleplayinggame.model.RefillPack;
import com.geniteam.roleplayinggame.net.ResponseParser;
import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.utils.SyncCounterUtils.Counter;
import com.zenlenix.missdroid.activities.Dashboard;
import com.zenlenix.missdroid.support.GameConstants;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Formats money and runs the stat timers: every period, cash gains the income less upkeep and
 * energy, health and stamina gain 1 each, up to their maxima.
 */
public class DisplayUtils {

	public static String formatAmount(double amount) {
		return "$" + new DecimalFormat("#,##0").format(amount);
	}

	/** The stat after the gains that fell due; a full stat holds its timer. */
	private static int gain(Counter counter, int value, int max) {
		long now = System.currentTimeMillis();
		while (value < max && now >= counter.next) {
			value++;
			counter.next += counter.period * 1000L;
		}
		if (value >= max)
			counter.setValue(counter.period);
		return value;
	}

	private static synchronized void applyGains() {
		Player p = GameState.player;
		if (p == null)
			return;
		long now = System.currentTimeMillis();
		while (now >= SyncCounterUtils.cashCounter.next) {
			p.setCash(p.getCash() + p.totalIncome() - p.totalUpkeep());
			SyncCounterUtils.cashCounter.next += SyncCounterUtils.cashCounter.period * 1000L;
		}
		p.setEnergy(gain(SyncCounterUtils.energyCounter, p.getEnergy(), p.getMaxEnergy()));
		int health = gain(SyncCounterUtils.healthCounter, p.getHealth(), p.getMaxHealth());
		GameState.pendingStats.setCounter(GameState.pendingStats.getHealthDelta() + health - p.getHealth());
		p.setHealth(health);
		p.setStamina(gain(SyncCounterUtils.staminaCounter, p.getStamina(), p.getMaxStamina()));
	}

	private static String timeLeft(Counter counter, boolean full) {
		if (full)
			return "";
		long seconds = Math.max(0, (counter.next - System.currentTimeMillis() + 999) / 1000);
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	/** Time to the next gain of cash, energy, health and stamina; "" for a full stat. */
	public static String[] getTimeStrings() {
		applyGains();
		Player p = GameState.player;
		return new String[] { timeLeft(SyncCounterUtils.cashCounter, false),
				timeLeft(SyncCounterUtils.energyCounter, p.getEnergy() >= p.getMaxEnergy()),
				timeLeft(SyncCounterUtils.healthCounter, p.getHealth() >= p.getMaxHealth()),
				timeLeft(SyncCounterUtils.staminaCounter, p.getStamina() >= p.getMaxStamina()) };
	}

	/** Energy, health and stamina now. */
	public static int[] getVitals() {
		applyGains();
		Player p = GameState.player;
		return new int[] { p.getEnergy(), p.getHealth(), p.getStamina() };
	}

	/** Redraws the Dashboard's stats on its UI thread. */
	public static void refreshStats() {
		final Dashboard dashboard = GameConstants.dashBoardScreen;
		if (dashboard != null)
			dashboard.runOnUiThread(new Runnable() {
				public void run() {
					dashboard.refreshView();
				}
			});
	}

	/** Uses a health pack: health goes back to its maximum once the server has counted the pack. */
	public static void useHealthPack(RefillPack pack) {
		useRefillPack(pack, true);
	}

	/** Uses a stamina pack: stamina goes back to its maximum once the server has counted the pack. */
	public static void useStaminaPack(RefillPack pack) {
		useRefillPack(pack, false);
	}

	/** Posts useRefillPack.aspx on a worker thread; on success fills the stat and keeps the count left. */
	private static void useRefillPack(final RefillPack pack, final boolean health) {
		new Thread() {
			public void run() {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("gangId", String.valueOf(GameState.player.getGangId()));
					map.put("packId", pack.getId());
					String[] answer = ResponseParser.parse(ServerRequest.post("useRefillPack.aspx", map));
					if (!answer[0].equals("success"))
						return;
					Player p = GameState.player;
					if (health)
						p.setHealth(p.getMaxHealth());
					else
						p.setStamina(p.getMaxStamina());
					pack.setCount(Integer.parseInt(answer[1]));
					refreshStats();
				} catch (Exception e) {
				}
			}
		}.start();
	}
}
