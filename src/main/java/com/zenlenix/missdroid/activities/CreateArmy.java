/*
 * Runs the screen where the player creates an army: a stats header (cash, level, energy, health,
 * stamina, gang size, experience) above a form with a terms checkbox, army name and four-character
 * secret code. Pressing create runs validateForm, shows a progress dialog and starts
 * CreateArmyThread; sendCreateRequest posts the form to the server, and showCreateResult dismisses
 * the dialog and reports the parsed result. A background refresh thread runs from onCreate and
 * resumes until onPause. The paused and shouldReload flags decide whether onResume and onRestart
 * redraw the header or send the user to the error report screen.
 */
package com.zenlenix.missdroid.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.net.ResponseParser;
import com.geniteam.roleplayinggame.utils.DisplayUtils;
import com.geniteam.roleplayinggame.utils.Fonts;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.support.GameConstants;
import com.zenlenix.missdroid.support.ScreenDimensions;
import com.zenlenix.missdroid.support.ScreenUtils;
import com.zenlenix.missdroid.ui.LayoutProvider;
import com.zenlenix.missdroid.lite.R;

import java.util.HashMap;

public class CreateArmy extends RPGParentActivity implements View.OnClickListener { 
	
	private TextView cashTimeView;
	
	private TextView energyTimeView;
	
	private TextView healthTimeView;
	
	private TextView staminaTimeView;
	
	private ProgressDialog progressDialog;
	
	private String resultMessage; 
	
	private ProgressBar levelProgressBar;
	
	private String errorMessage;
	
	private CheckBox termsCheckBox;
	
	private EditText armyNameField;
	
	private EditText secretCodeField;  
	
	/**
	 * Respect points the army costs, read from the "reqdRP" extra in onCreate; it stays 0 if the
	 * extra is missing, is sent with the request and is taken off the player's total on success.
	 */
	private int requiredRespectPoints=0;
	
	private WebView termsWebView = null; 

	/**
	 * Opens ReportErr with the crashed package name and closes this screen, so the user does not
	 * come back here from the report.
	 */
	private void reportError(String packageName){ 
		Intent report = new Intent(this, ReportErr.class); 
		report.putExtra("packageName", packageName);  
		startActivity(report); 
		finish();
    }
	
/**
 * Used when GameState.player is null: it opens StartGame and closes both this screen and the
 * dashboard.
 */
private void openStartGame() 
	{ 
		Intent startGameIntent = new Intent(this, StartGame.class);
		startActivity(startGameIntent);	 
			
			finish();
			// The dashboard may already be gone or unset, so any failure closing it is ignored.
			try {
				GameConstants.dashBoardScreen.finish();
			} catch (Exception e) {}
		 
	}
 
 private void setClickListeners()
 {
 
	 findViewById(R.id.EnergyBox).setOnClickListener(this); 
	 findViewById(R.id.StaminaBox).setOnClickListener(this);
	 findViewById(R.id.HealthBox).setOnClickListener(this);
	 findViewById(R.id.GangBox).setOnClickListener(this);
	 findViewById(R.id.ExperienceBox).setOnClickListener(this);  
	 findViewById(R.id.btnBack).setOnClickListener(this);
	 findViewById(R.id.btnViewArmy).setOnClickListener(this); 
	 findViewById(R.id.btnCreateArmy).setOnClickListener(this);
	 findViewById(R.id.btnCancelArmy).setOnClickListener(this);
 }
 
	/**
	 * Copies the current player's values into the header labels; each label is null-checked
	 * because the layout may not contain it.
	 */
	private void updateGangDisplay() {
	 
		try { 
			// With no player there is nothing to show, so the user is sent back to StartGame
			// instead.
			if(GameState.player==null)
				openStartGame();
			else
			{ 
				
				try
				{
					 
					if(GameState.player != null)
					{  
						String cash = DisplayUtils.formatAmount(GameState.player.getCash());
						
						TextView cashLabel = (TextView) findViewById(R.id.txtCash);
						
						if(cashLabel != null)
							cashLabel.setText(cash);
					 
						TextView levelLabel = (TextView) findViewById(R.id.txtLevel);
						
						if(levelLabel != null)
							levelLabel.setText("0");			 

						TextView currEnergyLabel = (TextView) findViewById(R.id.txtCurrentEnergy);	
						
						if(currEnergyLabel != null)
							currEnergyLabel.setText(Integer.toString(GameState.player.getEnergy()));

						TextView maxEnergyLabel = (TextView) findViewById(R.id.txtMaxEnergy);
						
						if(maxEnergyLabel != null)
							maxEnergyLabel.setText("/" + Integer.toString(GameState.player.getMaxEnergy()));
						
						TextView currStaminaLabel = (TextView) findViewById(R.id.txtCurrentStamina);	
						  
						if(currStaminaLabel != null)
							currStaminaLabel.setText(Integer.toString(GameState.player.getStamina()));
						
						TextView maxStaminaLabel = (TextView) findViewById(R.id.txtMaxStamina);
						
						if(maxStaminaLabel != null)
							maxStaminaLabel.setText("/" + Integer.toString(GameState.player.getMaxStamina()));

						TextView currHealthLabel = (TextView) findViewById(R.id.txtCurrentHealth);	
						
						if(currHealthLabel != null)
							currHealthLabel.setText(Integer.toString(GameState.player.getHealth()));

						TextView maxHealthLabel = (TextView) findViewById(R.id.txtMaxHealth);
						
						if(maxHealthLabel != null)
							maxHealthLabel.setText("/" + Integer.toString(GameState.player.getMaxHealth()));						

						TextView gangStrengthLabel = (TextView) findViewById(R.id.txtGangSize);
						
						if(gangStrengthLabel != null)
							gangStrengthLabel.setText(Integer.toString(GameState.player.getGangSize()));

						TextView gangNameLabel = (TextView) findViewById(R.id.txtGangName);
						
						if(gangNameLabel != null)
							gangNameLabel.setText(GameState.player.getName());
						 
						TextView levelLabel2 = (TextView) findViewById(R.id.txtLevel);	
						
						if(levelLabel2 != null)
							levelLabel2.setText(Integer.toString(GameState.player.getLevel()));
						 
						// Progress runs from 0 to the player's max experience, and the label
						// beside it shows both numbers, e.g. 40 of 100 gives "(40/100)".
						levelProgressBar = (ProgressBar) findViewById(R.id.levelProgress); 
						
						if(levelProgressBar != null)
						{
							levelProgressBar.setMax(GameState.player.getMaxExperience());
							levelProgressBar.setProgress(GameState.player.getExperience());
							 
							TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
							txtExpPoints.setText("("+GameState.player.getExperience()+"/"+GameState.player.getMaxExperience()+")"); 
						}  
					}
					 
				}catch(Exception e){ e.printStackTrace();}		

			}
		}
		catch(Exception ex)
		{
			// Reached only if something outside the inner try fails, such as opening StartGame;
			// failures while filling labels are only printed.
			ScreenUtils.showMessage(this, getString(R.string.msg_load_failure));
			
		}
	}
	
	/**
	 * Sets fonts on the header labels and sizes the four stat boxes; unlike updateGangDisplay it
	 * does no null checks, so a missing view throws into the catch in onCreate.
	 */
	private void applyTypefacesAndSizes()
	{
		TextView txtCash = (TextView) findViewById(R.id.txtCash);
		txtCash.setTypeface(Fonts.valueFont);
		
		TextView lblCashTime = (TextView) findViewById(R.id.txtCashTime);
		lblCashTime.setTypeface(Fonts.labelFont);
		  
		TextView lblExperience = (TextView) findViewById(R.id.labelExperience);
		lblExperience.setTypeface(Fonts.labelFont);
		
		TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
		txtExpPoints.setTypeface(Fonts.valueFont);
		
		TextView lblLevel = (TextView) findViewById(R.id.labelLevel);
		lblLevel.setTypeface(Fonts.labelFont);
		
		TextView txtLevel = (TextView) findViewById(R.id.txtLevel);
		txtLevel.setTypeface(Fonts.valueFont);

		TextView currEnergy = (TextView) findViewById(R.id.txtCurrentEnergy);
		currEnergy.setTypeface(Fonts.valueFont);
		
		TextView currHealth = (TextView) findViewById(R.id.txtCurrentHealth);
		currHealth.setTypeface(Fonts.valueFont);
		
		TextView currStamina = (TextView) findViewById(R.id.txtCurrentStamina);
		currStamina.setTypeface(Fonts.valueFont);
		
		TextView txtGangSize = (TextView) findViewById(R.id.txtGangSize);
		txtGangSize.setTypeface(Fonts.valueFont);
		
		TextView txtMaxEnergy = (TextView) findViewById(R.id.txtMaxEnergy);
		txtMaxEnergy.setTypeface(Fonts.valueFont);
		
		TextView txtMaxHealth = (TextView) findViewById(R.id.txtMaxHealth);
		txtMaxHealth.setTypeface(Fonts.valueFont);
		
		TextView txtMaxStamina = (TextView) findViewById(R.id.txtMaxStamina);
		txtMaxStamina.setTypeface(Fonts.valueFont);
		
		TextView txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
		txtEnergyTime.setTypeface(Fonts.labelFont);
		
		TextView txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
		txtHealthTime.setTypeface(Fonts.labelFont);
		
		TextView txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);
		txtStaminaTime.setTypeface(Fonts.labelFont); 
		
		TextView lblGang = (TextView) findViewById(R.id.labelGang);
		lblGang.setTypeface(Fonts.labelFont);
		
		// Integer division sets each box's width, e.g. a 481 px screen gives 120 px to energy,
		// health and stamina and 481 - 360 = 121 px to the gang box, so the row fills the full
		// width.
		View energyBox = findViewById(R.id.EnergyBox);
		energyBox.setLayoutParams(new LinearLayout.LayoutParams( ScreenDimensions.width/4, ScreenUtils.dpToPx(38, this)));
		
		View healthBox = findViewById(R.id.HealthBox);
		healthBox.setLayoutParams(new LinearLayout.LayoutParams( ScreenDimensions.width/4, ScreenUtils.dpToPx(38, this)));
		
		View staminaBox = findViewById(R.id.StaminaBox);
		staminaBox.setLayoutParams(new LinearLayout.LayoutParams( ScreenDimensions.width/4, ScreenUtils.dpToPx(38, this)));
		
		// the gang box takes the width left over by the three other boxes
		View gangBox = findViewById(R.id.GangBox);
		gangBox.setLayoutParams(new LinearLayout.LayoutParams( ScreenDimensions.width - (ScreenDimensions.width / 4 ) * 3 , ScreenUtils.dpToPx(38, this)));
		 
	}

	 
	/**
	 * Checks run in order and the first failure sets errorMessage, which showValidationError
	 * displays; it returns true only when every check passes.
	 */
	private boolean validateForm(){

		boolean validated = false;
		
		errorMessage="";
		
		if(termsCheckBox.isChecked()==false){ 
			errorMessage = "Please accept Terms and Conditions before creating an Army"; 
		} 
		else if(armyNameField.getText().toString().trim().equals("")){
			errorMessage = "Please enter Army name";
		}
		else if(secretCodeField.getText().toString().trim().equals("")){
			errorMessage = "Please enter Secret Code";
		}
		else if(secretCodeField.getText().toString().length()!=4){
			errorMessage="Secret code should be 4 characters";
		}
		else if(secretCodeField.getText().toString().contains(" ")){
			errorMessage="special characters are not allowed";
		}
		else if(secretCodeField.getText().toString().contains("<")){
			errorMessage="special characters are not allowed";
		}
		else if(secretCodeField.getText().toString().contains(">")){
			errorMessage="special characters are not allowed";
		}
		else if(secretCodeField.getText().toString().contains("&")){
			errorMessage="special characters are not allowed";
		}
		else if(secretCodeField.getText().toString().contains("\"")){
			errorMessage="special characters are not allowed";
		}
		else{
			// double any single quotes in the code
			String code = secretCodeField.getText().toString();
			code = code.replace("'","''");
			// The doubled text is written back to the field because sendCreateRequest reads the
			// code from there, e.g. a'bc is sent as a''bc.
			secretCodeField.setText(code);
			
			validated = true;
		}
		
		return validated;
	}

	/**
	 * The body is empty, so pressing Ok just closes the terms dialog.
	 */
	private DialogInterface.OnClickListener termsOkListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,
				int whichButton) {

			
		}
	}; 

	/**
	 * Builds the terms dialog at run time: a WebView with JavaScript on loads the terms page from
	 * the terms_url string, and the WebViewClient keeps its page loads inside that WebView.
	 */
	private void showTerms() {

		LinearLayout layout = new LinearLayout(this);
		layout.setMinimumWidth(200);
		layout.setMinimumHeight(320);
		
		termsWebView = new WebView(this);
		termsWebView.setMinimumWidth(200);
		termsWebView.setMinimumHeight(380);
		termsWebView.getSettings().setJavaScriptEnabled(true);
		termsWebView.setWebViewClient(new WebViewClient());
		termsWebView.loadUrl(getString(R.string.terms_url));  
		layout.addView(termsWebView);

		new AlertDialog.Builder(this)
		.setView(layout) 
		.setTitle("Create Army Terms and Conditions") 
		.setPositiveButton("Ok", termsOkListener)
		.show();
	} 
	
	/**
	 * The dialog is stored in progressDialog so showCreateResult can dismiss it after the worker
	 * thread finishes.
	 */
	private void startCreateArmy(){
		progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Creating army..."); 
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		
		new CreateArmyThread(this).start();
	}
	
	/**
	 * A Handler with no arguments binds to the thread that creates it, and the activity's fields
	 * are set up on the main thread, so runnables posted to it run where views may be changed.
	 */
	final Handler handler = new Handler();
	
	final Runnable createArmyTask = new CreateArmyTask(this);
	
	
	/**
	 * Expects sendCreateRequest to have run first, since it reads resultMessage.
	 */
	final void showCreateResult(){
		
		try {
			if (progressDialog != null) { 
				progressDialog.dismiss();
			}
		} catch (Exception e) {

		}
		
		if(resultMessage.equals("success"))
		{
			// The cost is subtracted locally on success, e.g. 50 respect points with 20 required
			// leaves 30.
			GameState.player.setRespectPoints(GameState.player.getRespectPoints()- requiredRespectPoints);
		new AlertDialog.Builder(this).setTitle(R.string.dialog_title).setMessage("you have successfully created '"+ armyNameField.getText().toString() + "' army").setPositiveButton("OK", createSuccessListener).show();
		}
		else
		{	if(resultMessage.equals(""))
				resultMessage = "Could not create army.try again";
			
			new AlertDialog.Builder(this).setTitle(R.string.dialog_title).setMessage(resultMessage).setPositiveButton("OK", null).show();
		}
	}
	
	/**
	 * Builds the form parameters from the player's gang id, the trimmed name and code, and the
	 * required points, then posts them to createArmy.aspx.
	 */
	final void sendCreateRequest() {
		 
		resultMessage = "";
		
		try {
			HashMap<String, String> params = new HashMap<String, String>();

			params.put("gangId", GameState.player.getGangId() + "");
			params.put("armyName", armyNameField.getText().toString().trim());
			params.put("secretCode", secretCodeField.getText().toString().trim());
			params.put("requiredRespectPoints", requiredRespectPoints+"");

			String result = ServerRequest.post("createArmy.aspx",
					params);

			// An empty reply is not parsed, and any exception leaves resultMessage empty, which
			// showCreateResult treats as failure.
			if (!result.equals(""))
				resultMessage = ResponseParser.parseResult(result);

		} catch (Exception ex) {

		}
	}
	
	/**
	 * Closes the screen once the user acknowledges a successful creation.
	 */
	private DialogInterface.OnClickListener createSuccessListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {  
			finish();
			
		}
	};
	
	private void showValidationError() {
		new AlertDialog.Builder(this)
		.setMessage(errorMessage)
		.setTitle(R.string.dialog_title)
		.setPositiveButton("OK", null)
		.show();
	}
	
	/**
	 * DisplayUtils.getTimeStrings supplies the cash, energy, health and stamina times in that
	 * index order; any failure, such as a short array, leaves the labels unchanged.
	 */
	final void updateTimeLabels() {
		
		try {
		String timeStrings[] = DisplayUtils.getTimeStrings();
		cashTimeView.setText(timeStrings[0]);
		energyTimeView.setText(timeStrings[1]);
		healthTimeView.setText(timeStrings[2]);
		staminaTimeView.setText(timeStrings[3]);
		}catch (Exception e) {
		}
	}
	
	
	/**
	 * getVitals returns energy, health and stamina at indexes 0, 1 and 2; note that health comes
	 * before stamina here.
	 */
	final void updateEnergyHealthStamina() {
		
		try {
			int vitals[] = DisplayUtils.getVitals();
			
			((TextView) this.findViewById(R.id.txtCurrentEnergy)).setText("" + vitals[0]);
			((TextView) this.findViewById(R.id.txtCurrentHealth)).setText("" + vitals[1]);
			((TextView) this.findViewById(R.id.txtCurrentStamina)).setText("" + vitals[2]);
		}catch (Exception e) {
		}
	}
	
	/**
	 * Holds the one running refresh thread; null means none is running.
	 */
	private Thread refreshThread = null;
	
	/**
	 * The null check keeps a second thread from starting while one is already running.
	 */
	public void startRefreshing(){
		
		if(refreshThread == null)
		{
			refreshThread = new Thread(new RefreshLoopTask(this));
			refreshThread.start();
		}
	}
	
	/**
	 * Interrupts the thread and clears the reference so the next startRefreshing creates a fresh
	 * one.
	 */
	public void stopRefreshing(){
		
		if(refreshThread != null)
		{
			 refreshThread.interrupt();
			 refreshThread = null;
		}
	}
	
	final Handler refreshHandler = new Handler();
	 
	Runnable refreshTask = new RefreshTask(this);
	 
	/**
	 * Every navigation case finishes this screen after opening the next one, so the new screen
	 * replaces it rather than stacking above it.
	 */
	public void onClick(View v) {
		 
		switch(v.getId())
		{
			case R.id.txtCash:
				Intent bankScreen = new Intent(this, Bank.class); 
				startActivity(bankScreen);
				finish();
				break;  
			case R.id.btnBack:
				finish();
					
			break;   
			case R.id.ExperienceBox:
				 
      			// The current player object is passed as the "gang" extra under request code 1901.
      			Intent intent = new Intent(this, GangInfoDialog.class);
      			intent.putExtra("gang", GameState.player);
      			startActivityForResult(intent, 1901);  
				finish();
	        	
	        break;  
			case R.id.EnergyBox:
				finish();
	        break;
			case R.id.HealthBox:
				
				Intent doctorScreen = new Intent(this, Doctor.class);
				startActivity(doctorScreen);
				finish();
				  
			break; 
			case R.id.StaminaBox: 
				finish();
			break; 
			case R.id.GangBox:
				Intent recruitScreen = new Intent(this, Recruit.class);
				startActivity(recruitScreen);
				finish();
				  
			break; 
			  
			case R.id.btnViewArmy:
				showTerms();
				  
			break; 
			case R.id.btnCreateArmy:
				// Invalid input only shows errorMessage in a dialog; valid input starts the
				// network request.
				if(validateForm()){
					startCreateArmy();
				}
				else{
					showValidationError();
				}
				  
			break; 
			case R.id.btnCancelArmy:
				finish();
				  
			break; 
			 
		} 
		
	}  
 
/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
        
		// Any exception during setup is logged and the screen closes.
		try{
			super.onCreate(icicle);
			
			 setContentView(LayoutProvider.getInstance().getCreateArmyLayout());
	        
	        applyTypefacesAndSizes();

			cashTimeView = (TextView) this.findViewById(R.id.txtCashTime);
			energyTimeView = (TextView) this.findViewById(R.id.txtEnergyTime);
			healthTimeView = (TextView) this.findViewById(R.id.txtHealthTime);
			staminaTimeView = (TextView) this.findViewById(R.id.txtStaminaTime);
			
	        termsCheckBox = (CheckBox) findViewById(R.id.chkTerms);
	        
	        armyNameField = (EditText) findViewById(R.id.edtArmyName); 

			secretCodeField = (EditText) findViewById(R.id.edtArmySecretCode);
	        
			// Views are looked up before this check, so typefaces and fields are set even when the
			// user is about to be sent to StartGame.
			if(GameState.player==null)
				openStartGame();
			else
			{			 
				startRefreshing(); 
				
				updateGangDisplay(); 
		        
		        setClickListeners();
		        
		        // If there are no extras, b is null and getInt throws; the catch keeps
		        // requiredRespectPoints at 0, and a missing key also returns 0.
		        Bundle b = getIntent().getExtras();
		        try {
		        requiredRespectPoints = b.getInt("reqdRP");
		        }catch (Exception e) {
				}
		        	}
		        
			} 
		
		catch(Exception ex)
		{
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN CreateArmy: " + ex.toString());
			finish();
		}
	}
	
	
	@Override
	public void onDestroy() {
		
		// Frees the views under the root layout before the activity is destroyed.
		ScreenUtils.releaseViews(findViewById(R.id.Root_CreateArmy));
		
		System.gc();
		
		super.onDestroy();
	}
	
	/**
	 * Set in onPause so onResume only does its checks when coming back, not on the first resume
	 * after onCreate.
	 */
	boolean paused = false;
	
	/**
	 * Set on back press and in onStop; onRestart redraws the header when it is true and then
	 * clears it.
	 */
	boolean shouldReload = false;
	
	boolean backPressed = false;
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// on back, flag the screen for reload and close it
        if (keyCode == KeyEvent.KEYCODE_BACK)   
         {  
        	 // The screen still finishes, and the event is also passed to the default handler
        	 // below.
        	 shouldReload = true;
        	 
        	backPressed = true;
        	finish();  
        }
 
        return super.onKeyDown(keyCode, event);
    }
        	
	/**
	 * Refreshing stops whenever the screen leaves the foreground and restarts in onResume.
	 */
	@Override
    public void onPause() {
		
        super.onPause();
		
		paused = true;
		
		stopRefreshing();
    }
	
	 @Override
     public void onRestart() {
		 
		 // onStop always sets the flag, so each restart after a stop redraws the header.
		 if(this.shouldReload)
		 {
			 updateGangDisplay();
			 this.shouldReload = false;
		 }
       
        super.onRestart();
     }

		@Override
        public void onResume() {
			
			// On return, if a crashed package is reported the user goes to the error report
			// screen; otherwise refreshing restarts and the header is redrawn.
			if(paused)
	        { 
				
				String packageName = ScreenUtils.getCrashedPackageName(this);
				
				if(packageName != null && !packageName.equals(""))
				{
					reportError(packageName); 
					shouldReload = false;
				}
				else
				{
			    	startRefreshing();
					updateGangDisplay();
				}
			    
			    paused = false;
	        }
			
	       super.onResume();
	    }

		@Override
        public void onStart() {
	       super.onStart();
	    }
		@Override
	    public void onStop() {
		       super.onStop();
	    
		       // Marks the screen so onRestart reloads the header if it comes back.
		       shouldReload = true;
		      
		    }

}
