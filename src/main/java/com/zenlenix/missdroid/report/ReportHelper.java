package com.zenlenix.missdroid.report;

import android.app.Activity;

/**
 * Report support for a screen.
 */
public class ReportHelper {

	public ReportHelper(Activity activity) {
	}
}
