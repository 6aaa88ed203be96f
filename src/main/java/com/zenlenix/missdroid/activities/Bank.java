/*
 * Shows the gang's stats and bank balance, and moves cash between hand and bank through the
 * server. onCreate draws the stats from GameState.player, starts a refresh worker thread, and
 * starts a BankLoadThread behind a progress dialog. showBankBalance later reads bankInfo, which
 * loadBankInfo fills from getBankInfo.aspx. A deposit or withdrawal passes through checkAmount and
 * processAmount to startTransaction, which shows a dialog and starts BankTransactionThread;
 * sendTransaction posts the request and stores transactionResult, which onTransactionDone turns
 * into an alert or redrawn balances. Both flows share progressDialog, and entry 0 of each result
 * list must be "success" before anything is applied.
 */
package com.zenlenix.missdroid.activities;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.geniteam.roleplayinggame.exceptions.ServerException;
import com.geniteam.roleplayinggame.net.ResponseParser;
import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.utils.DisplayUtils;
import com.geniteam.roleplayinggame.utils.Fonts;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.support.GameConstants;
import com.zenlenix.missdroid.support.ScreenUtils;
import com.zenlenix.missdroid.support.TypeConstants;
import com.zenlenix.missdroid.ui.LayoutProvider;
import com.zenlenix.missdroid.lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Shows the gang's stats and bank balance and sends deposits and withdrawals. Server results are
 * applied to GameState.player.
 */
public class Bank extends RPGParentActivity implements View.OnClickListener {

    private Timer timer;
    private ProgressDialog progressDialog;
    /**
     * bankInfo is filled by loadBankInfo and read by showBankBalance, and transactionResult is
     * filled by sendTransaction and read by onTransactionDone. In both lists entry 0 is a status
     * that counts as success only when it equals the exact string "success".
     */
    private List<String> bankInfo, transactionResult = null;
    AudioManager audioManager;
    MediaPlayer mediaPlayer;
    /**
     * paused is set in onPause and checked in onResume. stopped is set in onStop and on Back and
     * checked in onRestart. exiting is only ever set.
     */
    boolean paused = false;
    boolean stopped = false;
    boolean exiting = false;
    private ProgressBar levelProgressBar;
    /**
     * Holds the single refresh thread; a non-null value means startRefresh will not start another.
     */
    private Thread workerThread = null;
    private TextView cashTimeView;
    private TextView energyTimeView;
    private TextView healthTimeView;
    private TextView staminaTimeView;
    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * the activity.
     */
    final Handler handler = new Handler();
    final Handler delayHandler = new Handler();
    /**
     * Each task is built with a reference to this activity.
     */
    final Runnable refreshTask = new BankRefreshTask(this);
    final Runnable updateTask = new BankUpdateTask(this);
    final Runnable balanceTask = new BankBalanceTask(this);

    /**
     * Needs at least 1.0 in cash; below that only an insufficient-cash alert appears and nothing
     * is sent. Otherwise the transfer waits for the user to press Confirm.
     */
    private void confirmDeposit(double cash, byte transactionType) {
        if (GameState.player.getCash() < 1.0) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_title))
                    .setMessage(getString(R.string.msg_insufficient_cash))
                    .setPositiveButton(getString(R.string.txt_ok), null).show();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_title))
                    .setMessage("Are you sure you want to transfer all of your Cash to Bank Account")
                    .setPositiveButton("Confirm", new DepositAllListener(this, cash, transactionType))
                    .setNegativeButton("Cancel", null).show();
        }
    }

    private void processAmount(String enteredAmount, byte transactionType) {
        String error = "";
        // On a failed parse amount stays 0 and the type becomes 0, but the error is already
        // non-empty, so startTransaction cannot run.
        long amount = 0;
        try {
            amount = Long.parseLong(enteredAmount);
        } catch (Exception e) {
            error = getString(R.string.msg_invalid_amount);
            transactionType = 0;
        }
        // A deposit is checked against cash and a withdrawal against bank balance. Long.parseLong
        // takes whole numbers only, so "12.5" or a value above Long.MAX_VALUE is an invalid amount.
        if (transactionType == TypeConstants.deposit
                && GameState.player.getCash() < amount) {
            error = getString(R.string.msg_insufficient_cash);
        }
        if (transactionType == TypeConstants.withdraw
                && GameState.player.getBankBalance() < amount) {
            error = getString(R.string.msg_insufficient_balance);
        }
        // Only an empty error lets the transaction start; each check above only ever sets a
        // message.
        if (!error.equals("")) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_title)).setMessage(error)
                    .setPositiveButton(getString(R.string.txt_ok), null).show();
        } else {
            startTransaction(amount, transactionType);
        }
    }

    /**
     * Entry 0 is the status, entry 1 the new cash and entry 2 the new bank balance. A missing
     * entry keeps the current value, and DisplayUtils.refreshStats runs whether or not anything was set.
     */
    private void applyTransactionResult(List<String> result) {
        double totalCash, bankCash;
        // Example: ["success", "1200.0"] updates cash only and leaves the bank balance as it was.
        if (result.size() > 1) {
            totalCash = Double.parseDouble(result.get(1));
            GameState.player.setCash(totalCash);
        }
        if (result.size() > 2) {
            bankCash = Double.parseDouble(result.get(2));
            GameState.player.setBankBalance(bankCash);
        }
        DisplayUtils.refreshStats();
    }

    /**
     * Any type other than a deposit is labelled as withdrawing. The dialog is kept in progressDialog so
     * onTransactionDone can dismiss it.
     */
    final void startTransaction(final double amount, final byte transactionType) {
        // Example: an entered "500" arrives here as the double 500.0, because processAmount passes
        // its long into this double parameter.
        String title = transactionType == TypeConstants.deposit ? getString(R.string.txt_depositing)
                : getString(R.string.txt_withdrawing);
        // Replaces any earlier dialog reference, so only the newest dialog can be dismissed later.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(title + "...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        new BankTransactionThread(this, amount, transactionType).start();
    }

    private void reportError(String packageName) {
        Intent i = new Intent(this, ReportErr.class);
        i.putExtra("packageName", packageName);
        startActivity(i);
        finish();
    }

    private void returnToStart() {
        Intent startGame = new Intent(this, StartGame.class);
        startActivity(startGame);
        finish();
        // The dashboard reference may not be set; any exception from finishing it is ignored so
        // the move to StartGame still goes ahead.
        try {
            GameConstants.dashBoardScreen.finish();
        } catch (Exception e) {
        }
    }

    /**
     * Posts depositCash.aspx for a deposit and withdrawCash.aspx for any other type.
     */
    final void sendTransaction(double cash, byte transactionType) {
        String response = "";
        // Cleared first so a failed request cannot leave an earlier success for onTransactionDone
        // to apply.
        transactionResult = null;
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("gangId", "" + GameState.player.getGangId());
            if (transactionType == TypeConstants.deposit) {
                // Concatenating a double gives text such as "500.0", not "500".
                params.put("cashToDeposit", "" + cash);
            } else {
                params.put("cashToWithdraw", "" + cash);
            }
            String postName = transactionType == TypeConstants.deposit ? "depositCash.aspx"
                    : "withdrawCash.aspx";
            response = ServerRequest.post(postName, params);
        } catch (ServerException se) {
        }
        // A ServerException leaves response empty, so parsing is skipped and transactionResult
        // stays null. Gang cash and balance change only when the first entry is "success".
        if (!response.equals("")) {
            try {
                transactionResult = ResponseParser.parseTransaction(
                        response, transactionType);
                if (transactionResult != null
                        && transactionResult.get(0).equals("success")) {
                    applyTransactionResult(transactionResult);
                }
            } catch (ServerException se) {
            }
        }
    }

    private void applyTypefaces() {
        ((TextView) findViewById(R.id.txtCash)).setTypeface(Fonts.bold);
        ((TextView) findViewById(R.id.txtCashTime)).setTypeface(Fonts.regular);
        ((TextView) findViewById(R.id.labelExperience)).setTypeface(Fonts.regular);
        ((TextView) findViewById(R.id.txtExpPoints)).setTypeface(Fonts.bold);
        ((TextView) findViewById(R.id.labelLevel)).setTypeface(Fonts.regular);
        ((TextView) findViewById(R.id.txtLevel)).setTypeface(Fonts.bold);
        ((TextView) findViewById(R.id.txtCurrentEnergy)).setTypeface(Fonts.bold);
        ((TextView) findViewById(R.id.txtCurrentHealth)).setTypeface(Fonts.bold);
        ((TextView) findViewById(R.id.txtCurrentStamina)).setTypeface(Fonts.bold);
        ((TextView) findViewById(R.id.txtGangSize)).setTypeface(Fonts.bold);
        ((TextView) findViewById(R.id.txtMaxEnergy)).setTypeface(Fonts.bold);
        ((TextView) findViewById(R.id.txtMaxHealth)).setTypeface(Fonts.bold);
        ((TextView) findViewById(R.id.txtMaxStamina)).setTypeface(Fonts.bold);
        ((TextView) findViewById(R.id.txtEnergyTime)).setTypeface(Fonts.regular);
        ((TextView) findViewById(R.id.txtHealthTime)).setTypeface(Fonts.regular);
        ((TextView) findViewById(R.id.txtStaminaTime)).setTypeface(Fonts.regular);
        ((TextView) findViewById(R.id.labelBank)).setTypeface(Fonts.bold);
        ((TextView) findViewById(R.id.labelGang)).setTypeface(Fonts.regular);
        ((ProgressBar) findViewById(R.id.levelProgress))
                .setProgressDrawable(GameConstants.levelProgressDrawable);
        ((TextView) findViewById(R.id.lblBankBalance)).setTypeface(Fonts.regular);
        ((TextView) findViewById(R.id.txtBankBalance)).setTypeface(Fonts.bold);
        ((TextView) findViewById(R.id.edtAmount)).setTypeface(Fonts.bold);
        ((TextView) findViewById(R.id.txtRule1)).setTypeface(Fonts.bold);
        ((TextView) findViewById(R.id.lblEditDollar)).setTypeface(Fonts.bold);
    }

    /**
     * Redraws every stat from GameState.player. A null gang returns to StartGame, and any exception
     * shows the load-failure message.
     */
    private void refreshStats() {
        try {
            if (GameState.player == null) {
                // A null player sends the user back to StartGame and closes this screen.
                returnToStart();
            } else {

                String cashValue = DisplayUtils
                        .formatAmount(GameState.player.getCash());

                ((TextView) findViewById(R.id.txtCash)).setText(cashValue);
                ((TextView) findViewById(R.id.txtLevel)).setText("0");
                ((TextView) findViewById(R.id.txtCurrentEnergy))
                        .setText("" + GameState.player.getEnergy());
                ((TextView) findViewById(R.id.txtMaxEnergy)).setText("/"
                        + GameState.player.getMaxEnergy());
                ((TextView) findViewById(R.id.txtCurrentHealth))
                        .setText("" + GameState.player.getHealth());
                ((TextView) findViewById(R.id.txtMaxHealth)).setText("/"
                        + GameState.player.getMaxHealth());
                ((TextView) findViewById(R.id.txtCurrentStamina))
                        .setText("" + GameState.player.getStamina());
                ((TextView) findViewById(R.id.txtMaxStamina)).setText("/"
                        + GameState.player.getMaxStamina());
                ((TextView) findViewById(R.id.txtGangSize))
                        .setText("" + GameState.player.getGangSize());
                ((TextView) findViewById(R.id.txtLevel)).setText(""
                        + GameState.player.getLevel());
                // The bar's maximum is the experience needed and its progress is the current
                // experience, so 40 of 100 shows a bar 40 percent full and the label "(40/100)".
                levelProgressBar = (ProgressBar) findViewById(R.id.levelProgress);
                levelProgressBar.setMax(GameState.player.getMaxExperience());
                levelProgressBar.setProgress(GameState.player.getExperience());
                ((TextView) findViewById(R.id.txtExpPoints)).setText("("
                        + GameState.player.getExperience() + "/" + GameState.player.getMaxExperience() + ")");
            }
        } catch (Exception e) {
            // Any exception while drawing leaves the views drawn so far and shows the load-failure
            // message instead.
            ScreenUtils.showMessage(this, getString(R.string.msg_load_failure));
        }
    }

    final void updateTimeLabels() {
        try {
            // Index 0 is cash, 1 energy, 2 health, 3 stamina. If the array is shorter than four,
            // the labels before the missing index are set and the rest are silently skipped.
            String[] timePeriods = DisplayUtils.getTimeStrings();
            cashTimeView.setText(timePeriods[0]);
            energyTimeView.setText(timePeriods[1]);
            healthTimeView.setText(timePeriods[2]);
            staminaTimeView.setText(timePeriods[3]);
        } catch (Exception e) {
        }
    }

    final void refreshVitals() {
        try {
            // Index 0 is energy, 1 health, 2 stamina. Cash and the maximum values are not touched
            // here.
            int[] vitals = DisplayUtils.getVitals();
            ((TextView) findViewById(R.id.txtCurrentEnergy))
                    .setText("" + vitals[0]);
            ((TextView) findViewById(R.id.txtCurrentHealth))
                    .setText("" + vitals[1]);
            ((TextView) findViewById(R.id.txtCurrentStamina))
                    .setText("" + vitals[2]);
        } catch (Exception e) {
        }
    }

    /**
     * Every view registered here is handled by this activity's onClick.
     */
    private void setClickListeners() {
        findViewById(R.id.btnDeposit).setOnClickListener(this);
        findViewById(R.id.btnWithdraw).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnDepositAll).setOnClickListener(this);
        findViewById(R.id.EnergyBox).setOnClickListener(this);
        findViewById(R.id.StaminaBox).setOnClickListener(this);
        findViewById(R.id.HealthBox).setOnClickListener(this);
        findViewById(R.id.GangBox).setOnClickListener(this);
        findViewById(R.id.ExperienceBox).setOnClickListener(this);
    }

    final void loadBankInfo() {
        String response = "";
        String error = "";
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // Needs GameState.player to be non-null, because the gang id comes from it.
            params.put("gangId", "" + GameState.player.getGangId());
            response = ServerRequest
                    .post("getBankInfo.aspx",
                            params);
        } catch (ServerException se) {
            error = se.getMessage();
        }
        // Starts as an empty list, so a failed post or a parse exception still leaves a list for
        // showBankBalance to read.
        bankInfo = new ArrayList<String>();
        if (!response.equals("")) {
            try {
                bankInfo = ResponseParser
                        .parseBankInfo(response);
            } catch (ServerException se) {
                error = se.getMessage();
            }
        }
        if (!error.equals("")) {
            // When the request fails, the error text becomes entry 0. It is not "success", so
            // showBankBalance shows the load-failed alert.
            bankInfo.add(error);
        }
    }

    /**
     * Closes the loading dialog and redraws cash and vitals whatever the result. The balance shown
     * comes only from entry 1 of bankInfo and is not written into GameState.player.
     */
    final void showBankBalance() {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
        }
        // Runs before the success check, so cash and vitals are redrawn even when the bank load
        // failed.
        refreshCashAndVitals();
        if (bankInfo == null || bankInfo.size() == 0
                || !bankInfo.get(0).equals("success")) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_title))
                    .setMessage(getString(R.string.msg_load_bank_failed))
                    .setPositiveButton(getString(R.string.txt_ok), null).show();
        } else {
            if (bankInfo.size() > 1) {
                Double balance = Double.parseDouble(bankInfo.get(1));
                String balanceValue = DisplayUtils
                        .formatAmount(balance);
                ((TextView) findViewById(R.id.txtBankBalance))
                        .setText(balanceValue);
            }
        }
    }

    /**
     * Redraws only cash and current energy, health and stamina. The maximum values and the level
     * are left unchanged.
     */
    private void refreshCashAndVitals() {
        String cashValue = DisplayUtils.formatAmount(GameState.player.getCash());
        ((TextView) findViewById(R.id.txtCash)).setText(cashValue);
        ((TextView) findViewById(R.id.txtCurrentEnergy)).setText(""
                + GameState.player.getEnergy());
        ((TextView) findViewById(R.id.txtCurrentHealth)).setText(""
                + GameState.player.getHealth());
        ((TextView) findViewById(R.id.txtCurrentStamina)).setText(""
                + GameState.player.getStamina());
    }

    private void showNullAmountAlert() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title))
                .setMessage(getString(R.string.msg_null_amount))
                .setPositiveButton(getString(R.string.txt_ok), null).show();
    }

    final void onTransactionDone() {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
        }
        // A first entry other than "success" is shown as the alert text as it stands. An empty or
        // missing entry shows the generic transaction-failed message.
        if (transactionResult == null || transactionResult.size() == 0
                || !transactionResult.get(0).equals("success")) {
            String message = getString(R.string.msg_transaction_failed);
            if (transactionResult == null || transactionResult.size() == 0
                    || transactionResult.get(0).equals("")) {
                message = getString(R.string.msg_transaction_failed);
            } else {
                message = transactionResult.get(0);
            }
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_title))
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.txt_ok), null).show();
        } else {
            if (ScreenUtils.soundEnabled) {
                // The audio manager is fetched only when sound is enabled, right before the sound
                // thread starts.
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                new BankSoundThread(this)
                        .start();
            }
            // These values were already written into GameState.player by applyTransactionResult
            // during sendTransaction, so this only redraws them and clears the amount field.
            String bankBalance = DisplayUtils
                    .formatAmount(GameState.player.getBankBalance());
            ((TextView) findViewById(R.id.txtBankBalance)).setText(bankBalance);
            String cashBalance = DisplayUtils.formatAmount(GameState.player.getCash());
            ((TextView) findViewById(R.id.txtCash)).setText(cashBalance);
            ((TextView) findViewById(R.id.edtAmount)).setText("");
        }
    }

    // Returns "null" for an empty amount, "zero" for one with a leading zero, "" otherwise.
    public String checkAmount(String value) {
        String validValue = "";
        // Example: "050" and "0" both give "zero", which onClick treats like an empty amount.
        if (value == "" || value.equals(""))
            validValue = "null";
        else if (value.startsWith("0"))
            validValue = "zero";

        return validValue;
    }

    public void startRefresh() {
        // Calling this while a thread is already stored does nothing, so repeated calls from
        // onCreate and onResume start at most one thread.
        if (workerThread == null) {
            workerThread = new Thread(new BankRefreshLoop(this));
            workerThread.start();
        }
    }

    public void stopRefresh() {
        if (workerThread != null) {
            // Clearing the reference after the interrupt lets the next startRefresh create a new
            // thread.
            workerThread.interrupt();
            workerThread = null;
        }
    }

    @Override
    public void onClick(View view) {
        // The parent activity's click handling runs before the ids handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnDeposit:
                String depAmount = ((EditText) findViewById(R.id.edtAmount))
                        .getText().toString().trim();
                // Only the empty string from checkAmount, meaning a non-empty amount without a
                // leading zero, moves on to validation. "null" and "zero" both show the
                // null-amount alert.
                if (checkAmount(depAmount).trim().equals("")) {
                    processAmount(depAmount, TypeConstants.deposit);
                } else {
                    showNullAmountAlert();
                }
                break;
            case R.id.btnWithdraw:
                String wthAmount = ((EditText) findViewById(R.id.edtAmount))
                        .getText().toString().trim();
                if (checkAmount(wthAmount).trim().equals("")) {
                    processAmount(wthAmount, TypeConstants.withdraw);
                } else {
                    showNullAmountAlert();
                }
                break;
            case R.id.btnDepositAll:
                // Deposit All always deposits the full current cash.
                confirmDeposit(GameState.player.getCash(), TypeConstants.deposit);
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.ExperienceBox:
                Intent gangInfo = new Intent(Bank.this,
                        GangInfoDialog.class);
                gangInfo.putExtra("gang", GameState.player);
                // The screen closes right after launching, as the other shortcut boxes below do.
                startActivityForResult(gangInfo, 1901);
                finish();
                break;
            case R.id.EnergyBox:
                Intent godfather = new Intent(Bank.this,
                        GodfatherNew.class);
                startActivity(godfather);
                finish();
                break;
            case R.id.HealthBox:
                Intent doctor = new Intent(Bank.this, Doctor.class);
                startActivity(doctor);
                finish();
                break;
            // The stamina box opens the same GodfatherNew screen as the energy box.
            case R.id.StaminaBox:
                Intent fortune = new Intent(Bank.this,
                        GodfatherNew.class);
                startActivity(fortune);
                finish();
                break;
            case R.id.GangBox:
                Intent gang = new Intent(Bank.this, Recruit.class);
                startActivity(gang);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The layout is set before super.onCreate, so the parent's onCreate already runs with
            // this screen's views in place.
            setContentView(LayoutProvider.getInstance().getBankLayout());

            super.onCreate(savedInstanceState);
            try {
                ((LinearLayout) findViewById(R.id.BG_Screen_Bank))
                        .setLayoutParams(ScreenUtils
                                .getScreenLayoutParams(Bank.this));
            } catch (Exception e) {
                // When the screen layout params fail, finish is requested but setup below still
                // goes on.
                finish();
            }
            applyTypefaces();
            cashTimeView = (TextView) findViewById(R.id.txtCashTime);
            energyTimeView = (TextView) findViewById(R.id.txtEnergyTime);
            healthTimeView = (TextView) findViewById(R.id.txtHealthTime);
            staminaTimeView = (TextView) findViewById(R.id.txtStaminaTime);
            if (GameState.player == null) {
                returnToStart();
            } else {
                // Only runs with a valid player. The loading dialog is dismissed later by
                // showBankBalance.
                startRefresh();
                refreshStats();
                setClickListeners();
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.msg_load_bank)
                        + "...");
                progressDialog.setIndeterminate(true);
                progressDialog.show();
                new BankLoadThread(this).start();
            }
        } catch (Exception ex) {
            Log.e(getString(R.string.tag_exception_oncreate),
                    "ERROR IN Bank: " + ex.toString());
            ScreenUtils.showMessage(this,
                    getString(R.string.msg_load_bank_failed));
        }
    }

    @Override
    public void onDestroy() {
        ScreenUtils.releaseViews(findViewById(R.id.Root_Bank));
        // Asks the runtime for a garbage collection after the views are released.
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the timer, marks the screen stopped and exiting, and finishes; the key
        // event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                timer.cancel();
            } catch (Exception e) {
            }
            timer = null;
            stopped = true;
            exiting = true;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        paused = true;
        // Stops the refresh thread while the screen is not visible; onResume starts it again.
        stopRefresh();
        super.onPause();
    }

    @Override
    public void onRestart() {
        // Only a stop recorded by onStop or Back triggers the redraw, and the flag is then
        // cleared.
        if (stopped) {
            refreshStats();
            stopped = false;
        }
        super.onRestart();
    }

    @Override
    public void onResume() {
        if (paused) {
            // A non-empty package name means an error report has to be shown instead.
            String packageName = ScreenUtils.getCrashedPackageName(this);
            if (packageName == null || packageName.equals("")) {
                startRefresh();
                refreshStats();
            } else {
                reportError(packageName);
                // With a crash report pending, the refresh thread is not restarted, because
                // reportError finishes this screen.
                stopped = false;
            }
            paused = false;
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        stopped = true;
        super.onStop();
    }

}
