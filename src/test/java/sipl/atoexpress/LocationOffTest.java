/*
 * Checks that switching location off while the dashboard shows makes the app start
 * LocationServicesActivity, and that this screen's button opens the system location settings and
 * finishes the screen. Location starts on and a user is logged in, so the dashboard opens
 * normally. The test then turns off both the location mode and the GPS provider, as a device does,
 * and drains the main looper so the app's reaction runs.
 */
package sipl.atoexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;

import sipl.atoexpress.baseactivities.DashboardActivity;
import sipl.atoexpress.broadCast.LocationServicesActivity;

/** Job 16: location switched off while a screen shows. */
public class LocationOffTest extends AppTest {

    @Test
    public void switchingLocationOffOpensTheLocationScreenWhoseButtonOpensTheSettings() {
        locationOn();
        loggedInAs("E101");
        Robolectric.setupActivity(DashboardActivity.class);

        // as a device does when location goes off: the mode changes and the providers go off
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        location.setLocationEnabled(false);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the intent, so it is handed unchanged to buildActivity
        // below, and the screen gets whatever extras the app put on it.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LocationServicesActivity.class.getName(), opened.getComponent().getClassName());

        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationServicesActivity screen = Robolectric.buildActivity(LocationServicesActivity.class, opened).setup().get();
        screen.findViewById(R.id.btnLocationSevices).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());
    }
}
