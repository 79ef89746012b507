/*
 * Top-level Gson target for the welcome reply; its Messaggi holds the Messaggio whose text is
 * shown.
 */
package it.jalmenia.gaia.android.barcodeScanDTO;

public class MessaggioDTO {
		
	private Messaggi messaggi;

	public Messaggi getMessaggi() {
		return messaggi;
	}

	public void setMessaggi(Messaggi messaggi) {
		this.messaggi = messaggi;
	}
	
}
