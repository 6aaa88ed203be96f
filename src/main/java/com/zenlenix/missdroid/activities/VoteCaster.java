package com.zenlenix.missdroid.activities;

/**
 * Casts a vote for the friend code, then has the result shown on the UI thread.
 */
class VoteCaster extends Thread {
	final MissWorldLeaderBoard screen;
	final String candidate;

	VoteCaster(MissWorldLeaderBoard screen, String candidate) {
		this.screen = screen;
		this.candidate = candidate;
	}

	@Override
	public void run() {
		screen.castVote(candidate);
		screen.mainHandler.post(screen.voteRefresher);
	}
}
