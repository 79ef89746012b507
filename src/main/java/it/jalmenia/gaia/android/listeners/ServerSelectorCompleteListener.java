/*
 * Callback with a single method that receives a Server object on completion.
 */
package it.jalmenia.gaia.android.listeners;

import it.jalmenia.gaia.android.model.Server;

public interface ServerSelectorCompleteListener {

	void onServerSelectorComplete(Server server);

}
