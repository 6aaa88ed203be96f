package com.zenlenix.missdroid.activities;

/**
 * Fetches the leader board, then has it shown on the UI thread.
 */
class LeaderBoardLoader extends Thread {
	final MissWorldLeaderBoard screen;

	LeaderBoardLoader(MissWorldLeaderBoard screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.fetchLeaderBoard();
		screen.mainHandler.post(screen.leaderBoardRefresher);
	}
}
