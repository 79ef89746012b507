/*
 * Small static helpers: a connectivity check, and reading and writing the push registration id in
 * the permanent shared preferences.
 */
package it.jalmenia.gaia.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import it.jalmenia.gaia.android.fragmentgaia.OrariFragment;

public class AppUtils {

	/**
	 * True when the device has a network connection, or is making one.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	/**
	 * The push registration id stored by storeRegistrationId, or "" when there is none.
	 */
	public static String getRegistrationId(Context context) {
		// The key is OrariFragment.PROPERTY_REG_ID, in the same preferences file where
		// LoginActivity stores username.
		return context.getSharedPreferences(GaiaConstants.PERMANENT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
				.getString(OrariFragment.PROPERTY_REG_ID, "");
	}

	public static void storeRegistrationId(Context context, String regId) {
		// commit writes synchronously, which suits the background thread it is called from.
		context.getSharedPreferences(GaiaConstants.PERMANENT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
				.edit().putString(OrariFragment.PROPERTY_REG_ID, regId).commit();
	}
}
