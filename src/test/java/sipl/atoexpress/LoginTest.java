/*
 * Drives LoginActivity by filling the user ID and password fields and clicking sign in, then
 * checks the outcome against the api object. On success the dashboard opens, the login is stored
 * both in the LoginCredintals preferences and in the local database, and the push token is sent.
 * On failure a dialog appears, and each test compares its text. onDevice chooses the device the
 * request comes from, and an unknown device is refused.
 */
package sipl.atoexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sipl.atoexpress.baseactivities.DashboardActivity;
import sipl.atoexpress.baseactivities.LoginActivity;
import sipl.atoexpress.databaseoperation.DataBaseSelect;

/** Job 2: login by device against the courier API stand-in. */
public class LoginTest extends AppTest {

    /**
     * Returns right after the click, before any background work finishes, so callers must wait
     * with idleUntil for the result.
     */
    static LoginActivity signIn(String userId, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.txtUserId)).setText(userId);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnSignin).performClick();
        return login;
    }

    /**
     * The texts compared below read as the dialog's title, a colon, then its message, for example
     * "LOGIN FAILED: Invalid UserID or Password".
     */
    private String signInAndReadDialog(String userId, String password) throws InterruptedException {
        grant(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        signIn(userId, password);
        idleUntil(() -> dialog() != null);
        return dialogText();
    }

    @Test
    public void rightPasswordOnAKnownDeviceOpensDashboardAndStoresTheUser() throws Exception {
        grant(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        onDevice(RAVI_IMEI);
        LoginActivity login = signIn("E101", "ravi@123");
        // A successful login shows as a started activity rather than a dialog. peek leaves that
        // intent queued so started() can still read it.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        DashboardActivity dashboard = started(login, DashboardActivity.class);
        assertEquals("ECode: E101", dashboard.getSupportActionBar().getSubtitle());
        SharedPreferences preferences = app.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE);
        assertEquals("E101", preferences.getString("EmpID", null));
        assertTrue(preferences.getBoolean("Login", false));
        assertTrue(new DataBaseSelect(app).ValidateUser("E101", "ravi@123"));
        // the push token goes to the server as DeviceID
        assertEquals(FirebaseInstanceId.getInstance().getToken(), api.user("E101").get("DeviceID"));
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        onDevice(RAVI_IMEI);
        assertEquals("LOGIN FAILED: Invalid UserID or Password", signInAndReadDialog("E101", "wrong"));
        // The "Login" key is absent, not merely false, so a failed attempt writes nothing to the
        // preferences.
        assertFalse(app.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE).contains("Login"));
    }

    @Test
    public void unknownDeviceIsNotAuthorized() throws Exception {
        onDevice("111111111111111");
        assertEquals("Authentication Error: Your device is not authorized. Please contact your administrator.",
                signInAndReadDialog("E101", "ravi@123"));
    }

    @Test
    public void anotherAppVersionIsRefused() throws Exception {
        onDevice(RAVI_IMEI);
        // Only the "Old Version Error: " prefix is checked, so the rest of the message may vary.
        api.androidVersion = "2.0";
        assertTrue(signInAndReadDialog("E101", "ravi@123").startsWith("Old Version Error: "));
    }

    @Test
    public void emptyFieldsAreToasted() {
        // Empty fields are caught before any request is made. That is why no permission is granted
        // here, and why dialog() is still null at the end.
        signIn("", "ravi@123");
        assertEquals("Please enter UserID.", ShadowToast.getTextOfLatestToast());
        signIn("E101", "");
        assertEquals("Please enter Password.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, dialog());
    }
}
