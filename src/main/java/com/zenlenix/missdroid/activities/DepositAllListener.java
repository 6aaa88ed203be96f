package com.zenlenix.missdroid.activities;

import android.content.DialogInterface;

/**
 * Confirm of Deposit All: starts the transaction with the cash read at click time.
 */
class DepositAllListener implements DialogInterface.OnClickListener {
	final Bank bank;
	final double cash;
	final byte transactionType;

	DepositAllListener(Bank bank, double cash, byte transactionType) {
		this.bank = bank;
		this.cash = cash;
		this.transactionType = transactionType;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		bank.startTransaction(cash, transactionType);
	}
}
