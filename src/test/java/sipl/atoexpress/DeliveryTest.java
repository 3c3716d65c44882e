/*
 * Drives the delivery screens as user E101 on the registered device, with phone and location
 * permissions granted and location on. Helpers open the pending, delivered and undelivered tabs
 * and wait for their record counts, lay out list rows and read the HTML each row loads into its
 * WebView, and build EntryFormActivity from its extras, waiting for its remarks spinner. Saving
 * goes through the menu until the STATUS dialog leads back to DeliveryActivity. Tests compare the
 * screens with the packet records on the server after each step, and the signature and photo
 * helpers hand activity results back to the form the way Android would.
 */
package sipl.atoexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sipl.atoexpress.baseactivities.DashboardActivity;
import sipl.atoexpress.baseactivities.DeliveryActivity;
import sipl.atoexpress.baseactivities.DetailsActivity;
import sipl.atoexpress.baseactivities.EntryFormActivity;
import sipl.atoexpress.basehelper.SignatureActivity;

/** Jobs 9 to 14: the delivery tabs, packet details, proof of delivery and the signature. */
public class DeliveryTest extends AppTest {

    @Before
    public void raviLoggedInOnHisDevice() {
        // Runs before each test, so every activity built later finds the login, device id,
        // permissions and enabled providers already in place.
        loggedInAs("E101");
        onDevice(RAVI_IMEI);
        grant(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        locationOn();
    }

    private static String records(View tab) throws InterruptedException {
        // The count text starts empty and is filled only when the list arrives, so non-empty means
        // the tab has loaded.
        idleUntil(() -> !text(tab, R.id.txtTotalRecords).isEmpty());
        return text(tab, R.id.txtTotalRecords);
    }

    private static View pendingTab(DeliveryActivity delivery) {
        return fragmentView(delivery, DeliveryActivity.PlaceholderFragment.class);
    }

    private static View undeliveredTab(DeliveryActivity delivery) {
        ((ViewPager) delivery.findViewById(R.id.container)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        return fragmentView(delivery, DeliveryActivity.PlaceholderFragmentUnDelivered.class);
    }

    private static View pendingRow(DeliveryActivity delivery, int position) throws InterruptedException {
        View tab = pendingTab(delivery);
        // Rows exist only after the list has arrived, so the count is awaited first.
        records(tab);
        return row((RecyclerView) tab.findViewById(R.id.recyclerViewPending), position);
    }

    private static String html(View row) {
        // Rows render through loadDataWithBaseURL, and the shadow keeps the last data so tests can
        // search it for names and AWB numbers.
        return shadowOf((WebView) row.findViewById(R.id.tvInfo)).getLastLoadDataWithBaseURL().data;
    }

    private ActivityController<EntryFormActivity> entryForm(String awbNo) throws InterruptedException {
        Intent intent = new Intent(app, EntryFormActivity.class).putExtra("AwbNo", awbNo).putExtra("RunSheetNo", "RS301")
                .putExtra("Consignee", "Anyone");
        ActivityController<EntryFormActivity> controller = Robolectric.buildActivity(EntryFormActivity.class, intent).setup();
        // The controller is returned rather than the activity, so photograph can recreate the
        // form.
        loaded(controller.get());
        return controller;
    }

    private static EntryFormActivity loaded(EntryFormActivity entry) throws InterruptedException {
        // The remarks spinner gets its adapter only after the form's data has loaded, so a
        // non-null adapter means the form is ready.
        idleUntil(() -> ((Spinner) entry.findViewById(R.id.spn_RCREMARKS)).getAdapter() != null);
        return entry;
    }

    private static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Idling delivers the selection callback, which for the delivery status shows or hides
        // parts of the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Save, then the STATUS dialog's OK goes back to the delivery tabs. */
    private DeliveryActivity saved(EntryFormActivity entry, String awbNo) throws InterruptedException {
        // Save is a menu action, so it is fired through the shadow as a menu click.
        shadowOf(entry).clickMenuItem(R.id.actionSave);
        idleUntil(() -> dialog() != null);
        // Example: saving AWB5002 must show exactly "STATUS: POD of AWB5002 updated."
        assertEquals("STATUS: POD of " + awbNo + " updated.", dialogText());
        pressOk();
        // OK on that dialog starts the delivery tabs, which are returned built from that Intent.
        return started(entry, DeliveryActivity.class);
    }

    @Test
    public void dashboardOpensTheTabsWithTheUsersPacketsInEachState() throws Exception {
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        dashboard.findViewById(R.id.btnDelivery).performClick();
        DeliveryActivity delivery = started(dashboard, DeliveryActivity.class);

        // The seed data gives this user three pending packets, one delivered and one undelivered,
        // and the third pending row must name its consignee.
        assertEquals("Total Records 3", records(pendingTab(delivery)));
        assertTrue(html(pendingRow(delivery, 2)).contains("Rahul Joshi"));
        // The delivered tab is the second page and is created along with the first, so no page
        // change is needed.
        View delivered = fragmentView(delivery, DeliveryActivity.PlaceholderFragmentDelivered.class);
        assertEquals("Total Records 1", records(delivered));
        assertTrue(html(row((RecyclerView) delivered.findViewById(R.id.recyclerViewDelivered), 0)).contains("AWB4990"));
        assertEquals("Total Records 1", records(undeliveredTab(delivery)));
    }

    @Test
    public void pendingListRefreshedWhileScrolledReloads() throws Exception {
        View tab = pendingTab(Robolectric.setupActivity(DeliveryActivity.class));
        records(tab);
        RecyclerView pending = (RecyclerView) tab.findViewById(R.id.recyclerViewPending);
        // The list must still end with all three items and a matching count, even though it was
        // scrolled before the refresh answered.
        refreshAndScroll(tab, pending);
        idleUntil(() -> pending.getAdapter().getItemCount() == 3);
        assertEquals("Total Records 3", text(tab, R.id.txtTotalRecords));
    }

    @Test
    public void callAsksForPhonePermissionThenDialsTheConsignee() throws Exception {
        // The permission is denied with the rationale flag set, so the app is expected to explain
        // before it asks.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        DeliveryActivity delivery = Robolectric.setupActivity(DeliveryActivity.class);

        pendingRow(delivery, 0).findViewById(R.id.btnCall).performClick();
        // The rationale dialog appears before any permission request is made.
        assertEquals("App Permission Required: Phone permission required for calling.", dialogText());
        pressOk();
        // The shadow grants the permission before the result callback runs, so a permission check
        // inside that callback passes.
        grant(Manifest.permission.CALL_PHONE);
        ShadowActivity.PermissionsRequest request = shadowOf(delivery).getLastRequestedPermission();
        // The test answers with two grants, matching the two permissions the app's request is
        // expected to hold.
        delivery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // After the grant the app places the call at once with ACTION_CALL to the first pending
        // packet's phone number.
        Intent call = shadowOf(delivery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:9876500001"), call.getData());
    }

    @Test
    public void detailShowsTheBoxesAndEntryOpensTheFilledForm() throws Exception {
        DeliveryActivity delivery = Robolectric.setupActivity(DeliveryActivity.class);
        pendingRow(delivery, 0).findViewById(R.id.btnDetail).performClick();
        DetailsActivity details = started(delivery, DetailsActivity.class);
        RecyclerView boxes = (RecyclerView) details.findViewById(R.id.recycleviewDetail);
        // The adapter is set only after the boxes arrive from the server.
        idleUntil(() -> boxes.getAdapter() != null);
        assertEquals(2, boxes.getAdapter().getItemCount());
        // The second box row shows number B2 and its weight formatted as a double.
        assertEquals("B2", text(row(boxes, 1), R.id.tvBoxNo));
        assertEquals("2.0", text(row(boxes, 1), R.id.tvBoxWeight));

        details.findViewById(R.id.btnEntry).performClick();
        EntryFormActivity entry = loaded(started(details, EntryFormActivity.class));
        // The form opened from the details screen shows that packet's AWB and consignee.
        assertEquals("AWB5001", text(entry.getWindow().getDecorView(), R.id.txtAwbNo));
        assertEquals("Anil Mehta", text(entry.getWindow().getDecorView(), R.id.txtConsignee));
    }

    @Test
    public void deliveredEntryWithPhotoSignatureAndPositionClosesThePacket() throws Exception {
        // photograph returns the recreated form, and every later step acts on that instance.
        EntryFormActivity entry = photograph(entryForm("AWB5001"));
        // A relation and a receiver name are both filled, as save requires for a delivered packet.
        select(entry, R.id.spn_RcRelation, 1);
        ((EditText) entry.findViewById(R.id.txtRcName)).setText("Sunil Mehta");
        sign(entry);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.5204);
        here.setLongitude(73.8567);
        // Feeds a GPS fix to the listeners the form registered; idling delivers it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();

        DeliveryActivity after = saved(entry, "AWB5001");
        assertEquals("Delivered", api.packet("AWB5001").get("Status"));
        assertEquals("Sunil Mehta", api.packet("AWB5001").get("RCName"));
        assertEquals("true", api.packet("AWB5001").get("SignatureReceived"));
        assertEquals("true", api.packet("AWB5001").get("PhotoReceived"));
        // The latitude comes back as text with eight decimals: 18.5204 is stored as 18.52040000.
        assertEquals("18.52040000", api.packet("AWB5001").get("Latitude"));
        // The delivered packet leaves the pending list, so three become two, and the delivered
        // list grows from one to two.
        assertEquals("Total Records 2", records(pendingTab(after)));
        assertEquals("Total Records 2", records(fragmentView(after, DeliveryActivity.PlaceholderFragmentDelivered.class)));
    }

    /** Signs on SignatureActivity and hands its answer back as Android would. */
    private static void sign(EntryFormActivity entry) {
        entry.findViewById(R.id.btnSignature).performClick();
        // The form starts the pad for a result; the same request Intent builds the pad and later
        // carries the answer back.
        Intent request = shadowOf(entry).getNextStartedActivityForResult().intent;
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, request).setup().get();
        pad.findViewById(R.id.btnSave).performClick();
        // Save on the untouched pad must be refused with this toast.
        assertEquals("Please sign before saving.", ShadowToast.getTextOfLatestToast());
        View surface = ((ViewGroup) pad.findViewById(R.id.signaturePad)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // Down at (10,10), a move to (60,40) and up at (90,30) draw two segments, so the pad is no
        // longer empty.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 40, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 90, 30, 0));
        pad.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        // receiveResult calls the form's onActivityResult with the pad's result Intent, which
        // holds the PNG bytes.
        shadowOf(entry).receiveResult(request, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
        // The form must turn those bytes into a bitmap in its signature view.
        assertNotNull(((BitmapDrawable) ((ImageView) entry.findViewById(R.id.signatureView)).getDrawable()).getBitmap());
    }

    /**
     * A camera app, registered for the test, writes a photo where the form asks; the form is
     * recreated meanwhile, as Android may do while the camera runs.
     */
    private EntryFormActivity photograph(ActivityController<EntryFormActivity> controller) throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Without an activity that resolves ACTION_IMAGE_CAPTURE, the form would find no camera;
        // this registration makes its intent resolve.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        controller.get().findViewById(R.id.btnDeliveryImage).performClick();
        // The capture Intent carries the EXTRA_OUTPUT Uri where the camera has to write.
        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // Recreation destroys the form before the photo exists, so the form must keep the output
        // location across it to find the file when the camera returns.
        EntryFormActivity entry = loaded(controller.recreate().get());
        // Writing a 640x480 JPEG to that Uri through the content resolver plays the camera's part.
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera returns no data Intent, so the form has to read the photo from the location
        // it saved.
        shadowOf(entry).receiveResult(capture, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) entry.findViewById(R.id.imageViewDelivery)).getDrawable());
        return entry;
    }

    @Test
    public void undeliveredEntryWithARemarkGoesToTheUndeliveredTab() throws Exception {
        EntryFormActivity entry = entryForm("AWB5002").get();
        // Choosing status position 1 must show the undelivered panel with its remarks spinner.
        select(entry, R.id.spn_DeliveryStatus, 1);
        assertEquals(View.VISIBLE, entry.findViewById(R.id.linearUnDelivered).getVisibility());
        select(entry, R.id.spn_RCREMARKS, 1);

        DeliveryActivity after = saved(entry, "AWB5002");
        // Remark position 1 is stored on the server as Rto_Reason "Consignee Not Available".
        assertEquals("Consignee Not Available", api.packet("AWB5002").get("Rto_Reason"));
        // The undelivered tab grows from one record to two.
        assertEquals("Total Records 2", records(undeliveredTab(after)));
    }

    @Test
    public void entryFormWithoutTheServerRefusesSaveAndClosesItsProgress() throws Exception {
        EntryFormActivity entry = entryForm("AWB5002").get();
        select(entry, R.id.spn_DeliveryStatus, 1);
        select(entry, R.id.spn_RCREMARKS, 1);
        // The server is stopped only after the form has loaded, so only the save request fails.
        api.stop();
        shadowOf(entry).clickMenuItem(R.id.actionSave);
        // Volley reports a NoConnectionError, whose text the form shows in a toast; String.valueOf
        // keeps the check from failing while no toast exists yet.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("NoConnectionError"));
        // The progress dialog opened for the save must be dismissed on the error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A form built with no extras never loads, and Save on it shows a retry toast instead of
        // sending anything.
        EntryFormActivity unloaded = Robolectric.setupActivity(EntryFormActivity.class);
        shadowOf(unloaded).clickMenuItem(R.id.actionSave);
        assertEquals("Please Try Again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deliveredEntryNeedsASignatureAndAReceiverOtherThanSelf() throws Exception {
        EntryFormActivity entry = entryForm("AWB5003").get();
        // With the default relation and no signature, the first refusal is for the missing
        // signature.
        shadowOf(entry).clickMenuItem(R.id.actionSave);
        assertEquals("Please take signature!", ShadowToast.getTextOfLatestToast());

        // After relation position 2 is chosen, the missing name is reported even though the
        // signature is still missing, so the name check comes first for that relation.
        select(entry, R.id.spn_RcRelation, 2);
        shadowOf(entry).clickMenuItem(R.id.actionSave);
        assertEquals("Please Enter RcName!", ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the server, so the packet stays Pending.
        assertEquals("Pending", api.packet("AWB5003").get("Status"));
    }
}
