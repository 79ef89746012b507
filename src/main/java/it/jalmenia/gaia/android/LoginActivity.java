/*
 * Checks an e-mail and password against the portal's login service and, on success, saves the
 * e-mail in the permanent shared preferences. The button's listener rejects empty fields, then
 * starts ClientAsyncLogin. That task sends the GET off the main thread, and its onPostExecute
 * either stores the name and closes the screen or shows an error toast.
 */
package it.jalmenia.gaia.android;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import it.jalmenia.gaia.android.util.GaiaConstants;
import it.jalmenia.gaia.android.util.RestClientService;

import java.net.URLEncoder;

/**
 * Login to the portal: on success the e-mail is stored as "username", which the recommended
 * itineraries are listed for.
 */
public class LoginActivity extends ActionBarActivity {

	private EditText email;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		email = (EditText) findViewById(R.id.editTextEmail);
		password = (EditText) findViewById(R.id.editTextPassword);
		Button loginButton = (Button) findViewById(R.id.buttonLogin);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The e-mail is trimmed but the password is sent exactly as typed, so leading or
				// trailing spaces count in it.
				String emailInserita = email.getText().toString().trim();
				String passwordInserita = password.getText().toString();
				if (emailInserita.isEmpty() || passwordInserita.isEmpty()) {
					Toast.makeText(LoginActivity.this, R.string.login_campi_vuoti, Toast.LENGTH_LONG).show();
					return;
				}
				new ClientAsyncLogin(emailInserita).execute(passwordInserita);
			}
		});
	}

	private class ClientAsyncLogin extends AsyncTask<String, Void, String> {

		private final String username;

		ClientAsyncLogin(String username) {
			this.username = username;
		}

		@Override
		protected String doInBackground(String... passwords) {
			try {
				return RestClientService.getResponse(GaiaConstants.URL_LOGIN
						+ "?username=" + URLEncoder.encode(username, "UTF-8")
						+ "&password=" + URLEncoder.encode(passwords[0], "UTF-8"));
			} catch (Exception exc) {
				Log.e("Error  :: ", exc.getMessage(), exc);
				// An empty answer on any failure lets onPostExecute treat a failed request like a
				// refused login.
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Only the exact text true, surrounding whitespace aside, logs in; TRUE, false or an
			// empty reply all show the error.
			if ("true".equals(result.trim())) {
				getSharedPreferences(GaiaConstants.PERMANENT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
						.edit().putString("username", username).commit();
				finish();
			} else {
				Toast.makeText(LoginActivity.this, R.string.login_errato, Toast.LENGTH_LONG).show();
			}
		}
	}
}
