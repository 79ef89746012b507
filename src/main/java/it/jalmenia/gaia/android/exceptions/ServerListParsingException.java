/*
 * Unchecked exception for failures parsing server fields; the constructor puts a fixed explanatory
 * phrase before the given message.
 */
package it.jalmenia.gaia.android.exceptions;

public class ServerListParsingException extends IllegalArgumentException {

	/**
	 * Signals a problem parsing the server fields of a response.
	 * @param message details of the problem
	 */
	public ServerListParsingException(String message) {
		super("Problems parsing server fields: " + message);
	}

	
}
