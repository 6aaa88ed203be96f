package com.zenlenix.missdroid.report;

import android.app.Activity;

/**
 * Report support for a screen.
 */
public class ReportHelper {

	private final Activity activity;

	public ReportHelper(Activity activity) {
		this.activity = activity;
	}
}
