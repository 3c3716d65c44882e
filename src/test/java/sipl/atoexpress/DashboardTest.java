/*
 * Tests the dashboard's change-password and logout flows against the server. A helper marks the
 * user as logged in through preferences, opens ChangePaswordActivity from the dashboard button,
 * fills the three fields and submits. The tests then read the resulting dialog or toast and check
 * the user record the server holds. Logout is checked end to end: the confirm dialog, the emptied
 * preferences, the removed local login row and the finishing activity.
 */
package sipl.atoexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sipl.atoexpress.Models.AtoUser;
import sipl.atoexpress.baseactivities.ChangePaswordActivity;
import sipl.atoexpress.baseactivities.DashboardActivity;
import sipl.atoexpress.databaseoperation.DataBaseInsert;
import sipl.atoexpress.databaseoperation.DataBaseSelect;

/** Jobs 3 and 4: the dashboard's logout and change password. */
public class DashboardTest extends AppTest {

    private ChangePaswordActivity changePassword(String oldPassword, String newPassword, String confirmation) {
        loggedInAs("E101");
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        dashboard.findViewById(R.id.btnChangePassword).performClick();
        // The screen is built from the Intent the dashboard actually fired, so any extras the
        // dashboard passes reach it.
        ChangePaswordActivity screen = started(dashboard, ChangePaswordActivity.class);
        ((EditText) screen.findViewById(R.id.txtOldPassword)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.txtNewPassword)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.txtConfirmPassword)).setText(confirmation);
        // The click runs synchronously; callers wait for any server answer themselves.
        screen.findViewById(R.id.btnSubmit).performClick();
        return screen;
    }

    @Test
    public void changedPasswordReplacesTheOldOneAtLogin() throws Exception {
        ChangePaswordActivity screen = changePassword("ravi@123", "ravi@456", "ravi@456");
        // The answer dialog appears only once the server replies, so the test waits for it.
        idleUntil(() -> dialog() != null);
        assertEquals("Status: Your password has been succesfully updated.", dialogText());
        pressOk();
        // After OK, the new password field must be emptied.
        assertEquals("", ((EditText) screen.findViewById(R.id.txtNewPassword)).getText().toString());

        // Login needs the phone permissions and the registered device id, so both are set before
        // signing in.
        grant(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        onDevice(RAVI_IMEI);
        // Signing in with the old password must now end in a LOGIN FAILED dialog, which shows the
        // server kept the new one.
        LoginTest.signIn("E101", "ravi@123");
        idleUntil(() -> dialogText().startsWith("LOGIN FAILED"));
    }

    @Test
    public void wrongOldPasswordIsNotChanged() throws Exception {
        changePassword("nope", "ravi@456", "ravi@456");
        idleUntil(() -> dialog() != null);
        assertEquals("Status: Unable to update the password.", dialogText());
        // A refused update must not show the success toast.
        assertFalse(ShadowToast.showedToast("Password Changed Successfully."));
        // The record read back from the server keeps its old password.
        assertEquals("ravi@123", api.user("E101").get("Password"));
    }

    @Test
    public void mismatchedConfirmationIsToastedAndNotSent() {
        changePassword("ravi@123", "ravi@456", "ravi@789");
        // A mismatch is caught before any request is sent, so the toast is already the latest
        // without idling, and the server's password is unchanged.
        assertEquals("Password Does not Match", ShadowToast.getTextOfLatestToast());
        assertEquals("ravi@123", api.user("E101").get("Password"));
    }

    @Test
    public void logoutClearsPreferencesAndLoginDetailAndCloses() {
        loggedInAs("E101");
        AtoUser user = new AtoUser();
        user.ECode = "E101";
        user.UserPassword = "ravi@123";
        // Stores a local login row so the test can check that logout removes it.
        new DataBaseInsert(app).addLoginDetail(user);
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);

        dashboard.findViewById(R.id.btnLogout).performClick();
        assertEquals("LOGOUT: Do You Want To LogOut?", dialogText());
        pressOk();

        assertTrue(app.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE).getAll().isEmpty());
        // ValidateUser returning false means the local row for E101 is gone.
        assertFalse(new DataBaseSelect(app).ValidateUser("E101", "ravi@123"));
        assertTrue(dashboard.isFinishing());
    }
}
