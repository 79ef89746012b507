/*
 * Shows an itinerary's points of interest as map markers. onCreate rebuilds the itinerary from the
 * JSON in the itinerarioJsonMaps extra and asks for the map asynchronously. onMapReady then adds a
 * marker for each point with parseable coordinates and fits the camera around them, or around a
 * fixed area when none qualify.
 */
package it.jalmenia.gaia.android;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import it.jalmenia.gaia.android.itinerariListView.Itinerario;
import it.jalmenia.gaia.android.itinerariListView.PuntoInteresse;
import it.jalmenia.gaia.android.util.DoubleConverter;
import it.jalmenia.gaia.android.util.GaiaConstants;

/**
 * The points of interest of an itinerary as markers on a map.
 */
public class MapsActivity extends ActionBarActivity implements OnMapReadyCallback {

	private Itinerario itinerario;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maps);

		// The itinerary is set here, before getMapAsync, because onMapReady reads it.
		itinerario = new Gson().fromJson(getIntent().getStringExtra("itinerarioJsonMaps"), Itinerario.class);
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		int markers = 0;
		if (itinerario.getPuntiInteresse() != null) {
			for (PuntoInteresse puntoInteresse : itinerario.getPuntiInteresse()) {
				// a missing coordinate reads as "null", which does not parse either
				Double lat = DoubleConverter.getDoubleFromString(String.valueOf(puntoInteresse.getLatitudine()));
				Double lon = DoubleConverter.getDoubleFromString(String.valueOf(puntoInteresse.getLongitudine()));
				// Points whose latitude or longitude does not parse are skipped and not counted,
				// so they neither get a marker nor stretch the bounds.
				if (lat != null && lon != null) {
					LatLng posizione = new LatLng(lat, lon);
					map.addMarker(new MarkerOptions().position(posizione).title(puntoInteresse.getTitolo()));
					bounds.include(posizione);
					markers++;
				}
			}
		}
		// With no marker the builder holds no point, so the corners from GaiaConstants frame the
		// view instead.
		LatLngBounds area = markers > 0 ? bounds.build() : new LatLngBounds(
				new LatLng(GaiaConstants.LAT_CORNER_INFERIORE, GaiaConstants.LONG_CORNER_INFERIORE),
				new LatLng(GaiaConstants.LAT_CORNER_SUPERIORE, GaiaConstants.LONG_CORNER_SUPERIORE));
		// The 50-pixel padding keeps edge markers off the map's border.
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(area, 50));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The title and the up arrow are enabled each time the menu is built.
		getMenuInflater().inflate(R.menu.dettaglio, menu);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow behaves as back.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
