/*
 * Opens the map from an itinerary's detail and checks the markers and the initial camera. The
 * detail is started directly with one itinerary, taken from the Italian list that the app's own
 * REST client fetches. Its map button then leads to the map activity. Points with coordinates get
 * markers and the camera centres on their midpoint; an itinerary with none falls back to the
 * centre of the fixed corner box.
 */
package it.jalmenia.gaia.android;

import static it.jalmenia.gaia.android.GaiaTestSupport.opened;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonParser;

import it.jalmenia.gaia.android.util.GaiaConstants;
import it.jalmenia.gaia.android.util.RestClientService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An itinerary's points on the map. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    @Before
    public void setUp() throws Exception {
        GaiaTestSupport.startServer();
    }

    /** Opens the map from the detail of the Italian itinerary at that position. */
    private static GoogleMap mapOf(int position) throws Exception {
        // Fetches the list synchronously with the app's client, so the test can pick one
        // itinerary's JSON by its position.
        String itinerari = RestClientService.getResponse(GaiaConstants.URL_ELENCO_ITINERARI_SERVICE + "?lingua=it");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DettaglioActivity.class)
                .putExtra("itinerarioJson", JsonParser.parseString(itinerari).getAsJsonArray().get(position).toString());
        DettaglioActivity detail = Robolectric.buildActivity(DettaglioActivity.class, intent).setup().get();
        detail.findViewById(R.id.buttonOpenMaps).performClick();
        MapsActivity maps = opened(detail, MapsActivity.class);
        // The one-element array lets the lambda store the map. The callback must run before
        // getMapAsync returns, or this helper returns null.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        return map[0];
    }

    private static void assertTarget(double latitude, double longitude, GoogleMap map) {
        LatLng target = map.getCameraPosition().target;
        // The 1e-9 tolerance requires the exact arithmetic mean rather than a rough centre.
        assertEquals(latitude, target.latitude, 1e-9);
        assertEquals(longitude, target.longitude, 1e-9);
    }

    @Test
    public void marksThePointsWithCoordinatesAndFramesThem() throws Exception {
        GoogleMap map = mapOf(0);
        assertEquals(2, map.getMarkers().size());
        assertEquals("Castello Svevo", map.getMarkers().get(0).getTitle());
        assertEquals(41.1303, map.getMarkers().get(1).getPosition().latitude, 1e-9);
        // The expected target is the midpoint of the two markers: (41.1282 + 41.1303) / 2 =
        // 41.12925 for latitude and (16.8663 + 16.8701) / 2 = 16.8682 for longitude.
        assertTarget((41.1282 + 41.1303) / 2, (16.8663 + 16.8701) / 2, map);
    }

    @Test
    public void withoutCoordinatesFramesTheCornerBox() throws Exception {
        GoogleMap map = mapOf(2);
        // No markers are placed, so the camera target falls back to the midpoint of the two corner
        // constants.
        assertEquals(0, map.getMarkers().size());
        assertTarget((GaiaConstants.LAT_CORNER_INFERIORE + GaiaConstants.LAT_CORNER_SUPERIORE) / 2,
                (GaiaConstants.LONG_CORNER_INFERIORE + GaiaConstants.LONG_CORNER_SUPERIORE) / 2, map);
    }
}
