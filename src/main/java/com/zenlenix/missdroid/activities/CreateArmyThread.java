package com.zenlenix.missdroid.activities;

/**
 * Sends the create request, then hands the result to the UI thread.
 */
class CreateArmyThread extends Thread {
	final CreateArmy screen;

	CreateArmyThread(CreateArmy screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.sendCreateRequest();
		screen.handler.post(screen.createArmyTask);
	}
}
