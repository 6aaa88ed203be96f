/*
 * Sets a player and the shared sync counters, then checks the vitals, timer texts and amount
 * format that DisplayUtils derives from them.
 */
package com.geniteam.roleplayinggame.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.geniteam.roleplayinggame.model.Player;

import org.junit.Test;

public class DisplayUtilsTest {

	@Test
	public void timersCountDownAndStatsStopAtTheirMaxima() {
		Player p = new Player();
		p.setEnergy(5);
		p.setMaxEnergy(10);
		p.setHealth(100);
		p.setMaxHealth(100);
		p.setStamina(0);
		p.setMaxStamina(10);
		p.setCash(100);
		p.setIncome(50);
		p.setUpkeep(20);
		GameState.player = p;
		SyncCounterUtils.cashCounter.setValue(0);
		SyncCounterUtils.energyCounter.setValue(0);
		SyncCounterUtils.healthCounter.setValue(0);
		SyncCounterUtils.staminaCounter.setValue(-10 * 240);
		// Energy 5 gains a point from counter 0, and stamina climbs from 0 only up to its maximum
		// of 10; cash gets one round of 100 + 50 income - 20 upkeep = 130.
		assertArrayEquals(new int[] { 6, 100, 10 }, DisplayUtils.getVitals());
		assertEquals(130.0, p.getCash(), 0);

		String[] times = DisplayUtils.getTimeStrings();
		// Counter 0 puts the cash and energy timers at a full period, and the patterns allow a
		// second to pass; full health and stamina show no timer.
		assertTrue(times[0], times[0].matches("(59:5\\d|60:00)"));
		assertTrue(times[1], times[1].matches("(4:5\\d|5:00)"));
		assertEquals("", times[2]);
		assertEquals("", times[3]);
		SyncCounterUtils.energyCounter.setValue(75);
		// 75 on the counter reads as 1:15, minutes and seconds.
		assertEquals("1:15", DisplayUtils.getTimeStrings()[1]);
		assertEquals("$1,234,567", DisplayUtils.formatAmount(1234567));
	}
}
