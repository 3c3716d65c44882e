/*
 * Launches SplashScreenActivity from the manifest's launcher intent and checks where it leads
 * under different conditions. With permission and location on, it opens login, or the dashboard
 * when a user is logged in. With no network, it shows a dialog whose OK closes the app. With
 * location off, it starts the location settings and the result decides what follows. With the
 * permission refused, it closes with a toast. Each launch runs 8 seconds of main-looper time so
 * the splash delay and its checks complete.
 */
package sipl.atoexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sipl.atoexpress.baseactivities.DashboardActivity;
import sipl.atoexpress.baseactivities.LoginActivity;
import sipl.atoexpress.baseactivities.SplashScreenActivity;

/** Job 1: the splash, as the manifest's launcher starts it. */
public class StartTest extends AppTest {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private SplashScreenActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the launcher is not the splash, since every test here relies on starting
        // it the way Android would.
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        return splash;
    }

    @Test
    public void splashOpensLoginWithConnectionPermissionAndLocation() {
        grant(LOCATION);
        locationOn();
        SplashScreenActivity splash = launch();
        started(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensDashboardWhenLoggedIn() {
        grant(LOCATION);
        locationOn();
        loggedInAs("E101");
        started(launch(), DashboardActivity.class);
    }

    @Test
    public void noConnectionShowsItsDialogAndOkClosesTheApp() {
        // A null active network makes the device look offline to the splash.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreenActivity splash = launch();
        assertEquals("NO INTERNET CONNECTION: Please enable internet and try again.", dialogText());
        pressOk();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void locationOffStartsTheSettingsResolutionWhoseAnswerDecides() {
        grant(LOCATION);
        SplashScreenActivity splash = launch();
        // Without locationOn, the splash finds location off and starts the location settings
        // screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        // Request code 999 answered with RESULT_OK lets the splash go on to login once the looper
        // runs. A second splash answered with RESULT_CANCELED toasts "GPS is OFF!" and finishes.
        shadowOf(splash).callOnActivityResult(999, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        started(splash, LoginActivity.class);

        SplashScreenActivity declined = launch();
        shadowOf(declined).callOnActivityResult(999, Activity.RESULT_CANCELED, null);
        assertEquals("GPS is OFF!", ShadowToast.getTextOfLatestToast());
        assertTrue(declined.isFinishing());
    }

    @Test
    public void deniedLocationPermissionToastsAndCloses() {
        for (String permission : LOCATION) {
            // With a rationale requested, the splash first explains itself in a dialog, and its OK
            // makes the permission request with code 5.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        SplashScreenActivity splash = launch();
        assertEquals("App Permission Required: Location permission required for calling.", dialogText());
        pressOk();
        assertEquals(5, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Both permissions denied: the splash toasts and finishes.
        splash.onRequestPermissionsResult(5, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Location permission denied.", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }
}
