/*
 * Performs a GET and returns the whole body as UTF-8 text.
 */
package it.jalmenia.gaia.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import it.jalmenia.gaia.android.util.cacheimage.Utils;

/**
 * Client of the REST services: a plain HTTP GET.
 */
public class RestClientService {

	/**
	 * Reads the body of a GET of url as UTF-8 text; throws when the request fails or the server
	 * answers with an error status.
	 */
	public static String getResponse(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status other than 200, even 204, becomes an IOException, so callers only see a
			// body on success.
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " for " + url);
			}
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			Utils.CopyStream(is, os);
			is.close();
			return os.toString("UTF-8");
		} finally {
			// Runs on every path, after success or an exception.
			connection.disconnect();
		}
	}
}
