/*
 * Robolectric tests for the waiting-number screen: the store grid loaded from the store service at
 * UIConstant.BASE_URL, writing app tags and web-link tags, reading them back, and its error paths.
 * UIConstant.BASE_URL is a mutable static that some tests point at other hosts; the @After method
 * puts the value captured at class load back, so later tests see the real service again. Helpers
 * loaded and choose wait for the five stores and pick a card's menu item, and every NFC tap
 * reaches the screen through controller.newIntent.
 */
package com.brarodor.kopay.tagswriter;

import static com.brarodor.kopay.tagswriter.TestSupport.alert;
import static com.brarodor.kopay.tagswriter.TestSupport.appTag;
import static com.brarodor.kopay.tagswriter.TestSupport.dialog;
import static com.brarodor.kopay.tagswriter.TestSupport.id;
import static com.brarodor.kopay.tagswriter.TestSupport.nfc;
import static com.brarodor.kopay.tagswriter.TestSupport.open;
import static com.brarodor.kopay.tagswriter.TestSupport.payload;
import static com.brarodor.kopay.tagswriter.TestSupport.pickMenu;
import static com.brarodor.kopay.tagswriter.TestSupport.snackbar;
import static com.brarodor.kopay.tagswriter.TestSupport.startMain;
import static com.brarodor.kopay.tagswriter.TestSupport.text;
import static com.brarodor.kopay.tagswriter.TestSupport.waitFor;
import static com.brarodor.kopay.tagswriter.TestSupport.writeStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.GridView;

import com.brarodor.kopay.tagswriter.Activities.MainActivity;
import com.brarodor.kopay.tagswriter.Activities.S2GetWNumberActivity;
import com.brarodor.kopay.tagswriter.CustomizeUI.Dialog.CustomeDialogWNo;
import com.brarodor.kopay.tagswriter.Model.StoreWNoModel;
import com.google.gson.Gson;

import nfc.TagDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Waiting-number tags. */
@RunWith(RobolectricTestRunner.class)
public class WaitingNumberTest {
    /**
     * Captured when the class loads, before any test changes the static.
     */
    private static final String STORE_SERVICE = UIConstant.BASE_URL;

    @After
    public void restoreStoreService() {
        UIConstant.BASE_URL = STORE_SERVICE;
    }

    /**
     * waitFor runs the main looper and polls for up to 15 seconds; the test fails if the grid does
     * not reach exactly five stores in that time.
     */
    private static ActivityController<S2GetWNumberActivity> loaded(ActivityController<S2GetWNumberActivity> controller) throws Exception {
        final GridView grid = controller.get().findViewById(R.id.gv_pos);
        waitFor(() -> grid.getAdapter().getCount() == 5);
        return controller;
    }

    /** Taps the store card at the position and picks the menu item. */
    private static void choose(S2GetWNumberActivity activity, int position, int item) {
        GridView grid = activity.findViewById(R.id.gv_pos);
        // A fresh card view from the adapter; clicking its cv_store opens the popup that pickMenu
        // reads.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.cv_store).performClick();
        pickMenu(item);
    }

    @Test
    public void storesAreListedAndTagsWrittenAndRead() throws Exception {
        nfc(true);
        MainActivity main = startMain().get();
        ActivityController<S2GetWNumberActivity> controller =
                loaded(open(main, main.findViewById(R.id.ln_waitingnumber_main), S2GetWNumberActivity.class));
        S2GetWNumberActivity activity = controller.get();
        // Any dialog shown while loading is closed by the time the grid is full.
        assertFalse(dialog().isShowing());
        GridView grid = activity.findViewById(R.id.gv_pos);
        View card = grid.getAdapter().getView(4, null, grid);
        assertEquals("Hanok Kitchen Gangnam", text(card.findViewById(R.id.tv_store_name)));
        assertEquals("88 Teheran-ro, Seoul", text(card.findViewById(R.id.tv_store_address)));
        // A successful load keeps the reload link hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_reload).getVisibility());

        choose(activity, 4, R.id.option_write);
        CustomeDialogWNo writeDialog = (CustomeDialogWNo) dialog();
        TagDevice tag = new TagDevice(id(0x05, 0x01));
        controller.newIntent(tag.tap());
        NdefRecord[] records = tag.message().getRecords();
        // The first record's MIME type identifies a waiting-number customer tag, and the second
        // record's '@'-joined payload carries store 201 from card 4.
        assertEquals("application/com.brarodor.kopay.wno.customer", new String(records[0].getType()));
        assertEquals("S2GWN@0@0000@KPA@0@00@201@@00", payload(records[1]));
        assertEquals(activity.getString(R.string.txt_write_complete), writeStatus(activity));
        // A completed write also closes the write dialog.
        assertFalse(writeDialog.isShowing());

        // Read back: the store is looked up through the store service.
        controller.newIntent(tag.tap());
        // Reading back needs a store-service lookup, so the test waits for the alert instead of
        // asserting right away.
        waitFor(() -> alert() != null);
        assertEquals("Platform: SCAN TO GET WAITING NUMBER\nStore: Hanok Kitchen Gangnam\nAddress: 88 Teheran-ro, Seoul", alert());

        choose(activity, 1, R.id.option_write_web);
        controller.newIntent(tag.tap());
        records = tag.message().getRecords();
        assertEquals(1, records.length);
        // The web option writes a single URI record that ends with the store id (101 from card 1)
        // and the tag id in hex (0x05, 0x01 gives "0501").
        assertEquals("http://booking.example:8080/wno/#/wno/wno-booking/101/0501", records[0].toUri().toString());

        // A web link picked and closed without a tag leaves the next plain write plain.
        choose(activity, 1, R.id.option_write_web);
        dialog().dismiss();
        choose(activity, 1, R.id.option_write);
        controller.newIntent(tag.tap());
        // The payload is in app-tag form for store 101, showing that the cancelled web choice did
        // not carry over.
        assertEquals("S2GWN@0@0000@KPA@0@00@101@@00", payload(tag.message().getRecords()[1]));
    }

    @Test
    public void offlineErrorsEmptyListAndNfcOff() throws Exception {
        nfc(true);
        // Offline: said, and nothing asked.
        UIConstant.BASE_URL = "http://localhost:9";
        S2GetWNumberActivity offline = Robolectric.buildActivity(S2GetWNumberActivity.class).setup().get();
        assertEquals("Internet not available!", snackbar(offline));
        assertNull(dialog());

        // A failed request: toast and the reload link, which asks again.
        UIConstant.BASE_URL = "https://tags.example:7443";
        ActivityController<S2GetWNumberActivity> controller = Robolectric.buildActivity(S2GetWNumberActivity.class).setup();
        S2GetWNumberActivity activity = controller.get();
        // The server's "Not Found" reply surfaces as a toast, and the reload link becomes visible.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_reload).getVisibility());
        // The real service is restored before the reload, so the reload can fill the grid with its
        // five stores.
        UIConstant.BASE_URL = STORE_SERVICE;
        activity.findViewById(R.id.tv_reload).performClick();
        loaded(controller);

        // Tags: an unknown store, another type, no app data.
        controller.newIntent(new TagDevice(id(0x05, 0x02), appTag("S2GWN", "", "999")).tap());
        waitFor(() -> alert() != null);
        assertEquals("An error has been occurred during read tag!", alert());
        controller.newIntent(new TagDevice(id(0x05, 0x03), appTag("S2O", "1", "101")).tap());
        // A scan-to-order tag needs no lookup; the alert is shown at once with the platform and
        // the hex tag id.
        assertEquals("Platform: SCAN TO ORDER\nTag ID: 0503", alert());
        NdefMessage text = new NdefMessage(NdefRecord.createUri("http://example.com/"));
        controller.newIntent(new TagDevice(id(0x05, 0x04), text).tap());
        // A tag holding only a URI record has no app data, so it is reported as incorrect.
        assertEquals("Tag is incorrect!", alert());

        // NFC off: the dialog opens, a snackbar says why, and the next tag is only read.
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        shadowOf(adapter).setEnabled(false);
        choose(activity, 0, R.id.option_write);
        assertTrue(dialog() instanceof CustomeDialogWNo);
        // With NFC off, the write dialog still opens, and a snackbar explains why nothing can be
        // written.
        assertEquals("NFC not enabled", snackbar(activity));
        dialog().dismiss();
        TagDevice tag = new TagDevice(id(0x05, 0x05), text);
        controller.newIntent(tag.tap());
        // After the dialog is closed, a tap only reads: the tag still holds the same message
        // object.
        assertSame(text, tag.message());

        // An empty list says so.
        activity.showResponse(new Gson().fromJson("{\"lstStore\":[]}", StoreWNoModel.class));
        assertEquals("No stores", text(activity.findViewById(R.id.tv_reload)));
    }
}
