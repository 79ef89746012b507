/*
 * Callback that receives a boolean result, a list of Android Address objects and a flag for the
 * last request.
 */
package it.jalmenia.gaia.android.listeners;

import android.location.Address;

import java.util.ArrayList;

public interface OTPGeocodingListener {

	void onOTPGeocodingComplete(boolean trovato, ArrayList<Address> addresses, boolean lastRequest);

}
