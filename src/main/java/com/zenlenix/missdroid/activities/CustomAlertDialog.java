/*
 * Shows a popup screen with a title and message from the intent extras. When any of the
 * isFactories, isGodfather or isTutorialEnd flags is set, only an OK button that closes it is
 * shown. Otherwise the start-job button, while the tutorial runs, opens the section whose heading
 * matches the title, refreshes the dashboard and starts TutorialThread.
 */
package com.zenlenix.missdroid.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniteam.roleplayinggame.utils.Sections;
import com.zenlenix.missdroid.support.GameConstants;
import com.zenlenix.missdroid.support.ScreenUtils;
import com.zenlenix.missdroid.ui.LayoutProvider;
import com.zenlenix.missdroid.lite.R;

public class CustomAlertDialog extends RPGParentActivity implements View.OnClickListener {
	
	private String message;
	
	private String title;
	
	private boolean isFactories = false;
	
	private boolean isGodfather = false;
	
	private boolean isTutorialEnd = false; 
	
	RelativeLayout layoutRoot;
   
	/**
	 * Matches the title against the section heading strings and opens the first match; with no
	 * tutorial running, an empty title or no match, nothing opens.
	 */
	private void openSelectedSection() {
		if (GameConstants.isTutorialRunning && title != null && !title.equals("")) {
			if (title.equals(getString(R.string.txt_jobs_h)))
				ScreenUtils.openSection(Sections.jobs);
			else if (title.equals(getString(R.string.txt_weapons_h)))
				ScreenUtils.openSection(Sections.weapons);
			else if (title.equals(getString(R.string.txt_properties_h)))
				ScreenUtils.openSection(Sections.properties);
			else if (title.equals(getString(R.string.txt_fight_h)))
				ScreenUtils.openSection(Sections.fight);
			else if (title.equals(getString(R.string.txt_recruit_h)))
				ScreenUtils.openSection(Sections.recruit);
			else if (title.equals(getString(R.string.txt_hitlist_h)))
				ScreenUtils.openSection(Sections.hitlist);
			else if (title.equals(getString(R.string.txt_godfather_h)))
				ScreenUtils.openSection(Sections.godfather);
		}
	}
	
	/**
	 * Sets RESULT_OK and refreshes the dashboard before starting TutorialThread; any exception,
	 * such as an unset dashboard, is ignored and the thread is then not started.
	 */
	private void startJobAndFinish() {
		try {  
			layoutRoot = (RelativeLayout) findViewById(R.id.layout_tutuorial_root); 
			setResult(RESULT_OK);
			GameConstants.dashBoardScreen.refreshView();
			new TutorialThread(this).start();
			
		} catch (Exception ex) { }		 
	}
	
	public void onClick(View v) {
		// The two checks are independent ifs, but a view has one id, so at most one runs.
		if (v.getId() == R.id.btnStartJob) {
			openSelectedSection(); 
			startJobAndFinish();
		} 
		
		if (v.getId() == R.id.btn_ok) {
			finish();
		}
	} 
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // While the tutorial runs, back is ignored by returning before the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && GameConstants.isTutorialRunning) { 
            return false; 
        } 
        //For any other key press call super method 
        return super.onKeyDown(keyCode, event); 
    }

	@Override
	protected void onCreate(Bundle icicle) {

		try {
			super.onCreate(icicle); 
			setContentView(LayoutProvider.getInstance().getCustomDialogBoxLayout());
			
			layoutRoot = (RelativeLayout) findViewById(R.id.layout_tutuorial_root);
			 
			try { 
				// Missing extras throw here and are ignored, leaving message and title null and
				// all three flags false.
				Bundle b = getIntent().getExtras();
				
				message = b.getString("msg");
				
				title = b.getString("title");
				
				isFactories = b.getBoolean("isFactories");
				
				isGodfather = b.getBoolean("isGodfather");
				
				isTutorialEnd = b.getBoolean("isTutorialEnd");
			} catch (Exception e) {
			}
			
			TextView msg = (TextView) findViewById(R.id.txtStartJob);
			msg.setText(message);
			
			TextView lblTitle = (TextView) findViewById(R.id.lblStartJob);
			lblTitle.setText(title);

			if (isFactories || isGodfather || isTutorialEnd) {
				Button btnJob = (Button) findViewById(R.id.btnStartJob);
				btnJob.setVisibility(View.GONE);
				Button btnOk = (Button) findViewById(R.id.btn_ok);
				btnOk.setVisibility(View.VISIBLE);
				findViewById(R.id.btn_ok).setOnClickListener(this);
			}
			else
			{
				findViewById(R.id.btnStartJob).setOnClickListener(this);
			}
		} catch (Exception ex) {
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN CustomDialog: " + ex.toString());
			finish();
		}
	}
 
}
