package com.zenlenix.missdroid.activities;

/**
 * Redraws the timers and the energy, health and stamina.
 */
class RefreshTask implements Runnable {
	final CreateArmy screen;

	RefreshTask(CreateArmy screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.updateTimeLabels();
		screen.updateEnergyHealthStamina();
	}
}
