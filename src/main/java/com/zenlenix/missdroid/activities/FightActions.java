package com.zenlenix.missdroid.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniteam.roleplayinggame.exceptions.ServerException;
import com.geniteam.roleplayinggame.model.IdList;
import com.geniteam.roleplayinggame.net.ResponseParser;
import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.utils.DisplayUtils;
import com.geniteam.roleplayinggame.utils.GameState;
import com.geniteam.roleplayinggame.utils.SyncCounterUtils;
import com.geniteam.roleplayinggame.utils.WarSettings;
import com.zenlenix.missdroid.support.GameConstants;
import com.zenlenix.missdroid.common.LoadingState;
import com.zenlenix.missdroid.support.ScreenUtils;
import com.zenlenix.missdroid.support.StatNames;
import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.ui.LayoutProvider;
import com.zenlenix.missdroid.ui.dialogs.RefillDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Class:     FightActions
 * Purpose:   Performs add to hitlist, punch, suicide, fight and fight back action.
 */
public class FightActions extends RPGParentActivity implements AnimationListener {
	
	Timer timer;
	/** result */
	HashMap<String, String> result = null;
	/** back press blocked state */
	private boolean backBlocked = false;
	/** target's name or group name */
	private String targetName = "";	
	/** target's name kept for repeating the action */
	private String originalTargetName = ""; 
	/** progress dialog */
	private ProgressDialog progressDialog;
	/** result of offer */
	private String offerResult = "";
	/** offer type */
	private byte offerType;
	private String fightFrom = "";
	/** boolean, indicating server unreachable */
	boolean serverUnreachable;
	/** boolean, indicating activity paused */
	boolean paused = false;
	/** boolean, indicating activity finished */
	boolean finished = false;
	/** activity screen (not animation) complete status */
	private boolean ready = true;
	/** report shown status */
	boolean reportShown = false;	
	/** action type (add to hitlist/punch/fight/fightback/suicide) */
	private byte actionType = 0;
	/** animating state */
	boolean animating = false;
	/** media player */
	MediaPlayer mediaPlayer;
	/** AudioManager */
	AudioManager audioManager;
	/** target id */
	private long targetId;		
	/** page from which action is performed */
	private String sourcePage = "";
	
	final Handler handler = new Handler();
	private final Handler delayHandler = new Handler();
	private final Handler uiHandler= new Handler();
	
	
	/** status message */
	String statusMessage = "";
	/** failure message */
	String failureMessage = "";
	/** result message */
	String resultMessage = "";
	
	/** bounty amount */
	private double bountyAmount = 0;
	
	/** runnable to handle delays */
	final Runnable dismissRunnable = new DelayedRunnable(this);
	/** runnable to display the results of the task */
	final Runnable refreshRunnable = new RefreshRunnable(this);
	/** outcome of the last fight (death/kill) */
	private String lastOutcome = "";	
	/** ids of hospitalized targets */
	private List<Long> hospitalizedIds = new ArrayList<Long>();
	/** ids of dead targets */
	private List<Long> deadIds         = new ArrayList<Long>();
	/** leveled up state */
	private boolean levelUp = false;
	private final int dialogRequestCode = 2201;
	/**
	 * onCreate method. Begins the user's selected action (punch/fight/suicide/addToHitlist).
	 * @param savedInstanceState - bundle object as a parameter for the onCreate method.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {	

		try {
			super.onCreate(savedInstanceState);

			// Finish if another FightActions screen is open.
			if(GameConstants.isFightActionsOpen) {
				finish();
				return;
			}

			// The flag is set after the check and cleared in onDestroy, so a later instance created
			// while this one is open finishes without starting its action.
			GameConstants.isFightActionsOpen= true;

			setContentView(LayoutProvider.getInstance().getFightActionLayout());
			
			try{
				// Size the animation panel for the screen.
				RelativeLayout animationPanel = (RelativeLayout)findViewById(R.id.AnimationPanel);
				ViewGroup.LayoutParams params = ScreenUtils.getScreenLayoutParams(this);
				animationPanel.setLayoutParams(params);				
			}catch(Exception exc) { 								
				finish();				
			} //catch

			// Get arguments passed from calling activity.
			Bundle extras = getIntent().getExtras();
			
			// A missing extras bundle throws here, and the outer catch logs and finishes.
			targetName = extras.getString("targetName");
			originalTargetName = targetName;
			actionType = extras.getByte("action");
			targetId = extras.getLong("targetId");
			
			try
			{
				// Bundle.getDouble returns 0.0 when the key is missing.
				bountyAmount= extras.getDouble("bountyAmount");
			}catch(Exception ex)
			{

			}
			// fightFrom stays "" when absent, so the equalsIgnoreCase calls on it never see null.
			if(extras.getString("fightFrom") != null)
			{
				fightFrom=extras.getString("fightFrom");		
			}	
			if(actionType == 1)
			{
				// The page is only used by add to hitlist, to decide the isBack parameter.
				sourcePage = extras.getString("page");
			}
			try
			{
				// Both lists are read before either field is assigned. If "hospitalizedList" is
				// present but "deadList" is missing, hospitalizedIds is replaced, the dead lookup
				// throws, and deadIds keeps its empty default.
				IdList hospitalizedList 	 = (IdList) extras.getSerializable("hospitalizedList");			
				IdList deadList     	 = (IdList) extras.getSerializable("deadList");
				hospitalizedIds  = hospitalizedList.getIds();
				deadIds          = deadList.getIds();					

			}
			catch(Exception e) {						
			}
			
			/* Assigns activity object because this activity uses 
			   some of its method through its object. */
			GameConstants.fightActionsScreen = this;

			// Prepare action.
			resetAnimations();
			prepareAction(targetId,actionType, bountyAmount);

		}
		catch(Exception ex) {					

			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN FightAction: " + ex.toString());
			finish();
		}		
	}// method onCreate()

	
	
	/**
	 * This method is invoked when a new action is performed. 
	 * @param t_targetId - id of the target character.
	 * @param t_action - indicates whether user wants to add to hitlist, punch, fight or suicide action.
	 */
	final void startAction(long t_targetId, byte t_action) {

		switch(t_action) {

		case 1:			
			getString(R.string.txt_adding_to_hitlist);
			break;

		case 2:			
			getString(R.string.txt_punching);
			break;

		case 3:
			getString(R.string.txt_fighting);
			break;

		case 4:
			getString(R.string.txt_fighting);
			break;

		case 5:
			getString(R.string.txt_suicideAttacking);

		}					

		// Fight and fight back show the versus animation.
		if ( (t_action ==  3) || (t_action ==  4) ) {
			
			// Back is blocked while this is true. onAnimationEnd of the VS set clears it.
			animating = true;
			startFightAnimations();
			
			if (ScreenUtils.soundEnabled) {
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 

				// Initialize fight sound thread and play sound.
				PlaySoundThread playerThread = new PlaySoundThread(this);
				playerThread.start();
			}
		}
		
		// Create object of ActionThread and start the thread.
		ActionThread actionThread = new ActionThread(this, t_targetId, t_action);
		
		actionThread.start();
		
	}// method startAction()


	/**
	 * This method prepares user for selected action checking the dependencies.
	 * @param t_targetId - id of the target character.
	 * @param aType- indicates whether user wants to add to hitlist, punch, fight or suicide action.
	 * @param t_bountyAmount - bounty amount set by user.
	 */
	private void prepareAction(long t_targetId, byte aType, double t_bountyAmount) {

		// Stored so a repeat from the result dialog reruns the same action.
		actionType = aType;
		
		try
		{
			// Check for dependencies.
			if(aType == 1) {
				// This sentinel makes the dispatch below return without starting anything, leaving
				// the dialog to decide. "Yes" sits on the negative button and retries the action
				// through RetryListener. "Cancel" is the positive button.
				statusMessage = "cancelled add to hitlist";
				String message = getString(R.string.msg_add_to_hitlist, targetName, DisplayUtils.formatAmount(t_bountyAmount));	            
				AlertDialog.Builder builder=new AlertDialog.Builder(FightActions.this) .setTitle(getString(R.string.dialog_title)).
						setMessage(message).setNegativeButton(getString(R.string.txt_yes), new RetryListener(this,t_targetId,aType)).			
						setPositiveButton(getString(R.string.txt_cancel), new CancelListener(this)).setCancelable(false);                            
				builder.show();                    		                
			}

			// Check stamina and whether the target is already hospitalized or dead.
			else if(aType == 2 || aType == 3 || aType == 4|| aType == 5) {				
               
				//check user have enough stamina...                                  	
				if (GameState.player.getStamina() == 0 && aType != 5)
				{				
					statusMessage = getString(R.string.msg_insufficient_stamina);
				}
				else 
				{
					String actionString = "";
					if(aType == 2)
					{
						actionString=getString(R.string.txt_punch);
					}
					else if(aType==3 || aType == 4)
					{
						actionString=getString(R.string.txt_fight);
					}
					else if(aType==5)
					{
						actionString=getString(R.string.txt_suicide);
					}
					// Punch is allowed on a hospitalized target; fight, fight back and suicide are
					// not. The dead check applies to every action, and its message replaces the
					// hospitalized one.
					if(aType == 3 || aType == 4 || aType==5)
					{
						for(int i =0 ; i<hospitalizedIds.size();i++)
						{
							if(t_targetId==hospitalizedIds.get(i))
							{
								statusMessage=getString(R.string.msg_fighter_hospitalized,actionString,targetName);
								break;
							}
						}
					}
					for(int j =0 ; j<deadIds.size();j++)
					{
						if(t_targetId==deadIds.get(j))
						{
							statusMessage = getString(R.string.msg_fighter_dead, actionString, targetName);
							break;
						}
					}
				}
			}// if aType

			// Health checks run after the stamina and target checks and overwrite their message.
			// The minimum health rises with level: level 1–20 needs 20, 21–40 needs 30, above 40
			// needs 40. For example, level 35 with health 25 is blocked.
			if ((aType == 2) || (aType == 3) || (aType == 4))
			{
				if(GameState.player.getHealth() == 0)
				{
					statusMessage = getString(R.string.msg_user_dead);
				}
				else if((GameState.player.getLevel() <= 20) && (GameState.player.getHealth() < 20))
				{
					statusMessage = getString(R.string.msg_insufficient_health);
				}
				else if(((GameState.player.getLevel() >20) && (GameState.player.getLevel() <= 40)) && (GameState.player.getHealth() < 30))
				{
					statusMessage = getString(R.string.msg_insufficient_health);
				}
				else if((GameState.player.getLevel() >40) && (GameState.player.getHealth() < 40))
				{
					statusMessage = getString(R.string.msg_insufficient_health);
				}

			}

			if(!statusMessage.equals("")) {	                	
				// The branches match on the same string resources assigned above, so these texts
				// must stay distinct from one another. They must also differ from the hitlist
				// sentinel.
				if(statusMessage.equals(getString(R.string.msg_insufficient_health)))
				{
					new RefillDialog(FightActions.this,dialogRequestCode,StatNames.HEALTH,-1).show();
				}
				else if(statusMessage.equals(getString(R.string.msg_user_dead)))
				{
					new RefillDialog(FightActions.this,dialogRequestCode,StatNames.HEALTH,-1).show();
				}
				else if(statusMessage.equals(getString(R.string.msg_insufficient_stamina)))
				{  

					new RefillDialog(FightActions.this,dialogRequestCode,StatNames.STAMINA,-1).show();
				}
				else if(statusMessage.equals("cancelled add to hitlist"))
				{
					return;
					
				}
				else {
					// Check whether fight mode selection screen was finished().
					if (!finished)
					delayHandler.post(new FinishRunnable(this));// post a runnable, about to finish activity indicating result.           				
					if ((aType == 3) || (aType == 4))
					animating = false;// stop animation
					}
            	
            	
            }//if !statusMessage.equals()
			else {
				if (aType != 1) {

					// Fight and fight back show the VS animation instead of a progress dialog.
					if ( (aType !=  3) && (aType !=  4) ) {
						// Display waiting dialog box until result is got from server.
						progressDialog = new ProgressDialog(this);
						progressDialog.setMessage("Performing Action...");
						progressDialog.setIndeterminate(true);
						progressDialog.setCancelable(false);	   
						progressDialog.show();
					}

					// Start the action.
					startAction(t_targetId, aType);
				}				
			}

		}
		catch(Exception ex) {

		}// catch

	}// method prepareAction()

	/**
	 * This method refreshes the result as a response to fight and fight back action.
	 */
	private void showFightResult(HashMap<String, String> p_map) {

		HashMap<String, String> map = new HashMap<String, String>();
		
		// parseInt throws on a missing or non-numeric value, and nothing in this method catches
		// it.
		int userHealth = Integer.parseInt(p_map.get("damageToUser"));
		int enemyHealth = Integer.parseInt(p_map.get("damageToTarget"));
		int experience = Integer.parseInt(p_map.get("experienceGained"));
		String extraInfo = "";
		String status = p_map.get("targetStatus");
		
		// In targetStatus, "1" means hospitalized and "2" means killed; any other value adds no
		// status text. The same codes drive the id lists in applyActionResult.
		if (status.equals("1")) {

			status = getString(R.string.msg_fight_and_hospitalized, targetName);
		}
		else if (status.equals("2")) {

			status = getString(R.string.msg_fight_and_killed);
		}
		else {
			status = "";
		}
		// Show the "You have died..." message if the user also died.
		if (lastOutcome.equals("death")) {
			extraInfo = getString(R.string.msg_user_died);
		}
		else {

			extraInfo = status;
		}

		String powerboostattck = p_map.get("powerboostattck");				
		
		long cash = Long.parseLong(p_map.get("cashGained"));
		map.put("myHealth", String.valueOf(userHealth));
		map.put("enemyHealth", String.valueOf(enemyHealth));
		map.put("experience", String.valueOf(experience));
		map.put("extraInfo", extraInfo);
		map.put("powerboostattck", powerboostattck);
		try
		{
			map.put("cash", String.valueOf(cash));
		}catch(NumberFormatException nbrEx)
		{
			map.put("cash", "0");

		}
		map.put("result",p_map.get("result"));
		
		try		
		{	
			// This only ever sets the flag to true.
			if(p_map.get("result").equals("won")){
				GameConstants.fightWon=true;
			}
		}catch(Exception ex){};
			
		
		try {
			String powerupStatus = p_map.get("powerupstatus");
			map.put("powerupstatus",  p_map.get("powerupstatus"));

			// Weapon name, count and url are copied only when powerupstatus is "Yes"; otherwise
			// only the reason is copied. A missing powerupstatus throws here and skips all of
			// these keys.
			if( powerupStatus.equalsIgnoreCase("Yes")){				
				map.put("powerupweaponname",  p_map.get("powerupweaponname"));
				map.put("powerupweaponcount", String.valueOf(Integer.parseInt(p_map.get("powerupweaponcount"))));
				map.put("powerupweaponurl", p_map.get("powerupweaponurl"));
			}
			else
				map.put("powerupreason",  p_map.get("powerupreason"));

			}catch(Exception ex){

		}

		
		// 1901 routes this dialog's result to the first branch of handleActivityResult.
		FightResult fightResult = new FightResult(FightActions.this, null,map,1901 );
		fightResult.show();


	}// method showFightResult()


	/**
	 * This method requests web server for fight related action.
	 * @param t_targetId - enemy id.
	 * @param actType - action type (add to hitlist/punch/fight/fight back/suicide).
	 */	
	final void requestAction(long t_targetId, byte actType) {
			String response = "";
			String servletURL = "";
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("gangId", String.valueOf(GameState.player.getGangId()));
			map.put("targetId", String.valueOf(t_targetId));

			// mercSuggest is sent only for fight and fight back.
			if((actType == 3)||actType==4) {
				map.put("mercSuggest", String.valueOf(ScreenUtils.getMercSuggest()));
			}

			map.put("healthDelta", String.valueOf(GameState.pendingStats.getHealthDelta()));
			map.put("currentStamina", String.valueOf(GameState.player.getStamina()));
			
			if(fightFrom.equalsIgnoreCase(getString(R.string.lbl_war))) {
				map.put("Wartype", String.valueOf(WarSettings.warType));
			}
			
			if(GameState.currentWar!=null)
			{	
				// WarId is sent only for a positive war id.
				if(GameState.currentWar.getId()>0)
				map.put("WarId", String.valueOf(GameState.currentWar.getId()));
			}
			
			try{				

				switch(actType) {
					
					case 1:
						servletURL = "addToHitlist.aspx";

						// Back stays blocked from here until applyActionResult clears it after a
						// successful hitlist response.
						backBlocked = true;
					
						// If sourcePage is null, this sends "No".
						if("news".equals(sourcePage)){
							map.put("isBack", "Yes");
						}
						else{
							map.put("isBack", "No");
						}
						break;

					case 2:
						servletURL = "punchOnFace.aspx";
						break;

					case 3:
						servletURL = "doFights.aspx";
						break;
						
					case 4:
						servletURL = "fightBack.aspx";
						break;

					case 5:
						servletURL = "suicideAttack.aspx";
						break;
						
					
				}

				// A ServerException leaves response empty, which is then treated the same as an
				// unreachable server.
				response = ServerRequest.post(servletURL, map);
			}
			catch(ServerException ex) {				
			}

			// Check for server exception and net connection.
			if (!response.equals("")) {

				// Parse response.				
				try {
					serverUnreachable = false;
					switch(actType) {					
						
						case 1:
							result = ResponseParser.parseAddToHitlist(response);
							break;

						case 2:				
							result = ResponseParser.parsePunch(response);
							break;

						case 3:							
							// Fight and fight back share one parser, and both pass true.
							result = ResponseParser.parseFight(response, true);
							break;
							
						case 4:							
							result = ResponseParser.parseFight(response, true);
							break;

						case 5:							
							result = ResponseParser.parseSuicideAttack(response);
							break;
					}
				}				
				catch(ServerException e) {
					// An error or unreadable answer is treated the same as an unreachable server.
					result = null;
					serverUnreachable = true;
				}

				// Only a "success" status applies stats and resets the pending counter.
				if ( (result != null) && result.get("status").equals("success") ) {

					GameState.pendingStats.setCounter(0);				
					applyActionResult(t_targetId, actType);
					GameConstants.needsReload = false;
				}
			}
			else {

				serverUnreachable = true;
			}
		}// requestAction()



	/**
	 * This method shows the message in CustomDialog and returns to the fight list.
	 */
	private void showMessageDialog(String p_errMessage) {

		final Intent intent = new Intent(FightActions.this, CustomDialog.class);

		intent.putExtra("message", p_errMessage);

		startActivity(intent);
		returnToFightList();
	}

	/***
	 * This method resets animations to their starting position
	 * */	
	private void resetAnimations() {
		 
		// Hidden until startFightAnimations shows it.
		findViewById(R.id.AnimationPanel).setVisibility(View.GONE);
		
		// Reset red search light to starting position.
		// A zero-duration scale with fillAfter parks the search light at 0.8 × 0.9 around the
		// (270, 0) pivot. This is the same state animEnd finishes in.
		Animation resetLight = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.9f, 270.f, 0f);
		resetLight.setDuration(0);
		resetLight.setFillAfter(true);
		resetLight.setStartOffset(-1);
		
		findViewById(R.id.imgSearchLight_1).startAnimation(resetLight);
			
		ImageView imgBackLight1=(ImageView)findViewById(R.id.imgBackLight_1);
		// Alpha 0 hides these images until the fight animations run.
		imgBackLight1.setAlpha(0);
		
		ImageView imgBackLight2=(ImageView)findViewById(R.id.imgBackLight_2);
		imgBackLight2.setAlpha(0);
		
		ImageView imgVS = (ImageView) findViewById(R.id.imgVS);
		imgVS.setAlpha(0);
		
	}// resetAnimations()

	
	private void applyActionResult(long targetId, byte actionType)
	{

		// Update user related data.
		if (actionType == 1) {

			// If the result is not a number, the current cash is kept.
			double balance = GameState.player.getCash();

			try {

				balance = Double.parseDouble(result.get("result"));
			}
			catch(NumberFormatException ex) {				
			}

			GameState.player.setCash(balance);
			backBlocked = false;
		}
		else if ((actionType == 3) || (actionType == 4) )
			{

			// Fight and fight back add the gained experience to the running total on top of the
			// per-level experience below.
			int experience = Integer.parseInt(result.get("experienceGained"));
			GameState.player.setTotalExperience(GameState.player.getTotalExperience() + experience);
		
			int deaths = Integer.parseInt(result.get("deathCount"));
			int kills = Integer.parseInt(result.get("killCount"));
			
			// This compares the server's counts against the stored ones, so it must run before
			// setDeathCount/setKillCount. A death takes precedence over a kill, and
			// showFightResult reads lastOutcome afterwards.
			if (deaths > GameState.player.getDeathCount()) {
				lastOutcome = "death";
			}
			else if (kills > GameState.player.getKillCount()) {
				lastOutcome = "kill";
			}

			GameState.player.setDeathCount(deaths);
			GameState.player.setKillCount(kills);			
		}

		// Update current enemy related data.
		if ((actionType == 2) || (actionType == 3) || (actionType == 4)) {

			int level = Integer.parseInt(result.get("level"));

			int currentLevel = GameState.player.getLevel();

			// On the same level, the gained experience is added locally and capped at the level
			// maximum. For example, 90 + 20 with a maximum of 100 stores 100. On a level change,
			// the server's myExperience, maxExperience and skillPoints are taken as they are.
			if (currentLevel == level) {

				int experience = Integer.parseInt(result.get("experienceGained"));
				int totalExperience = experience + GameState.player.getExperience();
				int myExperience = 0;

				// Experience is capped at the level's maximum.
				if (totalExperience > GameState.player.getMaxExperience() ) {

					myExperience = GameState.player.getMaxExperience();
				}
				else {

					myExperience = totalExperience;
				}
				
				GameState.player.setExperience(myExperience);
			}
			else {

				int myExperience = Integer.parseInt(result.get("myExperience"));
				int maxExperience = Integer.parseInt(result.get("maxExperience"));
				int skillPoints = Integer.parseInt(result.get("skillPoints"));

				GameState.player.setLevel(level);
				GameState.player.setExperience(myExperience);
				GameState.player.setMaxExperience(maxExperience);
				GameState.player.setSkillPoints(skillPoints);

				levelUp = true;				
			}

			// Check for enemy's status.
			String status = result.get("targetStatus");

			// The lists are appended without a duplicate check. They are handed back to the caller
			// by returnToFightList.
			if (status.equals("1")) {

				// Enemy is now hospitalized.
				hospitalizedIds.add(Long.valueOf(targetId));
			}
			else if (status.equals("2")) {

				deadIds.add(Long.valueOf(targetId));
			}
		}
		
		DisplayUtils.refreshStats();
	}



	/**
	 * This method opens the ReportErr activity for reporting error details to web server.
	 * @param packageName - package name passed to the ReportErr activity.
	 */
	private void openErrorReport(String packageName) {

		// Open report error screen (ReportErr activity).
		Intent intent = new Intent(FightActions.this, ReportErr.class);
		intent.putExtra("packageName", packageName);
		startActivity(intent);
		finish();
	}// method openErrorReport()


	/**
	 * This method displays the result of the offer.
	 */		
	final void showOfferResult() {

		try {
			if (progressDialog != null)
			{

				progressDialog.dismiss();
			}
		}
		catch(Exception ex) {			
		}
		
		if (!offerResult.equals("success")) {
			
			// An empty offer result is reported as the generic offer failure.
			if (offerResult.equals("")) {

				offerResult = getString(R.string.msg_avail_gf_offer_fail);
			}
						
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.dialog_title))
			.setMessage(offerResult)				
	        .setPositiveButton(getString(R.string.txt_ok), null)				
			.show();				

		}
		else {
			String message = "";
			
			// Offer type 5 resets the health counter and 6 the stamina counter. Any other type
			// shows an empty message.
			if (offerType == 5) {
				
				SyncCounterUtils.healthCounter.setValue(0);
				GameState.healthOfferActive = false;
				
				message = getString(R.string.msg_avail_gf_offer_health_success); 
			}
			else if (offerType == 6) {
				SyncCounterUtils.staminaCounter.setValue(0);
				GameState.staminaOfferActive = false;
				
				message = getString(R.string.msg_avail_gf_offer_stamina_success);
			}
			
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.dialog_title))
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.txt_ok), new OfferOkListener(this))
			.show();
		}		
	}// method showOfferResult()


	/**
	 * This method is invoked when the selected action is completed. Result of the action is 
	 * analyzed and displayed for it.
	 */
	final void onActionComplete() {
		// Only fight and fight back started animations, so only they need resetting before showing
		// dialogs.
		if((actionType == 3)||actionType==4) {

			resetAnimations();
		}
		
		try {
			if (progressDialog != null)
			{

				progressDialog.dismiss();
			}
		}
		catch(Exception ex) {			
		}
		// The loading state is cleared on every completion, including failures and
		// unreachable-server cases.
		LoadingState.setLoading(this,false);
		
		if (serverUnreachable) {

			try {

				AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title))
						.setMessage(getString(R.string.msg_unreachable_server)).setCancelable(false)
						.setPositiveButton(getString(R.string.txt_ok), new ServerErrorListener(this));
				builder.show();
			}
			catch(Exception ex) {				
			}
		}// if
		else {

			if (result != null) {
				
				if ( result.get("status").equals("success") ) {					

					if ((actionType == 3) || (actionType == 4)) {

						showFightResult(result);
						if (ScreenUtils.soundEnabled) {
							
							ResultSoundThread resultThread = new ResultSoundThread(this);
							resultThread.start();
						}
					}			

					if ( (actionType == 3) || (actionType == 4) ) {

						// Do for fight and fightBack, result is displayed by showFightResult()
					}
					else {
					
						if ((this.actionType == 2) && ScreenUtils.soundEnabled) {

							audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 

							// Initialize punch sound thread and play sound.
							PunchSoundThread playerThread = new PunchSoundThread(this);
							playerThread.start();
						}
						
						resultMessage = "";
						resultMessage = result.get("result");

						// For add to hitlist, the server's result text is replaced by the local
						// confirmation.
						if (actionType == 1) {

							resultMessage = getString(R.string.msg_added_to_hitlist, targetName);
						}
						else if(actionType == 2) {

							String status = result.get("targetStatus");

							if (status.equals("1")) {

								resultMessage = getString(R.string.msg_punched_and_hospitalized, targetName);
							}
							else if (status.equals("2")) {

								resultMessage = getString(R.string.msg_punched_and_killed, targetName);
								// A punch kill is counted locally, while fights take deathCount
								// and killCount from the server.
								GameState.player.setKillCount(GameState.player.getKillCount()+1);								
							}
							else {

								resultMessage = getString(R.string.msg_punched, targetName);
							}

							// A punch that levels up goes straight to UpgradeSP. Setting finished
							// stops CompleteRunnable from being posted below. Fights handle their
							// level-up in handleActivityResult instead.
							if (levelUp) {
								try
								{
									levelUp = false;
									finished = true;
	
									Intent intent = new Intent(this, UpgradeSP.class);
	
									try
									{
										if(fightFrom!=null){
											if(fightFrom.equalsIgnoreCase(getString(R.string.lbl_war)))
											{
												intent.putExtra("fromScreen", getString(R.string.lbl_war));
	
											}
										}
									}catch(Exception e){}
									intent.putExtra("loadFromServer", false);
	
									startActivity(intent);
	
									returnToFightList();
								}catch(Exception e){	}
							}
						}

						// Check whether suicide was successful.
						if (actionType == 5) {							

							resultMessage = GameState.player.getName() + " " + getString(R.string.msg_Suicide_and_killed, targetName);
							// Suicide shows its message in CustomDialog and returns to the fight
							// list.
							showMessageDialog(resultMessage);
						}
						else {

							// Show result using a runnable.
							if (!finished)
							delayHandler.post(new CompleteRunnable(this));
						}
					}
				}// if success
				else {
					if (mediaPlayer != null) {

						mediaPlayer.stop();
					}
					failureMessage = getString(R.string.msg_action_failure);				
					String resultText = result.get("result");

					// A non-empty server text replaces the generic failure message.
					if(!(resultText.equals(""))) {

						failureMessage = resultText;
					}
					// Show result using a runnable.
					if (!finished)
					delayHandler.post(new FailureRunnable(this));					
				}
			}// if result != null

			// The name is cleared after every completed request. A repeat from the fight result
			// dialog restores it from originalTargetName before calling prepareAction.
			targetName = "";
		}		
	}// method onActionComplete()
	
	private void returnToPreviousScreen() {
		final Intent intent=new Intent();
		intent.putExtra("Screen", 3);
		setResult(RESULT_OK, intent);		
		finish();
	}
	
	private void openDoctor() {
		startActivity(new Intent(this, Doctor.class));
		finish();
	}

	/**
	 * This method forces the activity to return to the fight list.
	 */
	final void returnToFightList() 
	{
		try {
			if (progressDialog != null)
			{

				progressDialog.dismiss();
			}
		}
		catch(Exception ex) 
		{			
		}
		if (mediaPlayer != null) 
		{
			mediaPlayer.stop();
		}
		Intent resultIntent;
		// Results return to the war screen when the action started from war, and to the fight list
		// otherwise.
		if(fightFrom.equalsIgnoreCase(getString(R.string.lbl_war))) 
		{
			resultIntent = new Intent(this, WarActivity.class);
		}
		else 
		{
			resultIntent = new Intent(this, Fight.class);
		}
		// The updated id lists go back under the same keys onCreate reads. This lets the caller
		// start the next action already knowing which targets are hospitalized or dead.
		IdList hospitalizedList = new IdList();
		hospitalizedList.setIds(hospitalizedIds);		
		IdList deadList = new IdList();
		deadList.setIds(deadIds);
		resultIntent.putExtra("hospitalizedList", hospitalizedList);
		resultIntent.putExtra("deadList", deadList);
		setResult(RESULT_OK, resultIntent);       
       finished = true;
		finish();
	}// method returnToFightList()


	/**
	 * This method initiates the flash animations.
	 */	
	private void startFightAnimations() 
	{
		try
		{
			findViewById(R.id.AnimationPanel).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.txtName1)).setText(GameState.player.getName());
			((TextView)findViewById(R.id.txtName2)).setText(targetName);

			ImageView imgSearchLight1 = (ImageView) findViewById(R.id.imgSearchLight_1);
			ImageView imgSearchLight2 = (ImageView) findViewById(R.id.imgSearchLight_2);

			// The light scales from 0.8 × 0.9 to full size around the (270, 0) pivot over 2 s. It
			// reverses and repeats indefinitely.
			Animation animStart = new ScaleAnimation(0.8f, 1.0f, 0.9f, 1.0f, 270.f, 0f);				
			animStart.setDuration(2000); 
			animStart.setFillAfter(true); 	    
			animStart.setStartOffset(100);
			animStart.setRepeatCount(Animation.INFINITE);
			animStart.setRepeatMode(Animation.REVERSE);

			// Reset the position of search light.
			Animation animEnd = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.9f, 270.f, 0f);
			animEnd.setDuration(2000); 
			animEnd.setFillAfter(true); 	    
			animEnd.setStartOffset(2100);

			Animation animStart2 = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.9f, -100.f, 0f);
			animStart2.setDuration(2000); 
			animStart2.setFillAfter(true); 	    
			animStart2.setStartOffset(100);
			animStart2.setRepeatCount(Animation.INFINITE);
			animStart2.setRepeatMode(Animation.REVERSE);

			// Reset the position of search light.
			Animation animEnd2 = new ScaleAnimation(0.8f, 1.0f, 0.9f, 1.0f, -100.f, 0f);
			animEnd2.setDuration(2000); 
			animEnd2.setFillAfter(true); 	    
			animEnd2.setStartOffset(4100);				

			AnimationSet animationSet = new AnimationSet(true);
			AnimationSet animationSet2 = new AnimationSet(true);
			animationSet.addAnimation(animStart);
			animationSet.addAnimation(animEnd);
			animationSet.setFillAfter(true);
			animationSet.setRepeatCount(Animation.INFINITE);
			animationSet.setRepeatMode(Animation.RESTART);

			animationSet2.addAnimation(animStart2);
			animationSet2.addAnimation(animEnd2);
			animationSet2.setFillAfter(true);

			imgSearchLight1.setAnimation(animStart);				
			imgSearchLight2.setAnimation(animStart2);
			
			// "Back Light" animation definition.
			AlphaAnimation backLight = new AlphaAnimation(0, 1);
			backLight.setDuration(300);
			backLight.setFillAfter(true);
			backLight.setStartOffset(100);
			backLight.setRepeatCount(Animation.INFINITE);
			backLight.setRepeatMode(Animation.RESTART);
			
			findViewById(R.id.imgBackLight_1).startAnimation(backLight);
			findViewById(R.id.imgBackLight_2).startAnimation(backLight);
						
			// "Character name" animation definition.
			TranslateAnimation trName1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 10, Animation.RELATIVE_TO_SELF, 0.0F);
			trName1.setDuration(2000);			
			trName1.setFillAfter(true);
			trName1.setStartOffset(200);
			
			// "Character name" animation definition.
			TranslateAnimation trName2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 10, Animation.RELATIVE_TO_SELF, 0.0F);
			trName2.setDuration(2000);			
			trName2.setFillAfter(true);
			trName2.setStartOffset(1200);
			
			findViewById(R.id.txtName1).startAnimation(trName1);
			findViewById(R.id.txtName2).startAnimation(trName2);
			
			// "VS" animation definition.
			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(100);			
			fadeIn.setStartOffset(2000);
			
			Animation grow = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f, 27.f, 25.f);
			grow.setDuration(2000);
			grow.setStartOffset(2000);
			
			// The VS image slides down from 2.2 of its own heights above, while fading in and
			// growing from 0.6 to full size.
			TranslateAnimation slideDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -2.2f, Animation.RELATIVE_TO_SELF, 0.0F);
			
			slideDown.setDuration(2000);
			slideDown.setStartOffset(2000);
			
			AnimationSet vsAnimation = new AnimationSet(true);			
			vsAnimation.setFillAfter(true);			
			vsAnimation.setStartOffset(1000);			
			vsAnimation.addAnimation(fadeIn);
			vsAnimation.addAnimation(slideDown);
			vsAnimation.addAnimation(grow);
			// This listener's onAnimationEnd clears animating, which re-enables the back key.
			vsAnimation.setAnimationListener(this);		
			
			findViewById(R.id.imgVS).startAnimation(vsAnimation);
		}
		catch(Exception ex) {			
		}
	}// startFightAnimations()
	
	
	/**
	 * This method handles the results of the fight result, refill and status dialogs.
	 *  
	 * @param requestCode - request code. 
	 * @param resultCode - result code, -1 for success.
	 * @param data - optional parameter.
	 */
	@Override
	public void handleActivityResult(int requestCode, int resultCode, final Intent data) {

		// 1901 is the request code FightResult was opened with. A pending level-up wins over a
		// repeat request. A null result data shows the status dialog, or returns to the list when
		// there is no status info.
		if ( (resultCode == Activity.RESULT_OK) && (requestCode == 1901) ) {
			
			try{
				if (levelUp) {

					Intent intent = new Intent(this, UpgradeSP.class);
					
					if(fightFrom!=null)
						if(fightFrom.equalsIgnoreCase(getString(R.string.lbl_war)))
						{
							intent.putExtra("fromScreen", getString(R.string.lbl_war));
						}
					intent.putExtra("loadFromServer", false);

					startActivity(intent);

					returnToFightList();
				}
				else {
					
					if(data!=null){
						Bundle extras = data.getExtras();				
						boolean isAgain = extras.getBoolean("isAgain");

						if (isAgain == true) {

							targetName = originalTargetName;
							// This repeats the same target, action and bounty through the full
							// dependency checks.
							prepareAction(targetId,actionType, bountyAmount);
						}// if
					}
					else {
						if(GameState.statusInfo!=null){
							// This is set before showing, and cleared when the 559 result arrives.
							StatusDialog.isShowing=true;
							new StatusDialog(this, null, 559,GameState.statusInfo).show();
						}else{
							returnToFightList();
						}
					}
				}
			}catch(Exception ex){

			}
		} else if(requestCode == dialogRequestCode && resultCode == Activity.RESULT_OK){
			try{
			Bundle extras=data.getExtras();
			String stat = extras.getString("status");
			String action= extras.getString("action");
			
			if(action.equalsIgnoreCase("btnRefillGodfather"))
			{
				// This returns Screen=3 to the caller and finishes.
				returnToPreviousScreen();
			}
			else if(action.equalsIgnoreCase("btnRefillHospital"))
			{
				openDoctor();
			}
			else if(action.equalsIgnoreCase("Cancel"))
			{
				returnToFightList();
			}
			else if(stat.equalsIgnoreCase(StatNames.HEALTH) && action.equalsIgnoreCase("btnRefillPack")){			
				// The refill pack keys used here are "14" for health and "13" for stamina.
				DisplayUtils.useHealthPack(GameState.refillPacks.get("14"));
				returnToFightList();
			}
			else if (stat.equalsIgnoreCase(StatNames.STAMINA) && action.equalsIgnoreCase("btnRefillPack"))
			{
				DisplayUtils.useStaminaPack(GameState.refillPacks.get("13"));
				returnToFightList();
			}
			}catch(Exception ex){}		
			
		}else if(requestCode==559){
			try{
			StatusDialog.isShowing = false;
			returnToFightList();	
			}catch(Exception ex){}
		}
			
		// The base handler runs for every result, including the codes handled above.
		super.handleActivityResult(requestCode, resultCode, data);						
	}// method handleActivityResult()


	/**
	 * Listener for events indicating end of animation.
	 * @param p_animation - animation about to end.
	 */
	@Override
	public void onAnimationEnd(Animation p_animation) {

		if(animating)
		{

			animating = false;
		}
	}// method onAnimationEnd()


	/**
	 * Listener for events indicating repetition of animation.
	 * @param arg0 - repeating animation.
	 */
	@Override
	public void onAnimationRepeat(Animation arg0) 
	{

	}// method onAnimationRepeat()


	/**
	 * Listener for events indicating beginning of animation.
	 * @param arg0 - animation about to start.
	 */
	@Override
	public void onAnimationStart(Animation arg0) 
	{

	}// method onAnimationStart()


	/**
	 * This method is called prior to destroying the activity.
	 */
	@Override
	public void onDestroy() {

		ScreenUtils.releaseViews(findViewById(R.id.Root_FightActions));
		System.gc();
		GameConstants.fightActionsScreen = null;
		GameConstants.isFightActionsOpen = false;
		System.gc();		
		super.onDestroy();
	}// method onDestroy()


	/**
	 * This method is called when the Android back key is pressed. Back key is set to implement 
	 * movement from sub-screen to its parent screen.
	 * @param keyCode - keycode.
	 * @param keyEvent - keyevent.
	 * @return result of the back key operation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

		// Disables the back key during the flash animations and while adding to hitlist.
		if ( (keyCode == KeyEvent.KEYCODE_BACK) && (animating || backBlocked) ) {

			// Returning true consumes the back press.
			return true;
		}

		return super.onKeyDown(keyCode, keyEvent);
	}// method onKeyDown()	 



	/**
	 * This method is called when the activity is paused.
	 */
	@Override
	public void onPause() 
	{
		paused = true;
		super.onPause();
	}// method onPause()


	@Override
	public void onResume() 
	{
		// The crash check runs only when resuming after a pause, not on the first resume.
		if(paused){

			// 	Get error details about last crash.
			String packageName = ScreenUtils.getCrashedPackageName(this);

			if ( (packageName != null) && !packageName.equals("") ) {

				openErrorReport(packageName);
			}

			paused = false;
		}
		super.onResume();
	}


	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	@Override
	public void onStop() 
	{
		super.onStop();
	}



}// class FightActions
