/*
 * Callback that reports a server address string and whether it is available.
 */
package it.jalmenia.gaia.android.listeners;

public interface ServerCheckerCompleteListener {

	void onServerCheckerComplete(String serverAddress, boolean available);

}
