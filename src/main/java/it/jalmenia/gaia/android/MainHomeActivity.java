/*
 * Hosts the app's three sections in one container and switches between them from the action bar's
 * drop-down list, whose labels come from R.array.sezioni. At creation it starts push registration
 * when no id is stored yet. When opened with an IdNave extra, it forwards that ship id and its msg
 * to DettaglioNave. Selecting an entry builds the matching fragment with a 1-based section number
 * and replaces whatever the container held.
 */
package it.jalmenia.gaia.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import it.jalmenia.gaia.android.barcodescanner.ScannerActivity;
import it.jalmenia.gaia.android.fragmentgaia.ElencoItinerariConsigliatiFragment;
import it.jalmenia.gaia.android.fragmentgaia.ElencoItinerariFragment;
import it.jalmenia.gaia.android.fragmentgaia.OrariFragment;
import it.jalmenia.gaia.android.util.AppUtils;
import it.jalmenia.gaia.android.util.GaiaConstants;

import java.io.IOException;

/**
 * The launcher: one section at a time (itineraries, recommended itineraries, ferry timetable),
 * chosen from the action bar's list.
 */
public class MainHomeActivity extends ActionBarActivity implements ActionBar.OnNavigationListener {

	/**
	 * -1 matches no list position, so the first selection report always builds a fragment.
	 */
	private int sezioneCorrente = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_home);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(new ArrayAdapter<String>(actionBar.getThemedContext(),
				android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.sezioni)), this);

		// An empty stored id means registration never succeeded; a failed attempt leaves it empty,
		// so it is retried on the next creation.
		if (AppUtils.getRegistrationId(this).isEmpty()) {
			registraInBackground();
		}

		// Aperta dalla notifica: mostra la nave notificata
		String idNave = getIntent().getStringExtra("IdNave");
		if (idNave != null) {
			Intent dettaglio = new Intent(this, DettaglioNave.class);
			dettaglio.putExtra("idNaveNotificata", idNave);
			dettaglio.putExtra("msgNotificata", getIntent().getStringExtra("msg"));
			startActivity(dettaglio);
		}
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// the list can report again the section already shown: keep it, with its load under way
		if (itemPosition == sezioneCorrente) {
			return true;
		}
		sezioneCorrente = itemPosition;
		Fragment fragment;
		// The argument is the position plus one, the number onSectionAttached expects, since it
		// subtracts one to index sezioni: position 2 gives 3, which reads sezioni[2]. Any position
		// other than 1 or 2 falls back to the itinerary list.
		switch (itemPosition) {
		case 1:
			fragment = ElencoItinerariConsigliatiFragment.newInstance(2);
			break;
		case 2:
			fragment = OrariFragment.newInstance(3);
			break;
		default:
			fragment = ElencoItinerariFragment.newInstance(1);
			break;
		}
		// replace drops the previous section's fragment, so only one section lives in the
		// container.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		return true;
	}

	/**
	 * Called by each section's fragment when it is attached: the title becomes the section's name.
	 */
	public void onSectionAttached(int number) {
		setTitle(getResources().getStringArray(R.array.sezioni)[number - 1]);
	}

	private void registraInBackground() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// register blocks on the network, hence the background task; the id is stored
					// only when it returns without an IOException.
					String regId = GoogleCloudMessaging.getInstance(getApplicationContext()).register(GaiaConstants.SENDER_ID);
					AppUtils.storeRegistrationId(getApplicationContext(), regId);
				} catch (IOException e) {
					Log.e("Error  :: ", e.getMessage(), e);
				}
				return null;
			}
		}.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_credits:
			startActivity(new Intent(this, CreditsActivity.class));
			return true;
		case R.id.action_scan:
			startActivity(new Intent(this, ScannerActivity.class));
			return true;
		case R.id.action_login:
			startActivity(new Intent(this, LoginActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
