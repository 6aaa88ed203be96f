package com.geniteam.roleplayinggame.utils;

/**
 * The timers behind the stats: each counts down to the next gain of its stat.
 */
public class SyncCounterUtils {

	public static class Counter {

		/** Seconds between two gains. */
		final int period;
		/** When the next gain is due, in milliseconds. */
		long next;

		Counter(int period) {
			this.period = period;
			setValue(period);
		}

		/** Sets the seconds left until the next gain. */
		public void setValue(int seconds) {
			next = System.currentTimeMillis() + seconds * 1000L;
		}
	}

	public static final Counter cashCounter = new Counter(3600);
	public static final Counter energyCounter = new Counter(300);
	public static final Counter healthCounter = new Counter(180);
	public static final Counter staminaCounter = new Counter(240);
}
