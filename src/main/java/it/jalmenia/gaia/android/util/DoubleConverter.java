/*
 * Parses text into a Double, returning null when the text is not a number.
 */
package it.jalmenia.gaia.android.util;

public class DoubleConverter {

	public static Double getDoubleFromString(String valoreStringa){
		
		Double valoreDouble = null;
		
		try{
			valoreDouble = Double.parseDouble(valoreStringa);
		}catch(NumberFormatException ecc){}
		
		return valoreDouble;			
	}
}
