/*
 * Posted to the PromoListView's Handler once per loaded image; each run applies the next queued
 * image.
 */
package com.zenlenix.missdroid.ui.widgets;

class PromoRefreshRunnable implements Runnable {
	final PromoListView adapter;

	PromoRefreshRunnable(PromoListView adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.showNextImage();
	}
}
