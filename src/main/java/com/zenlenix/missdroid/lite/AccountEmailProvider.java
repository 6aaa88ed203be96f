package com.zenlenix.missdroid.lite;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The e-mail address of an account on the device.
 */
public class AccountEmailProvider {

	private final Context context;

	public AccountEmailProvider(Context context) {
		this.context = context;
	}

	/** The first account name that is an e-mail address, or null. */
	public String getEmail() {
		for (Account account : AccountManager.get(context).getAccounts())
			if (account.name.contains("@"))
				return account.name;
		return null;
	}
}
