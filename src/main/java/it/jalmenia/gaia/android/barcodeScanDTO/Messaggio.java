/*
 * Holds one message text, msg, with a plain getter and setter.
 */
package it.jalmenia.gaia.android.barcodeScanDTO;

public class Messaggio {

	private String msg;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
