/*
 * Exercises the ferry timetable section and the ship detail it opens. The timetable helper waits
 * until the list shows an expected first ship, which is how the tests tell departures from
 * arrivals after the filter is toggled. Other tests cover a failed request, the copy kept for
 * offline use, and a timetable handed in through an intent extra. They also check which detail
 * fields and menu entries appear for ships with or without estimated times and coordinates. The
 * failure test changes the HTTP proxy port and restarts the server in its finally block.
 */
package it.jalmenia.gaia.android;

import static it.jalmenia.gaia.android.GaiaTestSupport.opened;
import static it.jalmenia.gaia.android.GaiaTestSupport.text;
import static it.jalmenia.gaia.android.GaiaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import it.jalmenia.gaia.android.util.GaiaConstants;
import it.jalmenia.gaia.android.util.RestClientService;

/** The ferry timetable and a ship's detail. */
@RunWith(RobolectricTestRunner.class)
public class OrariTest {

    @Before
    public void setUp() throws Exception {
        GaiaTestSupport.startServer();
    }

    private static ListView timetable(MainHomeActivity home, String firstShip) throws InterruptedException {
        ListView list = (ListView) home.findViewById(R.id.listOrariTraghetti);
        // Matching the first ship, not only the count, tells which list is showing, because both
        // lists have rows.
        waitUntil(() -> list.getAdapter() != null && firstShip.equals(ship(list, 0)));
        return list;
    }

    private static String ship(ListView list, int position) {
        // Builds a fresh row view through the adapter, so it does not depend on layout having
        // happened.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textNave)).getText().toString();
    }

    @Test
    public void filterSwitchesBetweenDeparturesAndArrivals() throws Exception {
        MainHomeActivity home = GaiaTestSupport.startSection(2);
        timetable(home, "Adriatica Star");
        // Each click on the filter toggles between the lists; the second click brings back
        // departures and their header.
        shadowOf(home).clickMenuItem(R.id.action_filter);
        timetable(home, "Montenegro Express");
        assertEquals("Traghetti in arrivo", text(home, R.id.textViewIntestazioneOrari));
        shadowOf(home).clickMenuItem(R.id.action_filter);
        timetable(home, "Adriatica Star");
        assertEquals("Traghetti in partenza", text(home, R.id.textViewIntestazioneOrari));
    }

    @Test
    public void failedRequestGivesTheNoContentToast() throws Exception {
        // Binding port 0 takes a free port from the system, and closing the socket at once leaves
        // nothing listening there.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        MainHomeActivity home = GaiaTestSupport.startSection(0);
        // Points the HTTP proxy at the closed port only after section 0 has started, so only the
        // switch to section 2 makes a request through it.
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        try {
            home.getSupportActionBar().setSelectedNavigationItem(2);
            waitUntil(() -> home.getString(R.string.toast_error_no_content).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Runs even when the wait fails, so later tests start with a running server again.
            GaiaTestSupport.startServer();
        }
    }

    @Test
    public void offlineShowsTheLastLoadedTimetable() throws Exception {
        // Loads the timetable once while online, then goes offline.
        timetable(GaiaTestSupport.startSection(2), "Adriatica Star");
        GaiaTestSupport.goOffline();
        ListView cached = (ListView) GaiaTestSupport.startSection(2).findViewById(R.id.listOrariTraghetti);
        assertEquals(3, cached.getAdapter().getCount());
        // Checks the last row, showing that the whole list was kept and not only its first row.
        assertEquals("Dalmazia", ship(cached, 2));
    }

    @Test
    public void listFromANotificationOpensItsShips() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHomeActivity.class)
                .putExtra("listaFromNotifica", RestClientService.getResponse(GaiaConstants.URL_ORARI_PARTENZA));
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class, intent).setup().get();
        home.getSupportActionBar().setSelectedNavigationItem(2);
        // Idling the main looper lets the section switch and the list fill finish before the
        // click, with no polling.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) home.findViewById(R.id.listOrariTraghetti)).performItemClick(null, 0, 0);
        assertEquals("Adriatica Star", text(opened(home, DettaglioNave.class), R.id.textViewVisualizzaNave));
    }

    private static boolean navigateShown(DettaglioNave detail) {
        // The PopupMenu only supplies an empty Menu. The activity's own create and prepare
        // callbacks run on it, so the visibility reflects the activity's choice.
        Menu menu = new PopupMenu(detail, detail.findViewById(R.id.textViewVisualizzaNave)).getMenu();
        detail.onCreateOptionsMenu(menu);
        detail.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.action_navigate).isVisible();
    }

    @Test
    public void shipRowsOpenTheirDetail() throws Exception {
        MainHomeActivity home = GaiaTestSupport.startSection(2);
        ListView list = timetable(home, "Adriatica Star");

        list.performItemClick(null, 0, 0);
        DettaglioNave withCoordinates = opened(home, DettaglioNave.class);
        assertEquals("Adriatica Star", text(withCoordinates, R.id.textViewVisualizzaNave));
        assertEquals("Linee Adriatiche", text(withCoordinates, R.id.textViewDestinationLabel));
        assertEquals("Porto di destinazione", text(withCoordinates, R.id.textViewporto));
        assertEquals("Durazzo", text(withCoordinates, R.id.textViewVisualizzaDestinazione));
        // The times end with a trailing space, which the exact comparison includes.
        assertEquals("16/12/2026 10:30 ", text(withCoordinates, R.id.textViewVisualizzaOrarioProg));
        assertEquals("16/12/2026 10:45 ", text(withCoordinates, R.id.textViewVisualizzaOrarioPrev));
        assertEquals("In ritardo", text(withCoordinates, R.id.textViewVisualizzaStato));
        // The first ship has coordinates, so the navigate entry is shown.
        assertTrue(navigateShown(withCoordinates));

        list.performItemClick(null, 1, 1);
        DettaglioNave without = opened(home, DettaglioNave.class);
        // Four dashes fill the estimated-time field for the second ship, and its navigate entry is
        // hidden.
        assertEquals("----", text(without, R.id.textViewVisualizzaOrarioPrev));
        assertFalse(navigateShown(without));

        list.performItemClick(null, 2, 2);
        // The third ship's pier field shows the same four dashes.
        assertEquals("----", text(opened(home, DettaglioNave.class), R.id.textViewVisualizzaMolo));
    }
}
