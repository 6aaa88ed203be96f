/*
 * Shows a simple message screen: the text comes from the "message" extra, and a Close button
 * finishes it. After a pause, onResume checks for a crashed package and, if one is found, replaces
 * this screen with the error report screen. Setup failures, including missing extras, are logged
 * and close the screen.
 */
package com.zenlenix.missdroid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenlenix.missdroid.support.ScreenUtils;
import com.zenlenix.missdroid.ui.LayoutProvider;
import com.zenlenix.missdroid.lite.R;

public class CustomDialog extends RPGParentActivity implements View.OnClickListener {

	private TextView messageLabel;
	
	private String message;
	 
	private WebView webView = null;
	
	private com.zenlenix.missdroid.report.ReportHelper reportHelper = null;
	
	private String field1="";
	
	private String field2="";
	
	private boolean needsRefresh = false; 
	
	/**
	 * Opens ReportErr with the crashed package name and closes this dialog.
	 */
	private void reportError(String packageName){ 
		Intent report = new Intent(this, ReportErr.class); 
		report.putExtra("packageName", packageName);   
		startActivity(report); 
		finish();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onClick(View v) {
		
		switch(v.getId())
		{
			case R.id.btnClose:
				finish();
				
				break;  
		}
	
	}

	/** Called when the activity is first created. */  

	@Override
	protected void onCreate(Bundle icicle) { 
		
		try{ 
			super.onCreate(icicle);
		 
	        setContentView(LayoutProvider.getInstance().getCustomDialogLayout()); 
	        
	        // A missing extras bundle throws here and falls into the catch, which closes the
	        // screen.
	        message = this.getIntent().getExtras().getString("message");
	         
			messageLabel = (TextView) findViewById(R.id.lblMsg);
			messageLabel.setText(message);
			
			findViewById(R.id.btnClose).setOnClickListener(this); 
										
			reportHelper = new com.zenlenix.missdroid.report.ReportHelper(this);
		} 
		
		catch(Exception ex)
		{
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN CustomDialog: " + ex.toString());
			finish();
		}  
	}
	

	@Override
	public void onDestroy() {
		
		ScreenUtils.releaseViews(findViewById(R.id.Root_RelativeLayout01));
		
		System.gc();
		
		super.onDestroy();
	} 
	
	@Override
	public void onPause() {
		  
		// Makes the next onResume run the crash check; the first resume after onCreate skips it.
		needsRefresh = true;
		
        super.onPause();
    }
	

	@Override
	public void onResume() {
		
		if(needsRefresh){
			String packageName = ScreenUtils.getCrashedPackageName(this);
			
			// A null or empty name means no crash was found, and the dialog stays open.
			if(packageName != null && !packageName.equals(""))
			{
				reportError(packageName); 
			}
			
			needsRefresh = false;
		}

     super.onResume();
    }

}
