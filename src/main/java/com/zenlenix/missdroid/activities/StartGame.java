package com.zenlenix.missdroid.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.geniteam.roleplayinggame.exceptions.ServerException;
import com.geniteam.roleplayinggame.net.ResponseParser;
import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.storage.PreferenceStore;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.support.GameConstants;
import com.zenlenix.missdroid.support.ScreenDimensions;
import com.zenlenix.missdroid.support.ScreenUtils;
import com.zenlenix.missdroid.ui.LayoutProvider;

import java.util.HashMap;

/**
 * The launcher: sets up the game, loads the player's gang from the server, then opens
 * Registration when this device has no saved account, else the Dashboard.
 */
public class StartGame extends RPGParentActivity {

	/**
	 * Records the app's package name when it crashes; a screen of the game that resumes after a pause
	 * finds the record and sends it through ReportErr.
	 */
	private static class CrashRecorder implements Thread.UncaughtExceptionHandler {

		private final android.content.Context context;
		private final Thread.UncaughtExceptionHandler next;

		CrashRecorder(android.content.Context context, Thread.UncaughtExceptionHandler next) {
			this.context = context;
			this.next = next;
		}

		public void uncaughtException(Thread thread, Throwable error) {
			PreferenceStore.saveCrashedPackage(context, "md_userdata", context.getPackageName());
			if (next != null)
				next.uncaughtException(thread, error);
		}
	}

	private static final int REGISTRATION = 1;

	final Handler handler = new Handler();

	/** The reason the gang could not be loaded, or null. */
	private String loadError = null;

	final Runnable loadedTask = new Runnable() {
		public void run() {
			onPlayerLoaded();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutProvider.getInstance().getMainLayout());
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ScreenDimensions.width = metrics.widthPixels;
		ScreenDimensions.height = metrics.heightPixels;
		GameConstants.sdkLevel = Build.VERSION.SDK_INT;
		GameConstants.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		GameConstants.levelProgressDrawable = getResources().getDrawable(R.drawable.level_progress);
		if (ServerRequest.baseUrl == null)
			ServerRequest.baseUrl = getString(R.string.server_url);
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashRecorder))
			Thread.setDefaultUncaughtExceptionHandler(new CrashRecorder(getApplicationContext(),
					Thread.getDefaultUncaughtExceptionHandler()));
		loadPlayer();
	}

	private void loadPlayer() {
		new Thread() {
			public void run() {
				login();
				handler.post(loadedTask);
			}
		}.start();
	}

	final void login() {
		loadError = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("imeiNumber", GameConstants.deviceId + "");
			params.put("eid", PreferenceStore.getEmail(this, "md_userdata"));
			params.put("password", PreferenceStore.getPassword(this, "md_userdata"));
			String response = ServerRequest.post("login.aspx", params);
			String[] answer = ResponseParser.parse(response);
			if (answer[0].equals("success")) {
				GameState.player = ResponseParser.parsePlayer(response);
			} else if (!PreferenceStore.getEmail(this, "md_userdata").equals("")) {
				// the server no longer knows the saved account: forget it and start as a new device
				PreferenceStore.saveEmail(this, "md_userdata", "");
				PreferenceStore.savePassword(this, "md_userdata", "");
				login();
			} else {
				loadError = answer[1];
			}
		} catch (ServerException e) {
			loadError = getString(R.string.msg_unreachable_server);
		}
	}

	final void onPlayerLoaded() {
		if (loadError != null) {
			ScreenUtils.showFatalError(this, loadError);
		} else if (PreferenceStore.getEmail(this, "md_userdata").equals("")) {
			startActivityForResult(new Intent(this, Registration.class), REGISTRATION);
		} else {
			startActivity(new Intent(this, Dashboard.class));
			finish();
		}
	}

	/** Back from Registration: a saved account loads the registered gang, else the game ends. */
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REGISTRATION) {
			if (PreferenceStore.getEmail(this, "md_userdata").equals(""))
				finish();
			else
				loadPlayer();
		}
	}
}
