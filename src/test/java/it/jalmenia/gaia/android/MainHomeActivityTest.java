/*
 * Checks the home activity's sections, menu and start-up routing. It covers the default first
 * section with English row titles and the ferry timetable as the third section. It also checks the
 * credits text, which is composed differently per locale, and a start intent carrying a ship id
 * that forwards straight to the ship detail. Each test builds its own activity, and the server is
 * started first so the list loads can finish.
 */
package it.jalmenia.gaia.android;

import static it.jalmenia.gaia.android.GaiaTestSupport.opened;
import static it.jalmenia.gaia.android.GaiaTestSupport.text;
import static it.jalmenia.gaia.android.GaiaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainHomeActivityTest {

    @Before
    public void setUp() throws Exception {
        GaiaTestSupport.startServer();
    }

    @Test
    public void startsOnTheEnglishItinerariesSection() throws Exception {
        MainHomeActivity home = Robolectric.setupActivity(MainHomeActivity.class);
        ListView list = (ListView) home.findViewById(R.id.listItinerari);
        // Waits for the three served rows before reading row 0, because the adapter fills
        // asynchronously.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textTitolo);
        assertEquals("The port and the old town", row.getText().toString());
        // The title is the Italian one even under the default English qualifiers, while the row
        // content is English.
        assertEquals("Itinerari", home.getTitle().toString());
    }

    @Test
    public void thirdSectionShowsTheTimetable() throws Exception {
        // Section indexes start at 0, so 2 is the third tab.
        MainHomeActivity home = GaiaTestSupport.startSection(2);
        ListView list = (ListView) home.findViewById(R.id.listOrariTraghetti);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Orari traghetti", home.getTitle().toString());
    }

    @Test
    public void creditsItemOpensCreditsComposedForEnglish() {
        MainHomeActivity home = Robolectric.setupActivity(MainHomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_credits);
        CreditsActivity credits = opened(home, CreditsActivity.class);
        // In English the name comes before the first sentence and after the second, followed by an
        // exclamation mark, with single spaces between the parts.
        assertEquals("eGAIA " + credits.getString(R.string.testo_credits) + " " + credits.getString(R.string.testo_credits_2)
                + " eGAIA!", text(credits, R.id.textViewDescrizione));
    }

    @Test
    @Config(qualifiers = "it-rIT")
    public void creditsForItalianRepeatTheNameBeforeTheSecondSentence() {
        CreditsActivity credits = Robolectric.setupActivity(CreditsActivity.class);
        assertEquals("eGAIA " + credits.getString(R.string.testo_credits) + " eGAIA " + credits.getString(R.string.testo_credits_2),
                text(credits, R.id.textViewDescrizione));
    }

    @Test
    public void startFromANotificationOpensTheShip() {
        // IdNave and msg are carried on a plain main intent, and setup() alone is enough for the
        // home activity to start the ship detail.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("IdNave", "9004").putExtra("msg", "Nave in arrivo");
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class, intent).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DettaglioNave.class.getName(), next.getComponent().getClassName());
        // The extras reach the detail under different keys, idNaveNotificata and msgNotificata.
        assertEquals("9004", next.getStringExtra("idNaveNotificata"));
        assertEquals("Nave in arrivo", next.getStringExtra("msgNotificata"));
    }
}
