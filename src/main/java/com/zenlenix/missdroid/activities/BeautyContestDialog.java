/*
 * Asks for a friend code and returns it to the calling activity in an intent with "friendcode" and
 * "action" extras. OK returns action 1, but only after validateFriendCode accepts the text; Cancel
 * returns action 2 without any check. Both use RESULT_OK, so the caller can tell them apart only
 * by the action value. After a pause, onResume sends the user to ReportErr when a crashed package
 * name is reported.
 */
package com.zenlenix.missdroid.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.missdroid.support.ScreenUtils;
import com.zenlenix.missdroid.ui.LayoutProvider;
import com.zenlenix.missdroid.lite.R;

public class BeautyContestDialog extends RPGParentActivity implements View.OnClickListener
{

    /**
     * Null until OK is pressed, so a Cancel before any OK returns a null friend code.
     */
    private String friendCode;
    private boolean paused = false;

    private void reportError(String packageName)
    {
        Intent i = new Intent(this, ReportErr.class);
        i.putExtra("packageName", packageName);
        startActivity(i);
        finish();
    }

    private boolean validateFriendCode()
    {
        boolean valid = true;
        String error = "";
        // Only the empty check trims the text; the other checks use it as entered. Example: "
        // ABCDEF" is 8 characters and is rejected as too long.
        if (friendCode.trim().equals("")) error = getString(R.string.msg_enter_friendcode);
        else if (friendCode.contains("<")) error = "Invalid friend code";
        else if (friendCode.contains(">")) error = "Invalid friend code";
        else if (friendCode.contains("&")) error = "Invalid friend code";
        else if (friendCode.contains("\"")) error = "Invalid friend code";
        else if (friendCode.contains("'")) error = "Invalid friend code";
        else if (friendCode.length() > 7) error = "Invalid friend code";
        // Only the first failing check's message is shown, and the dialog stays open.
        if (!error.equals(""))
        {
            valid = false;
            new AlertDialog.Builder(BeautyContestDialog.this).setTitle(getString(R.string.dialog_title)).setMessage(error).setPositiveButton(getString(R.string.txt_ok), null).show();
        }
        return valid;
    }

    @Override
    public void onClick(View v)
    {
        Intent resultIntent = new Intent();
        switch (v.getId())
        {
            case R.id.btnOk:
                friendCode = ((TextView) findViewById(R.id.editFriendCode)).getText().toString();
                if (validateFriendCode())
                {
                    resultIntent.putExtra("friendcode", friendCode);
                    resultIntent.putExtra("action", 1);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
                break;
            case R.id.btnCancel:
                // Sends whatever text the last OK press stored, even if that text failed
                // validation.
                resultIntent.putExtra("friendcode", friendCode);
                resultIntent.putExtra("action", 2);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // Here super.onCreate runs before the layout is set.
            super.onCreate(savedInstanceState);
            setContentView(LayoutProvider.getInstance().getBeautycontestDialogLayout());
            findViewById(R.id.btnOk).setOnClickListener(this);
            findViewById(R.id.btnCancel).setOnClickListener(this);
        }
        catch (Exception e)
        {
            Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN CustomDialog: " + e.toString());
            finish();
        }
    }

    @Override
    public void onDestroy()
    {
        ScreenUtils.releaseViews(findViewById(R.id.Root_Layout));
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume()
    {
        if (paused)
        {
            String packageName = ScreenUtils.getCrashedPackageName(this);
            // A null or empty package name means no crash report, so nothing happens; otherwise
            // the error report replaces this dialog.
            if (packageName == null || packageName.equals("")) { }
            else reportError(packageName);
            paused = false;
        }
        super.onResume();
    }

}
