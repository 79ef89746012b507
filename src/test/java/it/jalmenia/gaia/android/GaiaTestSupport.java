/*
 * Shared helpers for the Robolectric tests: starting the server, driving the main looper,
 * following started activities, cutting connectivity and reading text views.
 */
package it.jalmenia.gaia.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Starts the stand-in server, follows the app from screen to screen and waits for its work. */
final class GaiaTestSupport {

    static void startServer() throws Exception {
        StandInServer.start();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs everything posted so far, such as results from background tasks,
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // A 20 ms pause lets worker threads make progress between checks.
            Thread.sleep(20);
        }
    }

    /** Starts the app and shows the section at that position of the action bar's list. */
    static MainHomeActivity startSection(int position) {
        MainHomeActivity home = Robolectric.setupActivity(MainHomeActivity.class);
        // Selecting the item calls onNavigationItemSelected, and the idle then runs the fragment
        // transaction it committed.
        home.getSupportActionBar().setSelectedNavigationItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Creates the activity that from started last, checking it is of that type. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        // getNextStartedActivity takes the next recorded start intent, so each call sees a later
        // one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Built with that intent, the new activity receives its extras.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, AppUtils.isOnline returns false.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
