/*
 * Simulates push messages end to end. A broadcast with the receive action reaches the app's
 * receiver, which starts the intent service; the test then runs that service's handler itself and
 * returns the notification posted under its fixed id. Tests tap that notification into the home
 * activity and check the prefixes used for the error and deleted-message types. They also use the
 * ship detail's subscribe dialog with and without a stored registration id; registration needs the
 * home activity to have run first.
 */
package it.jalmenia.gaia.android;

import static it.jalmenia.gaia.android.GaiaTestSupport.opened;
import static it.jalmenia.gaia.android.GaiaTestSupport.text;
import static it.jalmenia.gaia.android.GaiaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.google.gson.Gson;

import it.jalmenia.gaia.android.orariListView.Nave;
import it.jalmenia.gaia.android.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Push notifications: registration, the push message, the subscribe dialog. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        GaiaTestSupport.startServer();
    }

    /** Delivers a push through the receiver and runs the service it starts; returns the notification. */
    private Notification push(Intent message) {
        // Sets the action the receiver answers to, and the main looper is idled next so the
        // broadcast is delivered.
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Robolectric only records the started service, so the test builds it and calls
        // onHandleIntent itself, synchronously.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the notification posted under the service's id, which the callers read and tap.
        return shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID);
    }

    @Test
    public void pushOpensTheArrivingShipWithTheMessage() throws Exception {
        Notification notification = push(new Intent().putExtra("msg", "Attracco al Molo San Cataldo").putExtra("id", "9004"));
        // The saved intent of the notification's pending intent is what a tap would launch; giving
        // it to the home activity exercises the forward to the ship detail.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class, tap).setup().get();
        DettaglioNave detail = opened(home, DettaglioNave.class);
        assertEquals("Montenegro Express", text(detail, R.id.textViewVisualizzaNave));
        // For this ship the port label reads as the port of origin rather than the destination.
        assertEquals("Porto di provenienza", text(detail, R.id.textViewporto));
        // The pushed text is also shown in an alert dialog.
        assertEquals("Attracco al Molo San Cataldo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void errorAndDeletedMessagesAreNotifiedUnderTheirOwnPrefix() {
        Notification sendError = push(new Intent().putExtra("message_type", "send_error").putExtra("x", "1"));
        // The text starts with a number and then the bundle's string form, and each message type
        // has its own leading number. Only the prefix is compared.
        assertTrue(sendError.extras.getString(Notification.EXTRA_TEXT).startsWith("2131624173Bundle["));
        Notification deleted = push(new Intent().putExtra("message_type", "deleted_messages").putExtra("x", "1"));
        assertTrue(deleted.extras.getString(Notification.EXTRA_TEXT).startsWith("2131624025Bundle["));
    }

    private DettaglioNave subscribeTo(int idShips) {
        Nave nave = new Nave();
        // Only the id and type P are set, and every other field of the ship keeps its default.
        nave.setID_SHIPS(idShips);
        nave.setTIPO("P");
        Intent intent = new Intent(app, DettaglioNave.class).putExtra("naveJson", new Gson().toJson(nave));
        DettaglioNave detail = Robolectric.buildActivity(DettaglioNave.class, intent).setup().get();
        detail.findViewById(R.id.layoutIscrizioneNotifiche).performClick();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.okButton)).performClick();
        return detail;
    }

    @Test
    public void registeredDeviceSubscribesToAShip() throws Exception {
        Robolectric.setupActivity(MainHomeActivity.class);
        // The registration id appears asynchronously after the home activity starts, so the test
        // waits for it before subscribing.
        waitUntil(() -> !AppUtils.getRegistrationId(app).isEmpty());
        StandInServer.hold();
        DettaglioNave detail = subscribeTo(9001);
        StandInServer.release();
        waitUntil(() -> detail.getString(R.string.toast_error_subscribe_ok).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deviceWithoutRegistrationIsNotSubscribed() throws Exception {
        // No home activity has run in this test, so no registration id is stored.
        DettaglioNave detail = subscribeTo(9001);
        waitUntil(() -> detail.getString(R.string.toast_error_no_subscribe).equals(ShadowToast.getTextOfLatestToast()));
    }
}
