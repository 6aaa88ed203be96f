package com.zenlenix.missdroid.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniteam.roleplayinggame.exceptions.ServerException;
import com.geniteam.roleplayinggame.model.UserProfile;
import com.geniteam.roleplayinggame.net.ResponseParser;
import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.storage.PreferenceStore;
import com.geniteam.roleplayinggame.utils.Fonts;
import com.geniteam.roleplayinggame.utils.GameState;
import com.geniteam.roleplayinggame.utils.GangWarsContext;
import com.geniteam.roleplayinggame.utils.ScreenID;
import com.zenlenix.missdroid.support.EmailValidator;
import com.zenlenix.missdroid.support.GameConstants;
import com.zenlenix.missdroid.support.ScreenUtils;
import com.zenlenix.missdroid.lite.AccountEmailProvider;
import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.ui.LayoutProvider;
import com.zenlenix.missdroid.ui.dialogs.ExitDialog;

import java.util.HashMap;

/**
 * @Description This is the Registration Screen Class. It validates the gang
 *              name, email and password entered by the user and registers the
 *              account with the server
 */
public class Registration extends RPGParentActivity implements View.OnClickListener {

	/**
	 * 
	 * boolean for exiting the application
	 * 
	 */
	boolean exiting = false;

	/**
	 * 
	 * contains gang name
	 * 
	 * */
	private String gangName;

	/**
	 * 
	 * contains email id entering by the use
	 * 
	 * */
	private String email;

	/**
	 * 
	 * contains password entering by the user
	 * 
	 **/
	private String password;

	/**
	 * 
	 * contains email of the account found on the device
	 * 
	 * */
	private String accountEmail;

	/**
	 * 
	 * contains suggested name from users device Account name
	 * 
	 * */
	private String suggestedName;

	/**
	 * 
	 * Inner class for registration services
	 * 
	 * */
	private class RegistrationTask extends Thread {

		/**
		 * 
		 * contains friend code entered by the user
		 * 
		 * */
		private String friendCode;

		/**
		 * 
		 * Registration task constructor
		 * 
		 * @param friendCode
		 *            code entered by the user
		 * 
		 * */
		public RegistrationTask(String friendCode) {
			this.friendCode = friendCode;
		}

		/**
		 * 
		 * run method for Registration services
		 * 
		 * @param none
		 *            parameter
		 * @return Returns nothing
		 * 
		 * */
		public void run() {
			handler.post(messageUpdater);
			registerUser(friendCode);
			handler.post(resultUpdater);
		}
	}

	/**
	 * 
	 * To start the registration services
	 * 
	 * @param friendCode:
	 *            Friend entered by the user
	 * @return Returns nothing
	 * 
	 * */
	private void runRegistration(String friendCode) {
		new RegistrationTask(friendCode).start();
	}

	/**
	 * 
	 * contains string array to get data form server
	 * 
	 * */
	private String[] response = null;

	/**
	 * 
	 * boolean to indicate whether request is in progress or not
	 * 
	 * */
	private boolean requestInProgress = false;

	/**
	 * 
	 * Function to set click listener on all UI controls which needs user
	 * interaction
	 * 
	 * @param None
	 *            Parameter
	 * @return Returns nothing
	 * 
	 * */
	private void setClickListeners() {
		findViewById(R.id.txtRegisterationMessage).setOnClickListener(this);
		findViewById(R.id.btnNext).setOnClickListener(this);
		findViewById(R.id.Registration_PopUp).setOnClickListener(this);
	}

	/**
	 * 
	 * Function to register the user
	 * 
	 * @param friendCode:
	 *            friend entered by the user
	 * @return Returns nothing
	 * 
	 * */
	final void registerUser(String friendCode) {
		requestInProgress = true;
		String responseText = "";
		try {
			HashMap<String, String> postData = new HashMap<String, String>();
			postData.put("imeiNumber",
					GameConstants.deviceId);
			postData.put("name", gangName.trim());
			postData.put("appType", "4000");
			postData.put("buildType", "56");
			postData.put("friendCode", friendCode);
			postData.put("eid", email + "");
			postData.put("password", password + "");
			postData.put("Istutorial", "False");
			postData.put(
					"gangId",
					GameState.player.getGangId()
							+ "");

			// Market the build was published on
			if(GameConstants.market == GameConstants.marketGoogle)
			{
				postData.put("market", "google");
			}
			else if(GameConstants.market == GameConstants.marketAmazon)
			{
				postData.put("market", "amazon");
			}
			responseText = ServerRequest.post("registerUser.aspx",
					postData);
			gangName = gangName.replace("''", "'");
		} catch (Exception e) {

		}
		if (!responseText.equals(""))
			try {
				response = ResponseParser.parse(responseText);
			} catch (ServerException e) {
				response = new String[2];
				response[0] = "";
				response[1] = "";
			}
		else {
			response = new String[2];
			response[0] = "";
			response[1] = "";
		}
	}

	/**
	 * 
	 * Handler used to post results of the registration thread to the UI
	 * thread
	 * 
	 * */
	final Handler handler = new Handler();

	final Runnable resultUpdater = new Runnable() {
		public void run() {
			handleResponse();
		}
	};

	final Runnable messageUpdater = new Runnable() {
		public void run() {
			showMessage();
		}
	};

	/**
	 * Clear global state.
	 */
	private void clearGlobalState() {
		GameState.userProfile = new UserProfile();
		GameState.pendingData = null;
		GameState.cachedItems = null;
		GameState.cachedDetails = null;
	}

	/**
	 * 
	 * Function to open ReportErr screen to report error when an crash occurred
	 * on that device
	 * 
	 * @param packageName
	 *            contains the package name of the application
	 * @return Returns nothing
	 * 
	 * */
	private void openReportError(String packageName) {
		Intent i = new Intent(this, ReportErr.class);
		i.putExtra("packageName", packageName);
		startActivity(i);
		finish();
	}

	/**
	 * 
	 * Function to validate the data entered by user on the registration pop up
	 * and send it for submission
	 * 
	 * @param None
	 *            Parameter
	 * @return Returns nothing
	 * 
	 * */
	private void validateAndSubmit() {
		gangName = ((TextView) findViewById(R.id.editGangName)).getText()
				.toString();
		email = ((TextView) findViewById(R.id.editEmail)).getText().toString();
		password = ((TextView) findViewById(R.id.editPassword)).getText()
				.toString();
		String message = "";
		if (!GangWarsContext.isValidName(gangName)) {
			message = getString(R.string.msg_name_alpha_numeric_error);
		}
		gangName = gangName.replace("'", "''");

		if (!GangWarsContext.isValidPassword(password)) {
			message = getString(R.string.msg_password_error);
		}

		if (!EmailValidator.isValid(email)) {
			message = getString(R.string.msg_email_error);
		}

		if (!message.equals("")) {
			new AlertDialog.Builder(this) //
					.setTitle(getString(R.string.dialog_title)) //
					.setMessage(message) //
					.setPositiveButton(getString(R.string.txt_ok), null) //
					.show();
		} else {
			findViewById(R.id.Registration_PopUp).setVisibility(View.GONE);
			requestInProgress = true;
			runRegistration("");
		}
	}

	/**
	 * 
	 * Function to show message
	 * 
	 * @param None
	 *            Parameter
	 * @return Returns nothing
	 * 
	 * */
	final void showMessage() {
		try {
			findViewById(R.id.txtRegisterationMessage).setVisibility(
					View.VISIBLE);
			findViewById(R.id.btnNext).setVisibility(View.INVISIBLE);
		} catch (Exception e) {

		}
	}

	/**
	 * 
	 * Function to handle response from the server
	 * 
	 * @param None
	 *            Parameter
	 * @return Returns nothing
	 * 
	 * */
	final void handleResponse() {
		requestInProgress = false;

		boolean showErrorMessage = true;

		if (response != null) {
			if (response[0].equals("success")) {
				ScreenUtils.trackScreen(ScreenID.REGISTRATION_DONE);
				ScreenUtils.trackScreen(ScreenID.ACCOUNT_CREATED);

				ScreenUtils.loginState = 5;
				ScreenUtils.password = password;
				PreferenceStore.savePassword(this,
						"md_userdata",
						ScreenUtils.password);
				ScreenUtils.email = email;
				PreferenceStore.saveEmail(this,
						"md_userdata",
						ScreenUtils.email);

				showErrorMessage = false;
				updateTutorialFlag();
				finish();

			} else if (response[0].equals("failure")
					&& response[1].equals("The email is already taken")) {
				try {
					showRegistrationPopup();
				} catch (Exception e) {

				}
				new AlertDialog.Builder(this) //
						.setTitle(getString(R.string.dialog_title)) //
						.setMessage("The email is already taken") //
						.setPositiveButton(getString(R.string.txt_ok), null) //
						.show();
				showErrorMessage = false;
			} else if (response[0].equals("failure")
					&& response[1]
							.equals("duplicate_name")) {
				try {
					showRegistrationPopup();
				} catch (Exception e) {

				}
				String message = getString(R.string.msg_already_registered,
						gangName);
				new AlertDialog.Builder(this) //
						.setTitle(getString(R.string.dialog_title)) //
						.setMessage(message) //
						.setPositiveButton(getString(R.string.txt_ok), null) //
						.show();

				showErrorMessage = false;
			} else if (response[0].equals("failure")
					&& response[1]
							.equals("Invalid Name Value.")) {
				try {
					showRegistrationPopup();
				} catch (Exception e) {

				}
				String message = getString(
						R.string.msg_invalid_name, gangName);
				new AlertDialog.Builder(this) //
						.setTitle(getString(R.string.dialog_title)) //
						.setMessage(message) //
						.setPositiveButton(getString(R.string.txt_ok), null) //
						.show();

				showErrorMessage = false;
			}
		}

		if (showErrorMessage == true) {
			try {
				findViewById(R.id.txtRegisterationMessage).setVisibility(
						View.INVISIBLE);
				findViewById(R.id.btnNext).setVisibility(View.VISIBLE);
				findViewById(R.id.Registration_PopUp).setVisibility(
						View.VISIBLE);
				String message = "";
				if (response != null) {
					message = response[1];
				}
				if (message.equals("")) {
					message = getString(R.string.msg_unreachable_server);
				}

				new AlertDialog.Builder(this) //
						.setTitle(getString(R.string.dialog_title)) //
						.setMessage(message) //
						.setPositiveButton(getString(R.string.txt_ok), null) //
						.show();
			} catch (Exception e) {

			}
		}
	}

	private void updateTutorialFlag() {
		try {
			if (GameState.player.isTutorialCompleted()) {
				GameConstants.isTutorialRunning = false;
			} else
				GameConstants.isTutorialRunning = true;

		} catch (Exception e) {
		}
	}

	/**
	 * 
	 * Function to show registration screen
	 * 
	 * @param none
	 *            parameter
	 * @return Returns nothing
	 * 
	 * */
	private void showRegistrationPopup() {
		findViewById(R.id.txtRegisterationMessage).setVisibility(
				android.view.View.INVISIBLE);
		findViewById(R.id.btnNext).setVisibility(android.view.View.VISIBLE);
		findViewById(R.id.Registration_PopUp).setVisibility(
				android.view.View.VISIBLE);
	}

	/**
	 * 
	 * Function to handle onClick event
	 * 
	 * @param view
	 *            contains view that was clicked.
	 * @return Returns nothing
	 * 
	 * */
	public void onClick(View view) {
		if (requestInProgress == true) {
			return;
		}

		switch (view.getId()) {
		case R.id.btnNext:
			try {
				ScreenUtils.trackScreen(ScreenID.REGISTRATION_SUBMIT);
			} catch (Exception e) {

			}
			validateAndSubmit();
			break;
		case R.id.txtRegisterationMessage:
		case R.id.Registration_PopUp:
		default:
			break;
		}
	}

	/**
	 * 
	 * Function called when activity is created.
	 * 
	 * @param icicle
	 *            contains activity's previously frozen state
	 * @return Returns nothing
	 * 
	 **/
	public void onCreate(Bundle icicle) {
		try {
			super.onCreate(icicle);
			setContentView(LayoutProvider.getInstance().getRegistrationLayout());
			try {
				if (GameConstants.sdkLevel > Build.VERSION_CODES.DONUT) {

					AccountEmailProvider emailProvider = new AccountEmailProvider(this);
					accountEmail = emailProvider.getEmail();
					suggestedName = accountEmail.substring(0,
							accountEmail.indexOf("@"));
					suggestedName = suggestedName.replace(".", " ");
					suggestedName = suggestedName.replace("_", " ");
					suggestedName = suggestedName.replaceAll("\\s", "");

				}

			} catch (Exception e) {
			}

			try {
				((RelativeLayout) findViewById(R.id.BG_Screen_Register))
						.setLayoutParams(ScreenUtils.getScreenLayoutParams(this));
			} catch (Exception e) {
				finish();
			}

			TextView txtRegistrationMessage = (TextView) findViewById(R.id.txtRegisterationMessage);
			txtRegistrationMessage.setTypeface(Fonts.messageFont);
			txtRegistrationMessage.setTextSize(12f);

			EditText editGangName = (EditText) findViewById(R.id.editGangName);
			editGangName.setTypeface(Fonts.inputFont);
			editGangName.setTextSize(16f);
			EditText editEmail = (EditText) findViewById(R.id.editEmail);
			editEmail.setTypeface(Fonts.inputFont);
			editEmail.setTextSize(16f);
			editGangName.requestFocus();
			editGangName.setText(suggestedName);

			EditText editPassword = (EditText) findViewById(R.id.editPassword);
			editPassword.setTypeface(Fonts.inputFont);
			editPassword.setTextSize(16f);

			editEmail.setText(accountEmail);

			setClickListeners();

			clearGlobalState();
		} catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN Registration: " + e.toString());
			ScreenUtils.showFatalError(this,
					getString(R.string.msg_invalid_app_type));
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
		ScreenUtils.releaseViews(findViewById(R.id.Root_Registration));
		System.gc();
		super.onDestroy();
	}

	/**
	 * Called when a hardware key is pressed.
	 * 
	 * @param keyCode
	 *            Key code for the given key
	 * @param event
	 *            KeyEvent object containing full information about the event.
	 * @return true if the event was handled
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (GameConstants.isTutorialRunning == true) {
				new ExitDialog(this, 9).show();
				return true;
			}
			exiting = true;
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	private boolean paused = false;

	public void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		if (paused == true) {

			String packageName = ScreenUtils.getCrashedPackageName(this);
			if (packageName != null) {
				if (!packageName.equals("")) {
					openReportError(packageName);
				}
			}
			paused = false;
		}

		super.onResume();
	}
}
