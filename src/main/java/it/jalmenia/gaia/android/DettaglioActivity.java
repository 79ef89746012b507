/*
 * Shows the detail of one itinerary that arrives as a JSON string in the "itinerarioJson" extra
 * and is parsed with Gson into an Itinerario. onCreate fills the title, description, photo,
 * notification badge and a comma-joined category line. It then inflates one clickable table row
 * per point of interest. Tapping a row opens DettaglioPoi with that point's fields as separate
 * extras, while the map button forwards the raw JSON to MapsActivity under "itinerarioJsonMaps".
 */
package it.jalmenia.gaia.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;

import it.jalmenia.gaia.android.itinerariListView.Itinerario;
import it.jalmenia.gaia.android.itinerariListView.PuntoInteresse;
import it.jalmenia.gaia.android.util.cacheimage.ImageLoader;

import java.util.List;

public class DettaglioActivity extends ActionBarActivity {
	/**
	 * Null until onCreate reads the extra; kept as a field so the map button's listener can still
	 * reach it after onCreate returns.
	 */
	private String jsonItinierario = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dettaglio);

		Intent intent = getIntent();
		final TextView titoloItinerario = (TextView) findViewById(R.id.textViewTitoloDetPoi);
		ImageView imageViewItinerario = (ImageView) findViewById(R.id.imageViewItinerario);
		TextView didascaliaItinerario = (TextView) findViewById(R.id.textViewDidascaliaDetPoi);
		ImageView imageNotification = (ImageView) findViewById(R.id.imageViewNotificationDettaglioPoi);
		Button visualizzaMappaButton = (Button) findViewById(R.id.buttonOpenMaps);

		jsonItinierario = intent.getStringExtra("itinerarioJson");

		// Parsed once here; the rest of the screen reads only this object, while the raw string is
		// kept for the map screen.
		final Itinerario itinerario = new Gson().fromJson(jsonItinierario,
				Itinerario.class);

		String titoloItin = "";
		// The literal text "null" is treated like a missing value, so the view shows an empty
		// string rather than the word null.
		if (itinerario.getTitolo() != null
				&& !itinerario.getTitolo().equals("null")) {
			titoloItin = itinerario.getTitolo();
		}
		titoloItinerario.setText(titoloItin);

		String didascaliaItin = "";
		if (itinerario.getDescrizione() != null
				&& !itinerario.getDescrizione().equals("null")) {
			didascaliaItin = itinerario.getDescrizione();
		}
		didascaliaItinerario.setText(didascaliaItin);

		final String urlImg = itinerario.getFoto();

		// screen diagonal in inches
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Diagonal in pixels divided by densityDpi gives inches; for example, 480x800 at 240 dpi
		// gives sqrt(230400+640000), about 933 px, or about 3.9 inches, which takes the
		// small-screen branch.
		double screenSize = Math.sqrt(metrics.widthPixels * metrics.widthPixels
				+ metrics.heightPixels * metrics.heightPixels)
				/ metrics.densityDpi;
		if (screenSize <= 4) {
			LayoutParams params = imageViewItinerario.getLayoutParams();
			// On screens of at most 4 inches the photo height is set to 130 raw pixels, not scaled
			// by density; the loading logic below is the same in both branches.
			params.height = 130;

			// Only values containing an http or https scheme are loaded; anything else, including
			// null, hides the view but keeps its space, since INVISIBLE is used rather than GONE.
			if (urlImg != null && (urlImg.contains("http://") || urlImg.contains("https://"))) {
				new ImageLoader(DettaglioActivity.this).DisplayImage(urlImg, imageViewItinerario, false);

			} else {
				imageViewItinerario.setVisibility(View.INVISIBLE);

			}
		} else {

			if (urlImg != null && (urlImg.contains("http://") || urlImg.contains("https://"))) {
				new ImageLoader(DettaglioActivity.this).DisplayImage(urlImg, imageViewItinerario, false);

			} else {
				imageViewItinerario.setVisibility(View.INVISIBLE);

			}
		}

		TableLayout tablePoi = (TableLayout) findViewById(R.id.tablePoi);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		List<PuntoInteresse> listaPOI = itinerario.getPuntiInteresse();

		if (listaPOI != null) {
			for (final PuntoInteresse puntointeresse : listaPOI) {
				final String titoloPoi = puntointeresse.getTitolo();
				final String immaginePoi = puntointeresse.getFoto();
				final String indirizzoPoi = puntointeresse.getIndirizzo();
				final String descrizionePoi = puntointeresse.getDescrizione();

				// Row thumbnails use the application context and pass true as the loader's third
				// argument, where the header photo passes false.
				ImageLoader imageLoader = new ImageLoader(getApplicationContext());

				// Inflated without a parent, so layout attributes on the row's root element are
				// dropped and the table supplies default row parameters on addView.
				TableRow rowView = (TableRow) inflater.inflate(
						R.layout.table_row_dettaglio_poi, null);

				assert rowView != null;
				rowView.setClickable(true);
				TextView textViewFor = (TextView) rowView.findViewById(R.id.textDidascaliaPOI);

                    ImageView imageViewFor = (ImageView) rowView
						.findViewById(R.id.imageMiniPOI);
								TextView textViewIndirizzo = (TextView) rowView.findViewById(R.id.textIndirizzoPOI);

				textViewFor.setText(titoloPoi);
				textViewIndirizzo.setText(indirizzoPoi);
							
				// A row without a usable web image shows a placeholder icon instead of being
				// hidden, unlike the header photo.
				if (immaginePoi != null && !immaginePoi.equals("") && (immaginePoi.contains("http://") || immaginePoi.contains("https://"))) {
					imageLoader.DisplayImage(immaginePoi, imageViewFor, true);
				} else {
					imageViewFor.setImageResource(R.drawable.ic_action_photo);

				}
               

				// The listener captures this iteration's final locals, so each row opens its own
				// point; the description is not shown in the row and travels only through the
				// extra.
				rowView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent output = new Intent(
								getApplicationContext(),
								DettaglioPoi.class);

						output.putExtra("titolo", titoloPoi);
						output.putExtra("indirizzo", indirizzoPoi);
						output.putExtra("immagine", immaginePoi);
						output.putExtra("descrizione", descrizionePoi);
						startActivity(output);

					}
				});

				tablePoi.addView(rowView);
			}
		}

		// Only the exact, case-sensitive value "App" shows the badge; otherwise its visibility
		// stays as set in the layout.
		String notification = itinerario.getTipoNotifica();
		String notificationConfronto = "App";
		if (notification.equals(notificationConfronto)) {
			imageNotification.setVisibility(View.VISIBLE);
		}

		List<String> listaCategorieDettaglio = itinerario.getCategorie();
		TextView textCategoryItinerario = (TextView) findViewById(R.id.textViewIndirizzoPoi);

		String categoriaSegnalazioneDettaglio = "";
		if (listaCategorieDettaglio != null) {
			int count = 0;
			for (String categoria : listaCategorieDettaglio) {
				categoriaSegnalazioneDettaglio = categoriaSegnalazioneDettaglio
						+ categoria;

				// A comma follows every entry but the last, with no space: ["A","B","C"] gives
				// "A,B,C". A null or empty list leaves the text empty.
				if (count < listaCategorieDettaglio.size() - 1) {
					categoriaSegnalazioneDettaglio = categoriaSegnalazioneDettaglio
							+ ",";
				}
				count++;

			}
		}

		textCategoryItinerario.setText(categoriaSegnalazioneDettaglio);

		visualizzaMappaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent output = new Intent(getApplicationContext(),
						MapsActivity.class);

				// The original JSON string is forwarded, not the parsed object, so the map screen
				// receives exactly what this screen received.
				output.putExtra("itinerarioJsonMaps", jsonItinierario);
				startActivity(output);

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dettaglio, menu);
		// Used without a null check, so the theme must provide an action bar.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Arrives when the up arrow enabled above is tapped, and returns to the previous screen.
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
