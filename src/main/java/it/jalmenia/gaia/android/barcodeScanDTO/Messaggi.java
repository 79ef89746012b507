/*
 * Holds one Messaggio, the nested object that Gson fills when a welcome reply is parsed.
 */
package it.jalmenia.gaia.android.barcodeScanDTO;

public class Messaggi {
	
	private Messaggio messaggio;

	public Messaggio getMessaggio() {
		return messaggio;
	}

	public void setMessaggio(Messaggio messaggio) {
		this.messaggio = messaggio;
	}
	
	

}
