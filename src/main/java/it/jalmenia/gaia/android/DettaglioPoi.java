/*
 * Displays a point of interest whose title, address, description and image URL arrive as Intent
 * extras; a missing extra leaves its view as laid out. The image height is chosen from the
 * physical screen diagonal. Only http or https URLs are loaded through ImageLoader, and any other
 * value hides the image. The action bar's up arrow goes back via onBackPressed.
 */
package it.jalmenia.gaia.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.jalmenia.gaia.android.util.cacheimage.ImageLoader;

public class DettaglioPoi extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dettaglio_poi);
		
		Intent intent = getIntent();
		
		TextView titoloPoi = (TextView) findViewById(R.id.textViewTitoloDetPoi);
		TextView indirizzoPoi = (TextView) findViewById(R.id.textViewIndirizzoPoi);
		TextView didascaliaPoi = (TextView) findViewById(R.id.textViewDidascaliaDetPoi);
		ImageView imgPoi = (ImageView) findViewById(R.id.imageViewDettaglioPoi);
		
		
		String titolo = intent.getStringExtra("titolo");
		String indirizzo = intent.getStringExtra("indirizzo");

		String didascalia = intent.getStringExtra("descrizione");
        String img = intent.getStringExtra("immagine");

		if(titolo!=null){
			titoloPoi.setText(titolo);
		}

		if(indirizzo!=null){
			indirizzoPoi.setText(indirizzo);
		}

		if(didascalia!=null){
			didascaliaPoi.setText(didascalia);
		}
		if(img!=null){
			//find the physical diagonal size in inches
			DisplayMetrics metrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// pixel is the diagonal in pixels, and dividing by densityDpi gives it in inches. For
			// example, 1080x1920 at 480 dpi gives about 2203 pixels, or 4.59 inches, so the
			// big-screen branch runs.
			double pixel = Math.sqrt((metrics.widthPixels*metrics.widthPixels)+(metrics.heightPixels*metrics.heightPixels));
			double ppi = pixel/metrics.densityDpi;
			if (ppi <= 4.0){ //small screen
				// Heights are in pixels; on small screens the height is set even when the image is
				// then hidden.
				imgPoi.getLayoutParams().height = 130;
				if (img!= null && (img.contains("http://") || img.contains("https://"))) {
						new ImageLoader(this).DisplayImage(img, imgPoi, false);
				} else {
					// INVISIBLE keeps the view's space in the layout, unlike GONE.
					imgPoi.setVisibility(View.INVISIBLE);
	
				}
			}
			else { //big screen
				if (img!= null && (img.contains("http://") || img.contains("https://"))) {
				    // On big screens the height changes only when an image will actually load.
				    imgPoi.getLayoutParams().height = 450;
					new ImageLoader(this).DisplayImage(img, imgPoi, false);
 				} else {
					imgPoi.setVisibility(View.INVISIBLE);
	
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dettaglio, menu);
		
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean eventFired;

		switch (item.getItemId()) {
		case android.R.id.home:
			
			 onBackPressed();
			 eventFired = true;
			break;
			
	
		default:
			eventFired = super.onOptionsItemSelected(item);
			break;
		}
		
        
		return eventFired ;
	}
}
