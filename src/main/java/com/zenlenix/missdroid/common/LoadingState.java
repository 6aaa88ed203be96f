package com.zenlenix.missdroid.common;

import android.content.Context;

/**
 * Whether a screen is waiting for the server.
 */
public class LoadingState {

	public static boolean loading = false;

	public static void setLoading(Context context, boolean loading) {
		LoadingState.loading = loading;
	}
}
