/*
 * Drives the home screen's itinerary list through Robolectric, against a server started before
 * each test. It checks the Italian titles, the list kept for offline use and after a timed-out
 * request, and the panel shown when a stored user has no recommendations. It also follows a tapped
 * row to the itinerary's detail and on to one of its points. loadedList is the shared precondition
 * that the first three-row load has finished; the offline steps rely on that earlier load having
 * filled the stored copy.
 */
package it.jalmenia.gaia.android;

import static it.jalmenia.gaia.android.GaiaTestSupport.opened;
import static it.jalmenia.gaia.android.GaiaTestSupport.text;
import static it.jalmenia.gaia.android.GaiaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

/** The itineraries, the recommended ones, an itinerary and a point of interest. */
@RunWith(RobolectricTestRunner.class)
public class ItinerariTest {

    @Before
    public void setUp() throws Exception {
        GaiaTestSupport.startServer();
    }

    private static ListView loadedList(MainHomeActivity home) throws InterruptedException {
        ListView list = (ListView) home.findViewById(R.id.listItinerari);
        // Three rows is the count every test expects from the served list. The adapter is checked
        // for null first because it stays null until the first load completes.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return list;
    }

    /** Waits until the view shows a downloaded photo instead of the 32-pixel placeholder. */
    private static void photoShown(ImageView view) throws InterruptedException {
        // Polls the drawable's intrinsic width, and the wait ends as soon as it differs from the
        // placeholder's 32.
        waitUntil(() -> view.getDrawable().getIntrinsicWidth() != 32);
    }

    private static String rowTitle(ListView list, int position) {
        // Builds a fresh row view through the adapter instead of reading an on-screen child, so it
        // works even before the list has been laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textTitolo)).getText().toString();
    }

    @Test
    @Config(qualifiers = "it")
    public void listsTheItalianItineraries() throws Exception {
        // The activity is set up while the server is held, so the rows can only arrive after
        // release, and loadedList waits for them.
        StandInServer.hold();
        MainHomeActivity home = Robolectric.setupActivity(MainHomeActivity.class);
        StandInServer.release();
        ListView list = loadedList(home);
        assertEquals("Il porto e la città vecchia", rowTitle(list, 0));
    }

    @Test
    public void offlineShowsTheCachedList() throws Exception {
        loadedList(Robolectric.setupActivity(MainHomeActivity.class));
        // The first setup has already filled the list, and only then does the test go offline, so
        // the second activity can show only what was kept.
        GaiaTestSupport.goOffline();
        ListView cached = (ListView) Robolectric.setupActivity(MainHomeActivity.class).findViewById(R.id.listItinerari);
        // There is no wait here: the kept list is expected to be present as soon as setup returns.
        assertEquals(3, cached.getAdapter().getCount());
        assertEquals("Seafront and museums", rowTitle(cached, 1));
    }

    @Test
    public void timedOutRequestKeepsTheCachedList() throws Exception {
        loadedList(Robolectric.setupActivity(MainHomeActivity.class));
        StandInServer.hold();
        Robolectric.setupActivity(MainHomeActivity.class);
        // Advances the main looper by eight seconds while the reply is held, so the request can
        // run out of time; the dialog that is still showing is what gets checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        StandInServer.release();
        // Going offline only after release checks that the timed-out request left the three kept
        // rows in place.
        GaiaTestSupport.goOffline();
        ListView cached = (ListView) Robolectric.setupActivity(MainHomeActivity.class).findViewById(R.id.listItinerari);
        assertEquals(3, cached.getAdapter().getCount());
    }

    @Test
    public void userWithoutRecommendationsSeesTheNonePanel() throws Exception {
        // Writes a user name into the same preferences file and key that the login uses. commit()
        // is synchronous, so the value is in place before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("shared-preferences-gaia-app", Context.MODE_PRIVATE)
                .edit().putString("username", "anna.verdi@example.it").commit();
        // Section index 1 is the recommended itineraries.
        MainHomeActivity home = GaiaTestSupport.startSection(1);
        View none = home.findViewById(R.id.relativeLayoutNessunConsigliato);
        waitUntil(() -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void tapOpensTheItineraryWhosePointRowsOpenThePoints() throws Exception {
        MainHomeActivity home = Robolectric.setupActivity(MainHomeActivity.class);
        ListView list = loadedList(home);
        // Waits for row 1's photo before tapping, so image loading has settled; the click itself
        // targets row 0.
        photoShown((ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.imageMiniItinerario));
        // performItemClick with a null view at position 0 calls the list's item-click listener
        // just as a tap on the first row would.
        list.performItemClick(null, 0, 0);
        DettaglioActivity detail = opened(home, DettaglioActivity.class);
        assertEquals("The port and the old town", text(detail, R.id.textViewTitoloDetPoi));
        // The address field of the detail shows the itinerary's categories joined by a comma.
        assertEquals("History,Sea", text(detail, R.id.textViewIndirizzoPoi));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imageViewNotificationDettaglioPoi).getVisibility());
        TableLayout points = (TableLayout) detail.findViewById(R.id.tablePoi);
        // Three table children are expected, and the click below uses the one at index 1.
        assertEquals(3, points.getChildCount());

        points.getChildAt(1).performClick();
        DettaglioPoi poi = opened(detail, DettaglioPoi.class);
        assertEquals("Basilica of Saint Nicholas", text(poi, R.id.textViewTitoloDetPoi));
        assertEquals("Largo Abate Elia 13", text(poi, R.id.textViewIndirizzoPoi));
        // The point's photo is fetched too, so the test ends only once it has replaced the
        // placeholder.
        photoShown((ImageView) poi.findViewById(R.id.imageViewDettaglioPoi));
    }
}
