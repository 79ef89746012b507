/*
 * Shows the details of one ship from a schedule, reached either from a JSON extra or from a push
 * notification that carries a ship ID. In the notification case, onCreate blocks on
 * ClientAsyncPushGetOrari to download the departures list and searches it for the ID. If nothing
 * matches, it does the same with the arrivals list. The static listOrari holds whichever list was
 * read last. The chosen ship, kept in naveSelezionata, fills the text views, decides whether the
 * navigate menu item is visible, and supplies the ID that ClientAsyncSubscribePush registers for
 * push updates when the subscription row is tapped.
 */
package it.jalmenia.gaia.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import it.jalmenia.gaia.android.orariListView.Nave;
import it.jalmenia.gaia.android.orariListView.OrariDTO;
import it.jalmenia.gaia.android.util.AppUtils;
import it.jalmenia.gaia.android.util.RestClientService;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DettaglioNave extends ActionBarActivity {
	  
	String result;
	/**
	 * Static, so it is shared by every instance of this activity; it is written both in onCreate
	 * and in ClientAsyncPushGetOrari.onPostExecute.
	 */
	static List<Nave> listOrari;
	boolean fromNave;
	private String jsonNave = null;
	/**
	 * Stays null when no ship is found, and onCreate then calls finish().
	 */
	private Nave naveSelezionata = null;
	
	//notifiche
	String idNaveNotifica = null;
	String msgNotifica = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dettaglio_nave);

        TextView nomenave = (TextView) findViewById(R.id.textViewVisualizzaNave);
        TextView nomecompagnia = (TextView) findViewById(R.id.textViewDestinationLabel);
        TextView nomedestinazione = (TextView) findViewById(R.id.textViewVisualizzaDestinazione);
        TextView nomemolo = (TextView) findViewById(R.id.textViewVisualizzaMolo);
        TextView orarioProg = (TextView) findViewById(R.id.textViewVisualizzaOrarioProg);
        TextView orarioPrev = (TextView) findViewById(R.id.textViewVisualizzaOrarioPrev);
        TextView statoNave = (TextView) findViewById(R.id.textViewVisualizzaStato);
        TextView statoPorto = (TextView) findViewById(R.id.textViewporto);
        
        // A non-null idNaveNotificata extra selects the notification path below; otherwise the
        // ship arrives as JSON in the naveJson extra.
        Intent intent = getIntent(); 
        
        //riceivo intent notifiche
        idNaveNotifica=  intent.getStringExtra("idNaveNotificata");
        msgNotifica= intent.getStringExtra("msgNotificata");
        
        // Bottone abilita notifica
        RelativeLayout layoutIscrizioneNotifiche = (RelativeLayout) findViewById(R.id.layoutIscrizioneNotifiche);
    	
        /*
         * Dettaglio Nave mediante Intent Program o Notifica
         */
        
        if (idNaveNotifica == null){
        	Log.i("---------->Intent Notifica------>", "NOTIFICA VUOTA");
        	 jsonNave = intent.getStringExtra("naveJson");
        	 // Gson turns the JSON extra into a Nave; a missing extra gives null here, which ends
        	 // in finish() below.
        	 naveSelezionata = new Gson().fromJson(jsonNave, Nave.class);
        }else{
        	
        	Log.i("---------->Intent Notifica------>", "NOTIFICA OK INIZIO"); 
        	//visualizzo popup notifica
        	if(msgNotifica!= null && !msgNotifica.equals("")){
	        	// The popup appears only for a non-empty message, and its single button just
	        	// dismisses it.
	        	new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.dialog_message_notification_popup)).setMessage(msgNotifica).setIcon(R.drawable.notifiche).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton){
	                        	dialog.cancel();
	                }
	                       }).show();
        	}
    		//Asynctask per leggere array orari
    		ClientAsyncPushGetOrari clientPush = new ClientAsyncPushGetOrari();
    		try {	
    		if (AppUtils.isOnline(this)){
    				URL url = new URL("http://esb.harbour-authority.example/services/RSPalinsesto.RSPalinsestoHttpEndpoint?p_tipo=P");
    				// get() blocks the UI thread until doInBackground returns the body, or an
    				// empty string on failure. onPostExecute is posted to the main thread, so it
    				// runs only after onCreate returns, and it parses the same response into
    				// listOrari again.
    				result = clientPush.execute(url).get();
					// An empty or unparseable body makes Gson return null or throw, which lands in
					// the catch and shows the connection toast; listOrari then keeps its earlier
					// value.
					listOrari= new Gson().fromJson(result, OrariDTO.class)
							.getNavi().getNave();
					Log.i("---------->Intent Notifica------>", "ENTRATO IN ASYNC"); 
    			}
    		} catch (Exception e) {
    			Log.i("---------->Intent Notifica------>", "ENTRATO IN CATCH"); 
    			Toast.makeText(this,getResources().getString(R.string.toast_error_connection),Toast.LENGTH_LONG).show();
    		    Log.e("Error  :: ", e.getMessage(), e);
    		}
        	
    		// When offline nothing is fetched, so the search runs on whatever list is already in
    		// listOrari, if any.
    		if (listOrari != null){
    		for(Nave nave : listOrari)	{
 			   String naveID=  nave.getID_SHIPS().toString();
 			  // compareTo returning 0 means the two strings are equal; the loop does not break, so
 			  // the last matching entry wins.
 			  if (naveID.compareTo(idNaveNotifica) ==0){
				   naveSelezionata = nave;
				   
			   }
 		   }
    		}
    		
    		//nave non trovata tra le partenze: lettura arrivi
    		if (naveSelezionata == null){
    			//Asynctask per leggere array orari
    			
    			ClientAsyncPushGetOrari clientPush2 = new ClientAsyncPushGetOrari();
        		// Same fetch and search as above for the second list, run only when the first
        		// search found no ship.
        		try {	
        		if (AppUtils.isOnline(this)){
        				URL url = new URL("http://esb.harbour-authority.example/services/RSPalinsesto.RSPalinsestoHttpEndpoint?p_tipo=A");
        				String result = clientPush2.execute(url).get();
    					listOrari= new Gson().fromJson(result, OrariDTO.class)
    							.getNavi().getNave();
        			}
        		} catch (Exception e) {
        			Toast.makeText(this,getResources().getString(R.string.toast_error_connection),Toast.LENGTH_LONG).show();
        		    Log.e("Error  :: ", e.getMessage(), e);
        		}
    			
        		if (listOrari != null){
        		for(Nave nave : listOrari)	{
     			   String naveID=  nave.getID_SHIPS().toString();
     			  if (naveID.compareTo(idNaveNotifica) ==0){
    				   naveSelezionata = nave;
     			   }
     		}
        		}
    		}
        	
       
        	Log.i("---------->Intent Notifica------>", "NOTIFICA OK FINE" +  idNaveNotifica); 
        }
        
        // Each field below shows the server value unless it is Java null or the text "null"; those
        // cases, and an empty string, show a dash placeholder instead.
        if (naveSelezionata != null){
        	
	        	    	
	    	// TIPO "P" labels the port as the destination; any other value labels it as the
	    	// origin.
	    	if (naveSelezionata.getTIPO().equalsIgnoreCase("P")){ //partenza
	    		//porto destinazione
	    		statoPorto.setText(getResources().getString(R.string.textViewPortoDestinazione));
	    	}else{ //arrivo
	    		//porto provenienza
	    		statoPorto.setText(getResources().getString(R.string.textViewPortoProvenienza));
	    	}
	    	
	    	String nome = "";
	    	if (naveSelezionata.getNAVE() != null && !naveSelezionata.getNAVE().equals("null")){
	    		nome = naveSelezionata.getNAVE();
	    	}
	    	if (nome != null && !nome.equals("")){
	    		nomenave.setText(nome);
	    	}else{
	    		nomenave.setText("----");
	    	}
	    	
	    	String compagnia = "";
	    	if (naveSelezionata.getCOMPAGNIA() != null && !naveSelezionata.getCOMPAGNIA().equals("null")){
	    		compagnia = naveSelezionata.getCOMPAGNIA();
	    	}
	    	if (compagnia != null && !compagnia.equals("")){
	    		nomecompagnia.setText(compagnia);
    	}else{
    	nomecompagnia.setText("---");
    }
	    	
	        	    	
	    	String destinazione = "";
	    	if (naveSelezionata.getPORTO() != null && !naveSelezionata.getPORTO().equals("null")){
	    		destinazione = naveSelezionata.getPORTO();
	    	}
	    	if (destinazione != null && !destinazione.equals("")){
	    		nomedestinazione.setText(destinazione);
	    	}else{
	    		nomedestinazione.setText("----");
	    	}
	    	
	    	String molo = "";
	    	if (naveSelezionata.getMOLO() != null && !naveSelezionata.getMOLO().equals("null")){
	    		molo = naveSelezionata.getMOLO();
	    	}
	    	if (molo != null && !molo.equals("")){
	    		nomemolo.setText(molo);
	    	}else{
	    		nomemolo.setText("----");
	    	}
	    	
	    	
	    	String dataORA = ""; 
	        if (naveSelezionata.getDATA_ORA() != null && !naveSelezionata.getDATA_ORA().equals("null")){
	         dataORA = naveSelezionata.getDATA_ORA();
	        }
	        String dateStr = "";
	        // Server timestamps carry milliseconds and a zone offset. They are rewritten as
	        // day/month/year hour:minute with a trailing space, and the placeholder comparison
	        // below has to include that space.
	        SimpleDateFormat recivedFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
	        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm ");
	        Date date;
			try {
				// An empty or malformed value throws ParseException and leaves dateStr empty, so
				// the field shows the placeholder.
				date = recivedFormat.parse(dataORA);
				dateStr = outputFormat.format(date);
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
	        
	        // The fixed timestamp compared here is treated as no value and also shows the
	        // placeholder.
	        if (dateStr != null && !dateStr.equals("") && !dateStr.equals("01/01/1900 00:00 ")){
	    		orarioProg.setText(dateStr);
	    	}else{
	    		orarioProg.setText("----");
	    	}
	    	
	    	String dataPrevista = ""; 
	    	
	        if (naveSelezionata.getDATA_PREVISTA() != null && !naveSelezionata.getDATA_PREVISTA().equals("null")){
	         dataPrevista = naveSelezionata.getDATA_PREVISTA();
	        }
	        // se la data prevista non e' leggibile resta quella programmata
	        try {
				// Example: if DATA_PREVISTA is "null", parsing the empty string fails and dateStr
				// still holds the formatted DATA_ORA, so both views show the same time.
				date = recivedFormat.parse(dataPrevista);
				dateStr = outputFormat.format(date);
				
			} catch (ParseException e) {
				e.printStackTrace();
			}

	        if (dateStr != null && !dateStr.equals("") && !dateStr.equals("01/01/1900 00:00 ")){
	    		orarioPrev.setText(dateStr);
	    	}else{
	    		orarioPrev.setText("----");
	    	}
	        
	        String stato = "";
	        if (naveSelezionata.getSTATO() != null && !naveSelezionata.getSTATO().equals("null")){
	    		stato = naveSelezionata.getSTATO();
	    	}
	        if (stato != null && !stato.equals("")){
	    		statoNave.setText(stato);
	    	}else{
	    		statoNave.setText("----");
	    	}
        	
	    	
        }else{
        	// finish() only schedules the close, so the listener below is still attached.
        	finish();
        }
        
        
        //Gestione Notifiche
        layoutIscrizioneNotifiche.setOnClickListener(new View.OnClickListener() {
	        	 
			@Override
			public void onClick(View v) {
				
				 // naveSelezionata is read when the row is tapped, not when the listener is
				 // created.
				 final int IDTracking = naveSelezionata.getID_SHIPS();
				 final String IDSmartphone=  AppUtils.getRegistrationId(getApplicationContext());
				 final Dialog dialog = new Dialog(DettaglioNave.this);
					dialog.setTitle(getString(R.string.message_dialog_notifiche));
					dialog.setContentView(R.layout.set_notifica);
					dialog.setCancelable(true);
					Button okButton = (Button) dialog.findViewById(R.id.okButton);
					okButton.setOnClickListener(new View.OnClickListener() {
				
				         					@Override
				         				public void onClick(View v) {
				         						
				         						//Asynctask per iscrizione Push 
				         			    		final ClientAsyncSubscribePush clientPush = new ClientAsyncSubscribePush();
				         			    		URL url;
				         			    		try {	
				         			    		// Uses this activity's own isOnline, whereas
				         			    		// onCreate asks AppUtils.
				         			    		if (isOnline()){
				         			    				// The device registration ID and the ship ID travel
				         			    				// as query parameters.
				         			    				url = new URL("http://travel.harbour-authority.example/gaia-otp-rest/gaia-rest/registrationDeviceNotification/android?deviceId=" + IDSmartphone + "&id=" + IDTracking);
				         			    				// The outcome is toasted in onPostExecute; eight seconds without it cancel
				         			    				// the request and show the dialog.
				         			    				clientPush.execute(url);
				         			    				layoutIscrizioneNotifiche.postDelayed(new Runnable() {
				         			    					@Override
				         			    					public void run() {
					         			    					// Nothing is done if the task already delivered its
					         			    					// result, or if the activity is closing and has no
					         			    					// window left for a dialog.
					         			    					if (clientPush.getStatus() == AsyncTask.Status.FINISHED || isFinishing()) {
					         			    						return;
					         			    					}
					         			          		        // cancel(true) interrupts the request and makes
					         			          		        // AsyncTask skip onPostExecute, so no subscription
					         			          		        // toast follows this dialog.
					         			          		        clientPush.cancel(true);
					         			          		        new AlertDialog.Builder(DettaglioNave.this).setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getResources().getString(R.string.dialog_message_close_app_title))
					         														.setMessage(getResources().getString(R.string.dialog_message_no_connection))
					         														.setPositiveButton(getResources().getString(R.string.dialog_message_close), new DialogInterface.OnClickListener()  {
					         															// The button only dismisses the dialog.
					         															public void onClick(DialogInterface dialog, int which) {
					         																}
					         															}).create().show();
				         			          		        
					         			          		    }
				         			    				}, 8000);
				         			    			}else{
				         			    				// When offline, the request is never sent and only
				         			    				// this dialog appears.
				         			    				new AlertDialog.Builder(DettaglioNave.this).setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getResources().getString(R.string.dialog_message_close_app_title))
				            									.setMessage(getResources().getString(R.string.dialog_message_no_serverfound))
				            									.setPositiveButton(getResources().getString(R.string.dialog_message_close), new DialogInterface.OnClickListener() {
				            										public void onClick(DialogInterface dialog, int which) {
				            										}
				            									}).create().show();
				         						
				         			                 	} 
				         			    		 						} catch (MalformedURLException e) {
				         			    							Log.e("Error  :: ", e.getMessage(), e);
				         			    							Toast.makeText(DettaglioNave.this,getResources().getString(R.string.toast_error_connection),Toast.LENGTH_LONG).show();
				         			    						}
				         			    						
				         			    		       catch (Exception e) {
				         			    			Toast.makeText(DettaglioNave.this,getResources().getString(R.string.toast_error_connection),Toast.LENGTH_LONG).show();
				             						Log.e("Error  :: ", e.getMessage(), e);
				         			    		}
				         			    		
				         						// The settings dialog closes at once; the request's
				         						// outcome arrives later through a toast or the
				         						// timeout dialog.
				         						dialog.cancel();
				         					}
				         				});

					Button annullaButton = (Button) dialog.findViewById(R.id.annullaButton);
					annullaButton.setOnClickListener(new View.OnClickListener() {
				
				         					@Override
				         				public void onClick(View v) {
				         						dialog.cancel();
				         					}
				         				});

					dialog.show();
				 
			     	}
			
			
		});
        
    } 

    
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dettaglio_nave, menu);
		// Enables the up arrow, which onOptionsItemSelected handles as android.R.id.home.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		return true;
	}

	 @Override
	    public boolean onPrepareOptionsMenu(Menu menu) {
	    	MenuItem navigate = menu.findItem(R.id.action_navigate);
	    	// Zero in either coordinate counts as no position; for example, LAT 45.4 with LONG 0
	    	// hides the item.
	    	if (naveSelezionata != null && naveSelezionata.getLAT() != 0 && naveSelezionata.getLONG() != 0){
				navigate.setVisible(true);
			}else{
				navigate.setVisible(false);
			}
	        
	        return true;
	    }
	 
	 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean eventFired;
		
		switch(item.getItemId()){
		case android.R.id.home:
			onBackPressed();
			eventFired = true;
			break;
		case R.id.action_navigate:
			// Same coordinate check as onPrepareOptionsMenu; the destination string joins the two
			// values as "lat, lon".
			if (naveSelezionata.getLAT() != 0 && naveSelezionata.getLONG() != 0){
			String destinazione =  naveSelezionata.getLAT() + ", " +naveSelezionata.getLONG();
			// MyActivity receives the coordinates both as that string and as separate numbers,
			// plus fromNave to mark where it was opened from.
			Intent i = new Intent(getApplicationContext(),MyActivity.class);
			i.putExtra("fromNave", true);
			i.putExtra("destinazione", destinazione);
			i.putExtra("lat", naveSelezionata.getLAT());
			i.putExtra("lon", naveSelezionata.getLONG());
			startActivity(i);
			}
			// prosegue nella gestione di default
		default:
			// action_navigate falls through to here, so its return value is the superclass result
			// rather than true.
			eventFired = super.onOptionsItemSelected(item);
			break;
		}
       
		
		
		return eventFired;
	}
	
	//GESTIONE RETE
		public boolean isOnline() {

			// A connection that is still being set up also counts as online, so true may come back
			// before the network is usable.
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				return true;
			}
			return false;
		}
	
	
	//ASYNCTASK 
	
		/**
		 * Sottotoscrizione notifica Push
		 */
		private class ClientAsyncSubscribePush extends AsyncTask<URL, Void, String> {
			/**
			 * Runs the subscription request off the UI thread; any exception is logged and turned
			 * into an empty result.
			 */
			@Override
			protected String doInBackground(URL... urls) {
				
				String result = "";
					try{
				result = RestClientService.getResponse(urls[0].toString());
				}catch (Exception exc) {
					Log.e(exc.getLocalizedMessage(), exc.getMessage());
			}
				return result;
		
		}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Example: a body of "false", or the empty string from a failed request, gives the
				// failure toast; any other body, such as "true", counts as subscribed.
				if (result.equals("false") || result.isEmpty() || result.equals("")){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_error_no_subscribe), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_error_subscribe_ok), Toast.LENGTH_LONG).show();
				}
			
		}
	}
		
//ASYNCTASK 
		
		/**
		 * Ottiene lista Orari
		 */
		private class ClientAsyncPushGetOrari extends AsyncTask<URL, Void, String> {
			/**
			 * Unlike the subscription task, it tolerates a null URL array and returns an empty
			 * string.
			 */
			@Override
			protected String doInBackground(URL... urls) {
				
				String result = "";
				if (urls!=null){
					try{
				result = RestClientService.getResponse(urls[0].toString());
				}catch (Exception exc) {
					Log.e(exc.getLocalizedMessage(), exc.getMessage());
				}
			}
				return result;
		
		}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Log.i("---------->Intent Notifica------>", "ENTRATO IN ASYNC----------"+ result); 
				if(result != null && !result.equals("")){
					try{
						// Parse errors are swallowed, leaving listOrari unchanged.
						listOrari= new Gson().fromJson(result, OrariDTO.class)
								.getNavi().getNave();
						Log.i("---------->Intent Notifica------>", "ENTRATO IN ASYNC----------"+ result); 
					}catch(Throwable e){
					}		
				} 
				// A body of exactly "[]" means no entries; this toast is shown in addition to
				// whatever the parsing did.
				if("[]".equals(result))		
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.toast_error_no_content),Toast.LENGTH_SHORT).show();	

			
		}
	}

	
}
