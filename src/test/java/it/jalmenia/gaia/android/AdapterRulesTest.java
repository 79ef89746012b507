/*
 * Robolectric tests of the two list adapters' row rules and of the image loader's caching. Rows
 * are built through getView from Gson-made Itinerario objects or Nave beans and read back by view
 * id. The cache test serves one image, then makes the network unreachable to show that the second
 * and third displays need no download.
 */
package it.jalmenia.gaia.android;

import static it.jalmenia.gaia.android.GaiaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import it.jalmenia.gaia.android.itinerariListView.ItinerariListViewAdapter;
import it.jalmenia.gaia.android.itinerariListView.Itinerario;
import it.jalmenia.gaia.android.orariListView.Nave;
import it.jalmenia.gaia.android.orariListView.OrariListViewAdapter;
import it.jalmenia.gaia.android.util.cacheimage.ImageLoader;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the lists rest on: the rows of both adapters, and the image cache. */
@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {

    /**
     * CreditsActivity just supplies a context for the adapters and views.
     */
    private final Activity activity = Robolectric.setupActivity(CreditsActivity.class);

    private static Itinerario itinerario(String json) {
        return new Gson().fromJson(json, Itinerario.class);
    }

    private static String repeat(int length) {
        return "x".repeat(length);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void itinerariRowsCutTextPast110CharactersAndJoinCategories() {
        // Descriptions of 111 and 110 characters sit on each side of the cut.
        List<Itinerario> data = Arrays.asList(
                itinerario("{titolo:'A', descrizioneBreve:'" + repeat(111) + "', tipoNotifica:'Blank', categorie:['Mare','Storia','Arte']}"),
                itinerario("{titolo:'B', descrizioneBreve:'" + repeat(110) + "', tipoNotifica:'Blank'}"));
        ItinerariListViewAdapter adapter = new ItinerariListViewAdapter(activity, data);
        View cut = adapter.getView(0, null, null);
        // 111 characters are cut to the first 100 plus three dots and a space, while exactly 110
        // stay whole; categories join with commas and no spaces, and none at all gives an empty
        // text.
        assertEquals(repeat(100) + "... ", text(cut, R.id.textDidascalia));
        assertEquals("Mare,Storia,Arte", text(cut, R.id.textCategoryItinerario));
        View whole = adapter.getView(1, null, null);
        assertEquals(repeat(110), text(whole, R.id.textDidascalia));
        assertEquals("", text(whole, R.id.textCategoryItinerario));
    }

    @Test
    public void itinerariNotificationIconShowsOnlyForAppWithNotificabile() {
        List<Itinerario> data = Arrays.asList(
                itinerario("{tipoNotifica:'App', notificabile:true}"),
                itinerario("{tipoNotifica:'App', notificabile:false}"),
                itinerario("{tipoNotifica:'Blank', notificabile:false}"),
                itinerario("{tipoNotifica:'Blank', notificabile:true}"));
        ItinerariListViewAdapter adapter = new ItinerariListViewAdapter(activity, data);
        View row = adapter.getView(0, null, null);
        View icon = row.findViewById(R.id.imageViewNotification);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // Passing the first row back as convertView checks that the icon is hidden again on reuse,
        // not only on fresh rows; only App with notificabile true shows it.
        adapter.getView(1, row, null);
        assertEquals(View.GONE, icon.getVisibility());
        adapter.getView(2, row, null);
        assertEquals(View.GONE, icon.getVisibility());
        adapter.getView(3, row, null);
        assertEquals(View.GONE, icon.getVisibility());
    }

    private static Nave nave(String tipo, String dataOra) {
        Nave nave = new Nave();
        nave.setTIPO(tipo);
        nave.setDATA_ORA(dataOra);
        return nave;
    }

    @Test
    public void orariRowsLabelThePortByTypeAndFormatTheTime() {
        List<Nave> data = new ArrayList<Nave>(Arrays.asList(
                nave("p", "2026-12-16T10:30:00.000+0100"),
                nave("A", "1900-01-01T00:00:00.000+0100"),
                nave("X", "16/12/2026 10:30")));
        OrariListViewAdapter adapter = new OrariListViewAdapter(activity, data);
        // A ListView is passed as the parent for inflating the row.
        View departure = adapter.getView(0, null, new android.widget.ListView(activity));
        // Type p is labelled as the destination port, and its timestamp is shown as day/month/year
        // hours:minutes with a trailing space.
        assertEquals("Porto di destinazione", text(departure, R.id.textViewPortoLabel));
        assertEquals("16/12/2026 10:30 ", text(departure, R.id.textViewOrarioProg));
        View arrival = adapter.getView(1, null, new android.widget.ListView(activity));
        assertEquals("Porto di provenienza", text(arrival, R.id.textViewPortoLabel));
        // Any other type is labelled as provenance; this timestamp shows as four dashes, and text
        // that is not a timestamp shows as nothing.
        assertEquals("----", text(arrival, R.id.textViewOrarioProg));
        View other = adapter.getView(2, null, new android.widget.ListView(activity));
        assertEquals("Porto di provenienza", text(other, R.id.textViewPortoLabel));
        assertEquals("", text(other, R.id.textViewOrarioProg));
    }

    private static int shownWidth(ImageView view) {
        // The drawable's intrinsic width tells the placeholder from the served image, which is 120
        // pixels wide.
        return view.getDrawable().getIntrinsicWidth();
    }

    @Test
    public void imageLoaderDownloadsAUrlOnlyOnce() throws Exception {
        GaiaTestSupport.startServer();
        String url = "http://travel.example/images/museo.png";
        ImageLoader loader = new ImageLoader(activity);
        ImageView first = new ImageView(activity);
        loader.DisplayImage(url, first, false);
        // Waits because the first display downloads on a worker and posts the bitmap to the main
        // looper.
        waitUntil(() -> shownWidth(first) == 120);

        int closedPort;
        // A port opened and closed at once has nothing listening, so pointing http.proxyPort at it
        // cuts off new downloads.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        try {
            ImageView fromMemory = new ImageView(activity);
            loader.DisplayImage(url, fromMemory, false);
            // No wait is needed: the same loader's memory cache sets the bitmap inside
            // DisplayImage.
            assertEquals(120, shownWidth(fromMemory));
            ImageView fromFile = new ImageView(activity);
            // A fresh loader has empty memory but reads the file the first one saved in the same
            // cache folder.
            new ImageLoader(activity).DisplayImage(url, fromFile, false);
            waitUntil(() -> shownWidth(fromFile) == 120);
        } finally {
            // startServer runs again whatever the outcome.
            GaiaTestSupport.startServer();
        }
    }
}
