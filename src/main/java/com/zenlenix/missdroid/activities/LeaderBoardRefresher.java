/*
 * LeaderBoardLoader posts it to mainHandler after fetchLeaderBoard returns, so showLeaderBoard
 * runs on the UI thread.
 */
package com.zenlenix.missdroid.activities;

/**
 * Shows the fetched leader board.
 */
class LeaderBoardRefresher implements Runnable {
	final MissWorldLeaderBoard screen;

	LeaderBoardRefresher(MissWorldLeaderBoard screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.showLeaderBoard();
	}
}
