/*
 * CreateArmyThread posts it after sendCreateRequest returns, so showCreateResult runs on the UI
 * thread.
 */
package com.zenlenix.missdroid.activities;

/**
 * Shows the create request's result.
 */
class CreateArmyTask implements Runnable {
	final CreateArmy screen;

	CreateArmyTask(CreateArmy screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.showCreateResult();
	}
}
