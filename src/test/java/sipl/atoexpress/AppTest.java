/*
 * Base class for the Robolectric tests. Before each test it takes the application and starts a
 * CourierApiServer, and after each test it stops that server. Its helpers set device state through
 * shadows (permissions, location providers, device id, the saved login), pump the main looper
 * until Volley answers change the UI, read the latest alert dialog and the fragment views, lay out
 * RecyclerViews so their rows exist, and bring up whatever activity another activity started.
 * Subclasses set device state first and build activities after it.
 */
package sipl.atoexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import courierapi.CourierApiServer;

import java.net.URL;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Runs the app in Robolectric against the courier API stand-in, started afresh from its seed data for
 * each test on the port that surefire's courier.api.base names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Ravi Kumar's device (ECode E101, password ravi@123) in the seed data. */
    protected static final String RAVI_IMEI = "358240051111110";

    protected Application app;
    protected CourierApiServer api;

    @Before
    public void startCourierApi() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Only the port of the URL is read. The data folder is a path relative to the working
        // directory.
        api = CourierApiServer.start(new URL(System.getProperty("courier.api.base")).getPort(), Paths.get("stubs/courier-api/data"));
    }

    @After
    public void stopCourierApi() {
        // Runs after every test, even a failed one, so each test gets its own server.
        api.stop();
    }

    /** Runs the main looper, where Volley answers arrive, until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling runs every due task posted to the main looper, which is where Volley's
            // response callbacks execute; the condition is checked only after that.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is 10 000 ms from the call. The 10 ms sleep gives Volley's network
            // threads, which the looper does not drive, time to progress between checks.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(10);
        }
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /** Switches the device's location on: GPS and network providers. */
    protected void locationOn() {
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The location master switch and each provider are tracked separately, so all three are
        // turned on for code that checks any of them.
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    protected void onDevice(String imei) {
        // Code that reads the device id from TelephonyManager gets this value from now on.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
    }

    /** Stores what a successful login stores. */
    protected void loggedInAs(String eCode) {
        // Uses the same preferences file name and keys the app reads. commit writes synchronously,
        // so the next activity built already sees them.
        app.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE).edit()
                .putString("EmpID", eCode).putBoolean("Login", true).putBoolean("Initialized", true).commit();
    }

    protected static AlertDialog dialog() {
        // This is the latest dialog shown in the current test, or null when none has appeared,
        // which is what idleUntil(() -> dialog() != null) waits on.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String dialogText() {
        AlertDialog dialog = dialog();
        assertNotNull("no dialog shown", dialog);
        // The title and message are joined as "Title: message", and tests compare that whole
        // string.
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    protected static void pressOk() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the OK handler posted, such as starting the next activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the fragment of that type that the activity shows. */
    protected static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        // The first fragment of the given type wins. No match fails the test instead of returning
        // null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row at that position of the list, laid out as a screen would. */
    protected static View row(RecyclerView list, int position) {
        // A RecyclerView binds no rows until it is measured and laid out. 480x4000 px leaves room
        // for every row of these lists; a position that is not laid out gives a null holder and
        // fails here with a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Shows a loaded list 50 px high, taps the tab's refresh and scrolls the list before the answer
     * comes, as a user may.
     */
    protected static void refreshAndScroll(View tab, RecyclerView list) {
        // A 50 px viewport leaves rows off screen, so scrollBy actually moves the list and binds
        // further rows while the refresh request is still pending.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 50);
        tab.findViewById(R.id.llRefresh).performClick();
        list.scrollBy(0, 2000);
    }

    /** The activity that {@code from} started last, which must be a {@code type}, brought up as Android would. */
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // Class names are compared, so a start of any other screen fails with both names in the
        // message.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible with the very Intent
        // that was fired, extras included.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
