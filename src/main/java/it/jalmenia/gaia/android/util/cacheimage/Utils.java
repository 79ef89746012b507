package it.jalmenia.gaia.android.util.cacheimage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 *         Classe Utils
 * 
 *         Contiene una serie di metodi utili
 * 
 */
public class Utils {
	

	/**
	 * Copia un InputStream
	 * 
	 * @param is
	 *            Stream da copiare
	 * @param os
	 *            Stream su cui effettuare la copia
	 * @throws IOException
	 *            se la lettura o la scrittura fallisce
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		while (true) {
			// Reads at most 1024 bytes per pass. Neither stream is closed here, so the caller
			// keeps ownership of both.
			int count = is.read(bytes, 0, buffer_size);

			if (count == -1)
				break;

			// Write only count bytes, since a read can fill just part of the buffer.
			os.write(bytes, 0, count);
		}

	}

	/**
	 * Legge un valore dai meta-data dell'applicazione nel manifest
	 * 
	 * @param context
	 *            Contesto dell'applicazione
	 * @param key
	 *            Nome del meta-data
	 * @return Valore del meta-data
	 */
	public static String getMetaDataManifest(Context context,final String key) {
		// This empty string is returned only when the package lookup fails; a missing key gives
		// null instead.
		String response = "";
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			response = bundle.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Error read meta data tag manifest :: ", e.getMessage(), e);
		}
		return response;
	}

	 
}
