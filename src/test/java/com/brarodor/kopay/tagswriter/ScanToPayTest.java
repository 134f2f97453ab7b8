/*
 * Robolectric tests that drive the scan-to-pay screens the way a user would: from the main screen
 * to the store list, then to the tag-write screen, with NFC taps simulated by TagDevice. Each test
 * first calls nfc(true), so the phone has NFC switched on. The private helpers build on one
 * another. storeList opens the list, pick chooses a store and returns the POS adapter, row makes a
 * POS row, and rename drives the long-press menu and rename dialog. Assertions compare POS names
 * through names, so list contents can be checked as a single string.
 */
package com.brarodor.kopay.tagswriter;

import static com.brarodor.kopay.tagswriter.TestSupport.alert;
import static com.brarodor.kopay.tagswriter.TestSupport.dialog;
import static com.brarodor.kopay.tagswriter.TestSupport.id;
import static com.brarodor.kopay.tagswriter.TestSupport.idle;
import static com.brarodor.kopay.tagswriter.TestSupport.nfc;
import static com.brarodor.kopay.tagswriter.TestSupport.open;
import static com.brarodor.kopay.tagswriter.TestSupport.payload;
import static com.brarodor.kopay.tagswriter.TestSupport.pickMenu;
import static com.brarodor.kopay.tagswriter.TestSupport.start;
import static com.brarodor.kopay.tagswriter.TestSupport.startMain;
import static com.brarodor.kopay.tagswriter.TestSupport.text;
import static com.brarodor.kopay.tagswriter.TestSupport.writeStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brarodor.kopay.tagswriter.Activities.ActivityAction;
import com.brarodor.kopay.tagswriter.Activities.MainActivity;
import com.brarodor.kopay.tagswriter.Activities.S2PStorelistActivity;
import com.brarodor.kopay.tagswriter.Activities.S2PWrtieTagActivity;
import com.brarodor.kopay.tagswriter.Model.Response;
import com.brarodor.kopay.tagswriter.NFC.TagData.Platform.S2PayPlatform;
import com.brarodor.kopay.tagswriter.NFC.TagData.S2PayData;
import com.brarodor.kopay.tagswriter.Service.Rest;

import nfc.TagDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Scan to pay. */
@RunWith(RobolectricTestRunner.class)
public class ScanToPayTest {
    /**
     * POS id of the first POS under store 101 (child 0), which is named "Front counter";
     * posDetailsAndTagsAreShown both writes it into a tag and expects it on the details screen.
     */
    private static final String FRONT_COUNTER = "S2P1263B0F5F3E0";

    /**
     * startMain waits until platforms and areas are loaded; open then taps the scan-to-pay entry
     * and asserts that the screen started is the store list.
     */
    private ActivityController<S2PStorelistActivity> storeList() throws Exception {
        MainActivity main = startMain().get();
        return open(main, main.findViewById(R.id.ln_scanpay_main), S2PStorelistActivity.class);
    }

    /** Picks the child store at the position: 0 = 101, 1 = 102, 2 = 201. */
    private static ListAdapter pick(S2PStorelistActivity activity, int child) {
        // Only group 0 is used, so child positions index the stores of the first group.
        ExpandableListView stores = activity.findViewById(R.id.xlv_store);
        // Passing a null convertView makes the adapter inflate a fresh child view; clicking it
        // runs the same listener a real tap would and reloads lv_pos.
        stores.getExpandableListAdapter().getChildView(0, child, false, null, stores).performClick();
        // The returned adapter is the live one: posDevicesAreListedRenamedAndDeleted reads it
        // again after a rename and sees the new name without re-picking.
        return ((ListView) activity.findViewById(R.id.lv_pos)).getAdapter();
    }

    private static View row(S2PStorelistActivity activity, int position) {
        ListView list = activity.findViewById(R.id.lv_pos);
        // Builds a new row from the adapter instead of using an on-screen child, so the row always
        // reflects current adapter data and carries the listeners getView sets.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.cv_pos);
    }

    /**
     * Each name is followed by ';', so an empty list gives "" and a single POS named Kiosk gives
     * "Kiosk;".
     */
    private static String names(ListAdapter poses) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < poses.getCount(); i++) {
            names.append(((com.brarodor.kopay.tagswriter.Model.Pos) poses.getItem(i)).getPos_name()).append(';');
        }
        return names.toString();
    }

    /** Long-presses the POS row, renames it through the rename dialog and gives the dialog. */
    private static DialogFragment rename(S2PStorelistActivity activity, int position, String name) {
        // The long press opens the POS popup menu; pickMenu then chooses the item by its id.
        row(activity, position).performLongClick();
        pickMenu(R.id.option_rename);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rename_dialog");
        ((EditText) dialog.getView().findViewById(R.id.edt_rename)).setText(name);
        dialog.getView().findViewById(R.id.btn_rename).performClick();
        // Runs queued main-looper work so the rename's outcome is applied before callers look at
        // the list or the dialog's error field.
        idle();
        return dialog;
    }

    @Test
    public void posDevicesAreListedRenamedAndDeleted() throws Exception {
        NfcAdapter adapter = nfc(true);
        ActivityController<S2PStorelistActivity> controller = storeList();
        S2PStorelistActivity activity = controller.get();
        // The store list is the activity holding NFC foreground dispatch, which is why later taps
        // on this screen reach it.
        assertSame(activity, shadowOf(adapter).getEnabledActivity());
        // Child 2 is store 201, which holds one POS.
        ListAdapter poses = pick(activity, 2);
        assertEquals("Kiosk;", names(poses));
        View row = row(activity, 0);
        assertEquals("POS ID: S2P1263B0F5F3E1", text(row.findViewById(R.id.tv_pos_id)));
        assertEquals("Create Date: 2026-03-10 08:15:00", text(row.findViewById(R.id.tv_insert_date)));
        assertEquals("Update Date: 2026-04-02 17:45:00", text(row.findViewById(R.id.tv_update_date)));

        rename(activity, 0, "Kiosk 2");
        assertEquals("Kiosk 2;", names(poses));
        // Picking the store again still gives the new name, so the rename outlived the adapter
        // that showed it.
        assertEquals("Kiosk 2;", names(pick(activity, 2)));

        row(activity, 0).performLongClick();
        pickMenu(R.id.option_delete);
        assertEquals("Delete POS Success!", ShadowToast.getTextOfLatestToast());
        // After the delete, re-picking store 201 gives an empty list.
        assertEquals("", names(pick(activity, 2)));

        // The rename dialog outlives the screen being recreated.
        pick(activity, 0);
        row(activity, 0).performLongClick();
        pickMenu(R.id.option_rename);
        // Destroys and rebuilds the activity; the dialog is found again by its tag, and its hint
        // still holds the current name of the first POS of store 101.
        controller.recreate();
        DialogFragment restored = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("rename_dialog");
        assertEquals("Front counter", ((EditText) restored.getView().findViewById(R.id.edt_rename)).getHint().toString());
    }

    @Test
    public void newPosIsInsertedAndItsTagWritten() throws Exception {
        nfc(true);
        S2PStorelistActivity activity = storeList().get();
        pick(activity, 1);
        // With a store picked, the write screen is started for a result; its intent carries the
        // action, the store id and the store's country.
        activity.findViewById(R.id.fab_write).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(ActivityAction.WRITE_NEW, request.intent.getSerializableExtra(ActivityAction.ACTION_KEY));
        assertEquals("102", request.intent.getStringExtra("store_id"));
        assertEquals("VN", request.intent.getStringExtra("country_code"));

        // The write screen is built from the very intent the list asked for, so it gets the same
        // extras.
        ActivityController<S2PWrtieTagActivity> controller = Robolectric.buildActivity(S2PWrtieTagActivity.class, request.intent).setup();
        S2PWrtieTagActivity write = controller.get();
        write.findViewById(R.id.tv_newservice_s2pay).performClick();
        // The popup item with id 0 chooses the platform; only after that is a POS id filled in,
        // matching S2P plus twelve hex digits.
        pickMenu(0);
        String posId = text(write.findViewById(R.id.tv_newposID_s2pay));
        assertTrue(posId, posId.matches("S2P[0-9A-F]{12}"));
        assertEquals("Scan to pay", text(write.findViewById(R.id.tv_newservice_s2pay)));
        assertEquals("Vietnam", text(write.findViewById(R.id.tv_newcntrycode_s2pay)));
        ((EditText) write.findViewById(R.id.edt_newposName_s2pay)).setText("Till 7");
        write.findViewById(R.id.fab_write_s2pay).performClick();
        // Closed without a tag: the platform is picked again; store, country and name stay.
        dialog().findViewById(R.id.btn_cancel).performClick();
        write.findViewById(R.id.tv_newservice_s2pay).performClick();
        pickMenu(0);
        // The id is read again after the platform is re-picked, because the tag check below must
        // use the one on screen at write time.
        posId = text(write.findViewById(R.id.tv_newposID_s2pay));
        write.findViewById(R.id.fab_write_s2pay).performClick();

        // A blank tag with a two-byte id; the tap is delivered to the write screen as a new
        // intent.
        TagDevice tag = new TagDevice(id(0x06, 0x01));
        controller.newIntent(tag.tap());
        NdefRecord[] records = tag.message().getRecords();
        assertEquals(3, records.length);
        // The second of the three records carries the platform prefix, the POS id and the country
        // code, joined by '@'.
        assertEquals("S2P@" + posId + "@VN", payload(records[1]));
        assertEquals(write.getString(R.string.txt_write_complete), writeStatus(write));

        ((DialogFragment) write.getSupportFragmentManager().findFragmentByTag("complete_dialog")).dismiss();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        assertTrue(write.isFinishing());
        // Feeding that result back to the list reloads it, and the new POS name appears among the
        // others of store 102.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(names(((ListView) activity.findViewById(R.id.lv_pos)).getAdapter()).contains("Till 7;"));
    }

    @Test
    public void posDetailsAndTagsAreShown() throws Exception {
        nfc(true);
        ActivityController<S2PStorelistActivity> controller = storeList();
        S2PStorelistActivity activity = controller.get();

        // A tag tapped before any store is picked.
        NdefMessage payTag = new S2PayData(FRONT_COUNTER, new S2PayPlatform(), "VN", "").create();
        // The tag is built with an empty name and tapped before any store is picked; the list
        // responds by starting the write screen with the tag's data.
        controller.newIntent(new TagDevice(id(0x07, 0x01), payTag).tap());
        S2PWrtieTagActivity tagScreen = start(activity, S2PWrtieTagActivity.class).get();
        // The name check below passes even though the tag holds no name, so the screen fills the
        // name from the POS data rather than from the tag.
        idle();
        // The serial is the tag id in hex: bytes 0x07, 0x01 give "0701".
        assertEquals("0701", text(tagScreen.findViewById(R.id.tv_serial_s2pay)));
        assertEquals(FRONT_COUNTER, text(tagScreen.findViewById(R.id.tv_posID_s2pay)));
        assertEquals("Front counter", text(tagScreen.findViewById(R.id.tv_posname_s2pay)));
        assertEquals("SCAN TO PAY", text(tagScreen.findViewById(R.id.tv_service_s2pay)));
        assertEquals("Vietnam", text(tagScreen.findViewById(R.id.tv_countrycode_s2pay)));

        pick(activity, 0);
        S2PWrtieTagActivity posScreen = open(activity, row(activity, 0), S2PWrtieTagActivity.class).get();
        // For a POS opened from the list, the serial shown is the one stored for it;
        // writeRulesAndRefusals reuses this same seven-byte id as a tag that is already taken.
        assertEquals("04A1B2C3D4E5F6", text(posScreen.findViewById(R.id.tv_serial_s2pay)));
        assertEquals(FRONT_COUNTER, text(posScreen.findViewById(R.id.tv_posID_s2pay)));
        assertEquals("Front counter", text(posScreen.findViewById(R.id.tv_posname_s2pay)));
        assertEquals("SCAN TO PAY", text(posScreen.findViewById(R.id.tv_service_s2pay)));
        assertEquals("Vietnam", text(posScreen.findViewById(R.id.tv_countrycode_s2pay)));
    }

    @Test
    public void writeRulesAndRefusals() throws Exception {
        nfc(true);
        S2PStorelistActivity activity = storeList().get();
        activity.findViewById(R.id.fab_write).performClick();
        // Without a picked store, the write button only shows a snackbar and starts nothing.
        assertEquals(activity.getString(R.string.no_choose_store), TestSupport.snackbar(activity));

        // The write screen: no platform, then no name, then a tag that belongs to another POS.
        pick(activity, 1);
        activity.findViewById(R.id.fab_write).performClick();
        // start reads the intent that the write button queued, since a started-for-result screen
        // is recorded as started too.
        ActivityController<S2PWrtieTagActivity> controller = start(activity, S2PWrtieTagActivity.class);
        S2PWrtieTagActivity write = controller.get();
        write.findViewById(R.id.fab_write_s2pay).performClick();
        // The write button checks the platform before the name; each refusal is an alert, which
        // must be dismissed before the next step.
        assertEquals(write.getString(R.string.txt_choosePlatform), alert());
        dialog().dismiss();
        write.findViewById(R.id.tv_newservice_s2pay).performClick();
        pickMenu(0);
        write.findViewById(R.id.fab_write_s2pay).performClick();
        assertEquals(write.getString(R.string.please_insert_posname), alert());
        dialog().dismiss();
        ((EditText) write.findViewById(R.id.edt_newposName_s2pay)).setText("Till 8");
        write.findViewById(R.id.fab_write_s2pay).performClick();
        NdefMessage old = new NdefMessage(NdefRecord.createUri("http://example.com/"));
        TagDevice taken = new TagDevice(id(0x04, 0xA1, 0xB2, 0xC3, 0xD4, 0xE5, 0xF6), old);
        // The tag's serial already belongs to a POS, so the write is refused and the tag keeps its
        // message object unchanged.
        controller.newIntent(taken.tap());
        assertEquals(write.getString(R.string.txt_write_fail), writeStatus(write));
        assertSame(old, taken.message());

        // Rename: an empty name, then a POS the server no longer has; its delete is refused too.
        pick(activity, 1);
        DialogFragment dialog = rename(activity, 0, "");
        TextInputLayout field = dialog.getView().findViewById(R.id.til_rename);
        // An empty name keeps the dialog open and sets the error on the input layout instead.
        assertEquals(activity.getString(R.string.please_insert_posname), field.getError().toString());
        // Deletes the first POS of store 102 directly, with callbacks that ignore the outcome; the
        // list still shows it, so the rename and delete below both act on a POS that no longer
        // exists.
        Rest.deletePos("S2P1263B0F5F3E2", activity, new Rest.Callback<Response>() {
            @Override
            public void onResult(Response response) {
            }

            @Override
            public void onFailure(String e) {
            }
        });
        ((EditText) dialog.getView().findViewById(R.id.edt_rename)).setText("Drive-in");
        dialog.getView().findViewById(R.id.btn_rename).performClick();
        // The failed update replaces the empty-name error in the same field.
        assertEquals("Update POS Failure!", field.getError().toString());
        dialog.dismiss();
        // The list keeps the old name, because the refused rename does not change the adapter.
        assertEquals("Drive-through;", names(((ListView) activity.findViewById(R.id.lv_pos)).getAdapter()));
        row(activity, 0).performLongClick();
        pickMenu(R.id.option_delete);
        assertEquals("Delete POS Failure!", ShadowToast.getTextOfLatestToast());
    }
}
