package com.zenlenix.missdroid.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.support.GameConstants;
import com.zenlenix.missdroid.support.ScreenUtils;
import com.zenlenix.missdroid.lite.R;

import java.util.HashMap;

/**
 * @Description This is the Report Error Class which sends the package name of
 *              the crashed application to the server and then exits the
 *              application
 */
public class ReportErr extends RPGParentActivity {

	/**
	 * 
	 * Handler and task to exit the application after the report is sent
	 * 
	 * */
	final Handler handler = new Handler();

	final Runnable exitTask = new Runnable() {
		public void run() {
			exitApp();
		}
	};

	/**
	 * 
	 * Instance of ProgressDialog class
	 * 
	 * */
	private ProgressDialog progressDialog;

	/**
	 * 
	 * Inner class for ReportingTask
	 * 
	 * */
	private class ReportingTask extends Thread {

		/**
		 * 
		 * contains package name of the application
		 * 
		 * */
		private String packageName;

		/**
		 * 
		 * Reporting Task constructor to pass package name
		 * 
		 * @param packageName
		 *            contains the error package name generated to report
		 * 
		 * */
		public ReportingTask(String packageName) {
			this.packageName = packageName;
		}

		/**
		 * 
		 * run method for reporting task function
		 * 
		 * @param none
		 *            parameter
		 * @return Returns nothing
		 * 
		 * */
		public void run() {
			sendReport(packageName);
			handler.post(exitTask);
		}
	}

	/**
	 * 
	 * Function to send report
	 * 
	 * @param packageName
	 *            contains the package name of generated error
	 * @return Return Nothing
	 * 
	 * */
	final void sendReport(String packageName) {
		String response = "";
		try {

			HashMap<String, String> postData = new HashMap<String, String>();
			postData.put("gangId",
					GameState.player.getGangId()
							+ "");
			postData.put("PackageName", packageName);
			GameState.player = null;
			GameState.userProfile = null;
			GameState.cachedItems = null;
			GameState.cachedDetails = null;
			GameState.pendingData = null;
			response = ServerRequest.post(
					"gw_loggame.aspx", postData);

		} catch (Exception e) {
		}

		if (response.equals(""))
			return;

	}

	/**
	 * 
	 * Function to exit the application
	 * 
	 * @param none
	 *            parameter
	 * @return Return Nothing
	 * 
	 * */
	final void exitApp() {
		try {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
		try {
			GameConstants.dashBoardScreen.finish();
		} catch (Exception e) {
		}

		// Kill the process
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
		finish();
	}

	/**
	 * 
	 * Function to called on start of the activity
	 * 
	 * @param icicle
	 *            contains activity's previously frozen state
	 * @return Returns nothing
	 * 
	 * */
	public void onCreate(Bundle icicle) {
		try {
			super.onCreate(icicle);
			setContentView(R.layout.report_err);

			String packageName = getIntent().getExtras()
					.getString("packageName");

			progressDialog = new ProgressDialog(this);
			progressDialog
					.setMessage(getString(R.string.txt_load) + "...");
			progressDialog.setIndeterminate(true);
			progressDialog.show();

			new ReportingTask(packageName).start();
		} catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN ReportErr: " + e.toString());
			finish();
		}

	}

	/**
	 * 
	 * Function called when activity is destroyed
	 * 
	 * @param none
	 *            parameter
	 * @return Returns nothing
	 * 
	 * */
	public void onDestroy() {
		// Clean up all fullscreen image resources
		ScreenUtils.releaseViews(findViewById(R.id.Report_Err));
		System.gc();
		super.onDestroy();
	}

	/**
	 * 
	 * Function called when hardware key is pressed
	 * 
	 * @param keyCode
	 *            Key code for the given key
	 * @param event
	 *            KeyEvent object containing full information about the event.
	 * @return true for the back key, which is ignored
	 * 
	 * */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
