/*
 * Callback interface with one method that receives a Date and a boolean flag.
 */
package it.jalmenia.gaia.android.listeners;

import java.util.Date;

public interface DateCompleteListener
{
	public void onDateComplete(Date dt, boolean showDate);
}
