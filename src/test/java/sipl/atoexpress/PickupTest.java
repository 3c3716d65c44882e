/*
 * Covers the pickup screens: the pending and picked tabs of PickUpActivity, the detailed entry
 * that builds a list of item rows and saves them, and the summarized entry that saves totals.
 * Every test runs as user E101 on the known device with phone permissions granted, set up in the
 * @Before method. The lists load in the background, so the helpers wait with idleUntil until each
 * tab shows its total before reading rows from the RecyclerViews. A successful save ends in a
 * STATUS dialog whose OK reopens the tabs, where the saved request is listed among the picked
 * ones.
 */
package sipl.atoexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sipl.atoexpress.baseactivities.DashboardActivity;
import sipl.atoexpress.baseactivities.DetailedEntryActivity;
import sipl.atoexpress.baseactivities.PickUpActivity;
import sipl.atoexpress.baseactivities.SummarizedEnrtryActivity;
import sipl.atoexpress.databaseoperation.DataBaseSelect;

/** Jobs 5 to 8: the pickup tabs and the detailed and summarized entries. */
public class PickupTest extends AppTest {

    @Before
    public void raviLoggedInOnHisDevice() {
        loggedInAs("E101");
        onDevice(RAVI_IMEI);
        grant(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Both tabs once loaded: pending and picked. */
    private View[] tabsLoaded(PickUpActivity pickUp) throws InterruptedException {
        View[] tabs = {fragmentView(pickUp, PickUpActivity.PlaceholderFragment.class),
                fragmentView(pickUp, PickUpActivity.PlaceholderFragmentPicked.class)};
        // A tab counts as loaded once its total label has text. While that label is still empty,
        // its list request has not answered yet.
        idleUntil(() -> !text(tabs[0], R.id.txtTotalRecords).isEmpty() && !text(tabs[1], R.id.txtTotalRecords).isEmpty());
        return tabs;
    }

    private View pendingRow(PickUpActivity pickUp, int position) throws InterruptedException {
        // Waits for both tabs even though only the pending list is read, so the row exists before
        // it is clicked.
        return row((RecyclerView) tabsLoaded(pickUp)[0].findViewById(R.id.recyclerViewPending), position);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** After a saved entry: the STATUS dialog's OK goes back to the pickups, where it is picked. */
    private void savedAndPicked(Activity entry, String reqNo, String picked) throws InterruptedException {
        idleUntil(() -> dialog() != null && dialogText().startsWith("STATUS"));
        assertEquals("STATUS: Pickup " + reqNo + " saved.", dialogText());
        pressOk();
        // Pressing OK starts a fresh PickUpActivity, and its lists load again from the server.
        View[] tabs = tabsLoaded(started(entry, PickUpActivity.class));
        // Both totals read 2 after a save. Before it there are 3 pending and 1 picked, as the
        // dashboard test shows, so one request has moved from pending to picked.
        assertEquals("Total Records 2", text(tabs[0], R.id.txtTotalRecords));
        assertEquals("Total Records 2", text(tabs[1], R.id.txtTotalRecords));
        // Row 1 of the picked list is read, so the saved request is expected second, after the one
        // that was already picked.
        String pickedRow = text(row((RecyclerView) tabs[1].findViewById(R.id.recyclerViewPickedUp), 1), R.id.tvInfo);
        // The row text doubles as the assertion message, so a mismatch shows what the row held.
        assertTrue(pickedRow, pickedRow.contains(reqNo) && pickedRow.contains(picked));
    }

    @Test
    public void dashboardOpensThePickupTabsWithTheUsersPickups() throws Exception {
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        dashboard.findViewById(R.id.btnPickup).performClick();
        View[] tabs = tabsLoaded(started(dashboard, PickUpActivity.class));

        assertEquals("Total Records 3", text(tabs[0], R.id.txtTotalRecords));
        RecyclerView pending = (RecyclerView) tabs[0].findViewById(R.id.recyclerViewPending);
        assertEquals(3, pending.getAdapter().getItemCount());
        assertTrue(text(row(pending, 0), R.id.tvInfo).contains("PRS1001"));
        // The user has three pending pickups, PRS1001 first, and one picked one. llNoRecords stays
        // hidden because the picked list is not empty.
        assertEquals("Total Records 1", text(tabs[1], R.id.txtTotalRecords));
        assertEquals(View.GONE, tabs[1].findViewById(R.id.llNoRecords).getVisibility());
    }

    @Test
    public void detailedEntryAddsDeletesAndSavesItsRowsAsPicked() throws Exception {
        PickUpActivity pickUp = Robolectric.setupActivity(PickUpActivity.class);
        // Row 0 is PRS1001, and its detail button passes that request number to the entry screen,
        // as the txtPRSNO check below confirms.
        pendingRow(pickUp, 0).findViewById(R.id.btnDetailEntry).performClick();
        DetailedEntryActivity entry = started(pickUp, DetailedEntryActivity.class);
        Spinner product = (Spinner) entry.findViewById(R.id.spnProduct);
        // The product spinner gets its adapter only after the product list arrives, so filling the
        // fields waits for it.
        idleUntil(() -> product.getAdapter() != null);
        assertEquals("PRS1001", text(entry.getWindow().getDecorView(), R.id.txtPRSNO));
        type(entry, R.id.txtZipCode, "411001");
        type(entry, R.id.txtCost, "100");
        type(entry, R.id.txtWeight, "1.5");
        type(entry, R.id.txtAwbNo, "AWB8000");
        // Every field is filled except the product, so add is refused with a toast and no row
        // reaches the local table.
        shadowOf(entry).clickMenuItem(R.id.actionAdd);
        assertEquals("Please Enter Product!", ShadowToast.getTextOfLatestToast());
        assertFalse(new DataBaseSelect(app).hasDetailEntries());

        for (String awbNo : new String[]{"AWB8001", "AWB8002"}) {
            type(entry, R.id.txtZipCode, "411001");
            // Selection 2 reads back as "Parcel" in the first row.
            product.setSelection(2);
            type(entry, R.id.txtCost, "100");
            type(entry, R.id.txtWeight, "1.5");
            type(entry, R.id.txtAwbNo, awbNo);
            shadowOf(entry).clickMenuItem(R.id.actionAdd);
        }
        RecyclerView rows = (RecyclerView) entry.findViewById(R.id.recycleDetail);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Parcel", text(row(rows, 0), R.id.txt_Product));

        // Deleting row 1 (AWB8002) asks for confirmation first. Only OK removes it, leaving 1 row.
        row(rows, 1).findViewById(R.id.img_delete).performClick();
        assertEquals("Delete: Do You Want to Delete?", dialogText());
        pressOk();
        assertEquals(1, rows.getAdapter().getItemCount());

        // Saving the one remaining row of 1.5 kg shows as "1 pcs, 1.5 kg" in the picked list, and
        // the local detail rows are cleared afterwards.
        shadowOf(entry).clickMenuItem(R.id.actionSave);
        savedAndPicked(entry, "PRS1001", "1 pcs, 1.5 kg");
        assertFalse(new DataBaseSelect(app).hasDetailEntries());
    }

    @Test
    public void failedDetailedSaveKeepsTheRows() throws Exception {
        // Built directly for PRS1000, which the server already holds as picked, so the save is
        // refused.
        Intent intent = new Intent(app, DetailedEntryActivity.class).putExtra("PickupReqNo", "PRS1000").putExtra("CCode", "C200");
        DetailedEntryActivity entry = Robolectric.buildActivity(DetailedEntryActivity.class, intent).setup().get();
        Spinner product = (Spinner) entry.findViewById(R.id.spnProduct);
        idleUntil(() -> product.getAdapter() != null);
        type(entry, R.id.txtZipCode, "411001");
        product.setSelection(1);
        type(entry, R.id.txtCost, "100");
        type(entry, R.id.txtWeight, "2");
        type(entry, R.id.txtAwbNo, "AWB8003");
        shadowOf(entry).clickMenuItem(R.id.actionAdd);
        shadowOf(entry).clickMenuItem(R.id.actionSave);

        idleUntil(() -> dialog() != null && dialogText().startsWith("STATUS"));
        assertEquals("STATUS: Pickup PRS1000 is already picked.", dialogText());
        pressOk();
        // After a refused save, the local rows and the open screen both remain, so the entry can
        // be saved again.
        assertTrue(new DataBaseSelect(app).hasDetailEntries());
        assertFalse(entry.isFinishing());
    }

    @Test
    public void productListFailureIsToldAndAddIsRefused() throws Exception {
        // With the server stopped, the product list cannot load: a toast asks to try again and the
        // latest dialog is no longer showing.
        api.stop();
        DetailedEntryActivity entry = Robolectric.setupActivity(DetailedEntryActivity.class);
        idleUntil(() -> "Please Try Again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Every text field gets a value, so the only thing missing is a product, and the spinner
        // has no adapter to pick one from.
        for (int id : new int[]{R.id.txtPRSNO, R.id.txtClient, R.id.txtZipCode, R.id.txtCost, R.id.txtWeight, R.id.txtAwbNo}) {
            type(entry, id, "1");
        }
        shadowOf(entry).clickMenuItem(R.id.actionAdd);
        assertEquals("Please Enter Product!", ShadowToast.getTextOfLatestToast());
        assertFalse(new DataBaseSelect(app).hasDetailEntries());
    }

    @Test
    public void pendingListRefreshedWhileScrolledReloads() throws Exception {
        View tab = tabsLoaded(Robolectric.setupActivity(PickUpActivity.class))[0];
        RecyclerView pending = (RecyclerView) tab.findViewById(R.id.recyclerViewPending);
        // Pulls to refresh while the list is scrolled. The count must settle at exactly 3 again,
        // neither doubled nor left empty.
        refreshAndScroll(tab, pending);
        idleUntil(() -> pending.getAdapter().getItemCount() == 3);
        assertEquals("Total Records 3", text(tab, R.id.txtTotalRecords));
    }

    @Test
    public void summarizedEntryChecksResetsAndSavesAsPicked() throws Exception {
        PickUpActivity pickUp = Robolectric.setupActivity(PickUpActivity.class);
        // Row 1 is PRS1002 for client C202, as the checks below confirm.
        pendingRow(pickUp, 1).findViewById(R.id.btnSummaryEntry).performClick();
        SummarizedEnrtryActivity entry = started(pickUp, SummarizedEnrtryActivity.class);
        assertEquals("C202", text(entry.getWindow().getDecorView(), R.id.txtClient));

        // Saving with no pieces is refused with a toast. Reset then clears the 9 that was typed.
        shadowOf(entry).clickMenuItem(R.id.actionSave);
        assertEquals("Please Enter Pieces value!", ShadowToast.getTextOfLatestToast());
        type(entry, R.id.txtPCS, "9");
        shadowOf(entry).clickMenuItem(R.id.actionReset);
        assertEquals("", text(entry.getWindow().getDecorView(), R.id.txtPCS));

        type(entry, R.id.txtPCS, "1");
        type(entry, R.id.txtWeight, "0.8");
        type(entry, R.id.txtAwbNo, "AWB8100");
        // One piece of 0.8 kg shows as "1 pcs, 0.8 kg" in the picked tab.
        shadowOf(entry).clickMenuItem(R.id.actionSave);
        savedAndPicked(entry, "PRS1002", "1 pcs, 0.8 kg");
    }
}
