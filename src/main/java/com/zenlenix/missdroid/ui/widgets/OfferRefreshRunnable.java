/*
 * Posted to the OfferListView's Handler once per loaded image; each run applies the next queued
 * image.
 */
package com.zenlenix.missdroid.ui.widgets;

class OfferRefreshRunnable implements Runnable {
	final OfferListView adapter;

	OfferRefreshRunnable(OfferListView adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.showNextImage();
	}
}
