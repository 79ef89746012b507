package it.jalmenia.gaia.android;

import static it.jalmenia.gaia.android.GaiaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainHomeActivityTest {

    @Before
    public void setUp() throws Exception {
        GaiaTestSupport.startServer();
    }

    @Test
    public void startsOnItinerariesWithTheServersList() throws Exception {
        MainHomeActivity activity = Robolectric.setupActivity(MainHomeActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listItinerari);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Itinerari", activity.getTitle().toString());
    }
}
