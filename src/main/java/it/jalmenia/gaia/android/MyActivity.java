/*
 * Asks the trip planner for routes from the device's last known position to the coordinates in the
 * lat and lon extras, then lists each route's duration and walking distance. onCreate picks the
 * origin and starts TripRequest. Its onPostExecute parses the reply on the main thread and hands
 * either a list of itineraries or an error text to onTripRequestComplete, which fills the list or
 * the message view.
 */
package it.jalmenia.gaia.android;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import it.jalmenia.gaia.android.listeners.TripRequestCompleteListener;
import it.jalmenia.gaia.android.util.GaiaConstants;
import it.jalmenia.gaia.android.util.RestClientService;

import org.opentripplanner.v092snapshot.api.model.Itinerary;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The route from the device's position to a ship, asked to the trip planner.
 */
public class MyActivity extends ActionBarActivity implements TripRequestCompleteListener {

	private TextView messaggio;
	private ListView listaItinerari;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);

		Intent intent = getIntent();
		TextView destinazione = (TextView) findViewById(R.id.textViewDestinazione);
		messaggio = (TextView) findViewById(R.id.textViewMessaggio);
		listaItinerari = (ListView) findViewById(R.id.listViewItinerari);
		destinazione.setText(intent.getStringExtra("destinazione"));

		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// The GPS fix is preferred; the network one is tried only when GPS has none.
		Location origine = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (origine == null) {
			origine = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		// Without any known position no request is made and only the message is shown.
		if (origine == null) {
			messaggio.setText(R.string.percorso_nessuna_posizione);
			return;
		}
		// Each place goes as a "lat,lon" string, for example 40.85,14.27; missing destination
		// extras default to 0.
		new TripRequest().execute(origine.getLatitude() + "," + origine.getLongitude(),
				intent.getDoubleExtra("lat", 0) + "," + intent.getDoubleExtra("lon", 0));
	}

	@Override
	public void onTripRequestComplete(List<Itinerary> itineraries, String errorString) {
		// A null list signals failure, and errorString then holds the text to show.
		if (itineraries == null) {
			messaggio.setText(errorString);
			return;
		}
		List<String> righe = new ArrayList<String>();
		for (Itinerary itinerary : itineraries) {
			// Integer division truncates, so a duration of 5459999 gives 90; the walk distance is
			// rounded to a whole number.
			righe.add(getString(R.string.percorso_itinerario, itinerary.duration / 60000, Math.round(itinerary.walkDistance)));
		}
		listaItinerari.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, righe));
	}

	/**
	 * Asks the trip planner for the plan between two "lat,lon" places.
	 */
	private class TripRequest extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... places) {
			try {
				// The comma in each place is URL-encoded, so 40.85,14.27 is sent as 40.85%2C14.27.
				return RestClientService.getResponse(GaiaConstants.URL_SERVER_OTP_GAIA + "/plan?fromPlace="
						+ URLEncoder.encode(places[0], "UTF-8") + "&toPlace=" + URLEncoder.encode(places[1], "UTF-8"));
			} catch (Exception exc) {
				Log.e("Error  :: ", exc.getMessage(), exc);
				// null tells onPostExecute that the request failed.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JsonObject risposta = JsonParser.parseString(result).getAsJsonObject();
				// A present, non-null error member takes precedence, and its msg text is shown
				// instead of any plan.
				if (risposta.has("error") && !risposta.get("error").isJsonNull()) {
					onTripRequestComplete(null, risposta.getAsJsonObject("error").get("msg").getAsString());
				} else {
					// Otherwise plan.itineraries is mapped by Gson onto the trip planner's
					// Itinerary model.
					List<Itinerary> itineraries = new Gson().fromJson(risposta.getAsJsonObject("plan").get("itineraries"),
							new TypeToken<List<Itinerary>>() {}.getType());
					onTripRequestComplete(itineraries, null);
				}
			} catch (Exception exc) {
				// Any exception while reading or mapping the reply ends in the generic connection
				// error.
				onTripRequestComplete(null, getString(R.string.toast_error_connection));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.dettaglio, menu);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
