/*
 * Shows a credits screen whose text comes from two string resources, each prefixed with a
 * two-coloured HTML name and arranged in a different order for an Italian locale. The action bar's
 * up arrow acts as a back press.
 */
package it.jalmenia.gaia.android;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.Locale;

public class CreditsActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credits);

		Locale locale = getResources().getConfiguration().locale;

		TextView testocredits = (TextView) findViewById(R.id.textViewDescrizione);
		String e = "<font color='#cc0000'>e</font>";
		String gaia = "<font color='#0a447e'>GAIA</font>";
		String eol = System.getProperty("line.separator");

		String testocredits1 = getResources()
				.getString(R.string.testo_credits);
		String testocredits2 = getResources().getString(
				R.string.testo_credits_2);
		// Only the exact locale strings "it" or "it_IT" (case ignored) take this branch; other
		// Italian variants such as "it_CH" fall through to the else branch.
		if (locale.toString().equalsIgnoreCase("it")
				|| locale.toString().equalsIgnoreCase("it_IT")) {
			testocredits.setText(Html.fromHtml(e + gaia + " " + testocredits1
					+ " " + eol + e + gaia + " " + testocredits2));
		} else {
			// Outside Italian, both resources are joined in one run and the text ends with a
			// second styled name followed by "!".
			testocredits.setText(Html.fromHtml(e + gaia + " " + testocredits1
					+ " " + testocredits2 + " " + eol + e + gaia + "!"));
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.credits, menu);
		// The result is used without a null check, so the theme must provide an action bar.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreateOptionsMenu arrives with this id and is handled as a
		// back press.
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
