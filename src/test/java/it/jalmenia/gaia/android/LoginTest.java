/*
 * Logs in through the home menu's login screen and checks what ends up in the shared preferences.
 * A known user's email is stored and unlocks two recommended itineraries. A wrong password leaves
 * the store empty and shows an error toast, and an empty field is refused at once. The login
 * helper fills both fields and presses the button, and the prefs field reads the same file the app
 * writes.
 */
package it.jalmenia.gaia.android;

import static it.jalmenia.gaia.android.GaiaTestSupport.opened;
import static it.jalmenia.gaia.android.GaiaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The login that stores the user the recommended itineraries are for. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Uses the same file name as the app, so reads here see what the login wrote.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("shared-preferences-gaia-app", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        GaiaTestSupport.startServer();
    }

    private static LoginActivity login(String email, String password) {
        MainHomeActivity home = Robolectric.setupActivity(MainHomeActivity.class);
        // Clicking the menu item through the shadow starts the login activity, which opened then
        // builds.
        shadowOf(home).clickMenuItem(R.id.action_login);
        LoginActivity login = opened(home, LoginActivity.class);
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        return login;
    }

    @Test
    public void knownUserIsStoredAndGetsTheRecommendedItineraries() throws Exception {
        LoginActivity login = login("mario.rossi@example.it", "porto2026");
        // The activity finishing signals success, so the username is read only after that.
        waitUntil(login::isFinishing);
        assertEquals("mario.rossi@example.it", prefs.getString("username", null));

        StandInServer.hold();
        // Section 1 is requested while the server is held, so the two recommended rows can only
        // appear after release.
        ListView list = (ListView) GaiaTestSupport.startSection(1).findViewById(R.id.listItinerariConsigliati);
        StandInServer.release();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void wrongPasswordStoresNothing() throws Exception {
        LoginActivity login = login("mario.rossi@example.it", "sbagliata");
        waitUntil(() -> login.getString(R.string.login_errato).equals(ShadowToast.getTextOfLatestToast()));
        // A failed login keeps the screen open for another try.
        assertFalse(login.isFinishing());
        assertNull(prefs.getString("username", null));
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        LoginActivity login = login("mario.rossi@example.it", "");
        // There is no wait: the toast is already shown when performClick returns, before any
        // request could have completed.
        assertEquals(login.getString(R.string.login_campi_vuoti), ShadowToast.getTextOfLatestToast());
        assertNull(prefs.getString("username", null));
    }
}
