/*
 * Checks the walking route screen that is reached from a ship's detail. The device location is
 * simulated through the location manager's shadow, and the first departing ship is fetched from
 * the timetable service and passed to the detail as JSON. The navigate menu item then opens the
 * route. The route lists one itinerary for a nearby start, shows a message when there is no
 * location, and shows the planner's error for a start far away. Every path goes through routeFrom,
 * which also asserts the destination text.
 */
package it.jalmenia.gaia.android;

import static it.jalmenia.gaia.android.GaiaTestSupport.opened;
import static it.jalmenia.gaia.android.GaiaTestSupport.text;
import static it.jalmenia.gaia.android.GaiaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.google.gson.Gson;

import it.jalmenia.gaia.android.orariListView.OrariDTO;
import it.jalmenia.gaia.android.util.GaiaConstants;
import it.jalmenia.gaia.android.util.RestClientService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The walking route from the device to a ship. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    @Before
    public void setUp() throws Exception {
        GaiaTestSupport.startServer();
    }

    /** Puts the device at that place (none when null) and opens the route to the first departure. */
    private static MyActivity routeFrom(Double latitude, Double longitude) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null latitude skips the simulation, so the location manager has no position; longitude
        // is read only when latitude is non-null.
        if (latitude != null) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        }
        OrariDTO partenze = new Gson().fromJson(RestClientService.getResponse(GaiaConstants.URL_ORARI_PARTENZA), OrariDTO.class);
        // Round-trips the first departure through Gson, so the naveJson extra holds that ship's
        // JSON text.
        Intent intent = new Intent(app, DettaglioNave.class).putExtra("naveJson", new Gson().toJson(partenze.getNavi().getNave().get(0)));
        DettaglioNave detail = Robolectric.buildActivity(DettaglioNave.class, intent).setup().get();
        shadowOf(detail).clickMenuItem(R.id.action_navigate);
        MyActivity route = opened(detail, MyActivity.class);
        // The destination is shown as the ship's latitude, a comma and a space, then its
        // longitude.
        assertEquals("41.1375, 16.856", text(route, R.id.textViewDestinazione));
        return route;
    }

    @Test
    public void showsTheWalkingItineraryFromTheDevice() throws Exception {
        MyActivity route = routeFrom(41.1253, 16.8620);
        ListView itineraries = (ListView) route.findViewById(R.id.listViewItinerari);
        waitUntil(() -> itineraries.getAdapter() != null);
        assertEquals(1, itineraries.getAdapter().getCount());
        String row = itineraries.getAdapter().getItem(0).toString();
        // The pattern accepts 18 or 19 minutes and a walking distance from 1400 to 1499 metres;
        // the row itself is passed as the failure message.
        assertTrue(row, row.matches("Durata: 1[89] min, a piedi: 14\\d\\d m"));
    }

    @Test
    public void withoutALocationAsksNothing() throws Exception {
        MyActivity route = routeFrom(null, null);
        assertEquals(route.getString(R.string.percorso_nessuna_posizione), text(route, R.id.textViewMessaggio));
        // A null adapter shows that no itinerary list was ever set.
        assertNull(((ListView) route.findViewById(R.id.listViewItinerari)).getAdapter());
    }

    @Test
    public void showsThePlannersErrorForAPlaceOutsideTheArea() throws Exception {
        // 41.9028, 12.4964 is far from the destination, and the test waits for a message that
        // starts with the planner's error prefix.
        MyActivity route = routeFrom(41.9028, 12.4964);
        waitUntil(() -> text(route, R.id.textViewMessaggio).startsWith("Percorso non disponibile"));
    }
}
