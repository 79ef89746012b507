/*
 * Shows a welcome message for a scanned code. onCreate reads the code from the launching intent,
 * displays it and starts ClientAsync against an endpoint chosen by locale. ClientAsync fetches the
 * reply off the main thread. On the main thread it caches any non-empty reply under
 * "benvenutoResult", parses it with Gson into MessaggioDTO and renders the message as HTML in
 * contenutoView. A delayed runnable posted right after execute cancels a request that is still
 * running and shows a dialog; with no network the same dialog appears at once.
 */
package it.jalmenia.gaia.android.barcodescanner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import it.jalmenia.gaia.android.MainHomeActivity;
import it.jalmenia.gaia.android.R;
import it.jalmenia.gaia.android.barcodeScanDTO.MessaggioDTO;
import it.jalmenia.gaia.android.util.RestClientService;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

public class BenvenutoActivity extends ActionBarActivity {

	/**
	 * Filled by ClientAsync with the rendered message or the barcode error text; onCreate binds it
	 * before execute, so it is never null when the reply arrives.
	 */
	TextView contenutoView;
	TextView benvenutoView;
	TextView codView;
	RelativeLayout notificationLayout;
	
	/**
	 * Set only in onPostExecute; Gson returns null for an empty reply, so a failed fetch leaves it
	 * null.
	 */
	MessaggioDTO messaggioBenvenuto = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.activity_benvenuto);
		Intent intent = getIntent();
		contenutoView = (TextView) findViewById(R.id.textViewContenuto);
		benvenutoView = (TextView) findViewById(R.id.textViewBenvenutoUtente);
		codView = (TextView) findViewById(R.id.textViewCodice);
		
		// If the "idBarCode" extra is absent, cod is null, encodedCod below is null, and string
		// concatenation writes the text "null" into the query.
		String cod = intent.getStringExtra("idBarCode");
		intent.getStringExtra("barCodeType");
		codView.setText(cod);
		
		//layout notifiche
		notificationLayout = (RelativeLayout) findViewById(R.id.layoutIscrizioneNotificheDaScanner);
		// Tapping the notifications area opens MainHomeActivity on top of this screen; this
		// activity stays in the back stack.
		notificationLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplication(), MainHomeActivity.class);
				startActivity(i);
			}
		});
		
		
		String result = "";
		URL url;
		
		
		// Same private preferences file that ClientAsync.onPostExecute writes the reply into.
		final SharedPreferences settings = getSharedPreferences("shared-preferences-gaia-app", Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefsEditor = settings.edit();
		
		final ClientAsync client = new ClientAsync();	
		Locale locale = this.getResources().getConfiguration().locale;
		try{
			if (isOnline()) {
				// URLEncoder makes the code safe for the query string, e.g. a space becomes "+"
				// and "/" becomes "%2F".
				String encodedCod = cod != null ? URLEncoder.encode(cod, "UTF-8") : null;
				// The whole locale string is compared, so only "it" and "it_IT" get lingua=it;
				// "it_CH" or "en_US" get lingua=en.
				if (!(locale.toString().equalsIgnoreCase("it")) && !(locale.toString().equalsIgnoreCase("it_IT"))) {
					url = new URL("http://esb.example/services/RSSecurityCard.RSSecurityCardHttpEndpoint?codSecurityCard="+encodedCod+"&lingua=en");
				}
				else {
					url = new URL("http://esb.example/services/RSSecurityCard.RSSecurityCardHttpEndpoint?codSecurityCard="+encodedCod+"&lingua=it");
				}
				// The message comes in onPostExecute; 800 seconds without it cancel the
				// request and show the dialog.
				client.execute(url);
				// Posted on contenutoView's queue. It returns early if the task already finished
				// or the activity is finishing, so a late timeout never opens a dialog over a
				// closing screen. After cancel(true) AsyncTask calls onCancelled instead of
				// onPostExecute, so a cancelled reply is never cached or shown.
				contenutoView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (client.getStatus() == AsyncTask.Status.FINISHED || isFinishing()) {
							return;
						}
						client.cancel(true);


						// The button listener is empty, so pressing it only dismisses the dialog;
						// setCancelable(false) blocks the back key, making the button the only way
						// out.
						new AlertDialog.Builder(BenvenutoActivity.this)
						.setCancelable(false)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getResources().getString(R.string.dialog_message_close_app_title))
						.setMessage(getResources().getString(R.string.dialog_message_no_serverfound))
						.setPositiveButton(getResources().getString(R.string.dialog_message_close), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {		 	   
							}

						}).create().show();
						 	
					 }
				}, 800000);
				if (result!=null && !result.equals("")){
			         prefsEditor.putString("benvenutoResult", result);
			         prefsEditor.commit();
				 }
				

			}else {
				// Offline path: no request is made, nothing cached is read, and contenutoView
				// keeps its layout text.
				new AlertDialog.Builder(this)
				.setCancelable(false)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getResources().getString(R.string.dialog_message_close_app_title))
				.setMessage(getResources().getString(R.string.dialog_message_no_serverfound))
				.setPositiveButton(getResources().getString(R.string.dialog_message_close), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {		 	   
					}

				}).create().show();
		 	
			 }
		} catch (MalformedURLException e) {
			Log.e("Error  :: ", e.getMessage(), e);
			Toast.makeText(this, getResources().getString(R.string.toast_error_connection), Toast.LENGTH_LONG).show();
			
			
		}
		catch (Exception e){
			Toast.makeText(this, getResources().getString(R.string.toast_error_connection), Toast.LENGTH_LONG).show();
			Log.e("Error  :: ", e.getMessage(), e);
		}
			
	
	}
	
	
	/**
	 * getActiveNetworkInfo returns null when there is no network, which yields false; otherwise
	 * the result follows isConnectedOrConnecting.
	 */
	public boolean isOnline() {
    	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.benvenuto, menu);
		
		
		// Assumes the theme provides an action bar, since the result is used without a null check;
		// the up arrow enabled below is handled in onOptionsItemSelected.
		ActionBar actionBar = getSupportActionBar();
        
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true); 
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean returnValue = true;
	    // The up arrow arrives as android.R.id.home and acts as a back press; other items go to
	    // the superclass, and its answer is returned.
	    switch (item.getItemId()) {
	    
	    case android.R.id.home:
	    	onBackPressed();
	    	break;
	   
	    default:
	        returnValue = super.onOptionsItemSelected(item);
	        break;
	    }

	    return returnValue;
	}

	/**
	 * Fetches one URL on a background thread, then applies the reply to this activity's views and
	 * preferences on the main thread.
	 */
	private class ClientAsync extends AsyncTask<URL, Void, String> {

		public ClientAsync() {
		}

		@Override
		protected String doInBackground(URL... urls) {
			String temp = "";
			
			try {
				
				// Only the first URL is used. Any exception is logged and "" is returned, which
				// onPostExecute shows as the barcode error.
				temp= RestClientService.getResponse(urls[0].toString());

			} catch (Exception exc) {
				Log.e(exc.getLocalizedMessage(),exc.getMessage());
			}
			
			return temp;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {		
			super.onPostExecute(result);
			// An empty reply is not cached, so an earlier "benvenutoResult" survives a failed
			// fetch.
			if (result != null && !result.equals("")) {
				getSharedPreferences("shared-preferences-gaia-app", Context.MODE_PRIVATE).edit().putString("benvenutoResult", result).commit();
			}
			try {
				
				// Several failures end here. For "", Gson returns null, so getMessaggi throws. A
				// reply without "messaggi" takes the else branch. A missing messaggio or malformed
				// JSON also throws. The catch shows error_barcode for every one of them.
				messaggioBenvenuto = new Gson().fromJson(result, MessaggioDTO.class);
				if(messaggioBenvenuto.getMessaggi() != null){
					// Html.fromHtml turns markup in the message into styled text, so tags are
					// rendered rather than shown literally.
					contenutoView.setText(Html.fromHtml(messaggioBenvenuto.getMessaggi().getMessaggio().getMsg()));
				}else{
					contenutoView.setText(getResources().getString(R.string.error_barcode));
				}
				
			} catch (Throwable e) {
				contenutoView.setText(getResources().getString(R.string.error_barcode));
			}
		}

	}
	
	
	}
