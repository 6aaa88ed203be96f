/*
 * VoteCaster posts this to the screen's main handler after castVote returns, so showVoteResult
 * runs there.
 */
package com.zenlenix.missdroid.activities;

/**
 * Shows the vote's result.
 */
class VoteRefresher implements Runnable {
	final MissWorldLeaderBoard screen;

	VoteRefresher(MissWorldLeaderBoard screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.showVoteResult();
	}
}
