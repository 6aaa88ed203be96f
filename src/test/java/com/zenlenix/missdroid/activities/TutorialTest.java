/*
 * Checks that a newly registered player gets the jobs tutorial alert, with its label and text, and
 * that its Start Job button opens Jobs and then closes the alert.
 */
package com.zenlenix.missdroid.activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zenlenix.missdroid.ServerTestBase;
import com.zenlenix.missdroid.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest extends ServerTestBase {

	@Test
	public void newPlayerSeesTheJobsAlertWhoseStartJobOpensJobs() throws Exception {
		registerAndOpenDashboard("Night Owls", "owl@example.com", "secret1");
		final CustomAlertDialog alert = open(tutorialAlert, CustomAlertDialog.class);
		assertEquals("Jobs", ((TextView) alert.findViewById(R.id.lblStartJob)).getText().toString());
		assertEquals(alert.getString(R.string.msg_tutorial_jobs),
				((TextView) alert.findViewById(R.id.txtStartJob)).getText().toString());
		tap(alert, R.id.btnStartJob, Jobs.class);
		// The alert finishes only after Jobs has been started.
		waitFor(() -> alert.isFinishing());
	}
}
