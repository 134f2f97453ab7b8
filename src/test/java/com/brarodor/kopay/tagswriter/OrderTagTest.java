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
import static com.brarodor.kopay.tagswriter.TestSupport.writeStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.brarodor.kopay.tagswriter.Activities.MainActivity;
import com.brarodor.kopay.tagswriter.Activities.S2OActivity;
import com.brarodor.kopay.tagswriter.Activities.S2OTableListActivity;
import com.brarodor.kopay.tagswriter.Adapter.Model.StoreExpand;
import com.brarodor.kopay.tagswriter.Model.StoreArea;
import com.brarodor.kopay.tagswriter.NFC.NFCManager;

import nfc.TagDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Order tags, stores and tables. */
@RunWith(RobolectricTestRunner.class)
public class OrderTagTest {

    private ActivityController<S2OActivity> stores() throws Exception {
        MainActivity main = startMain().get();
        return open(main, main.findViewById(R.id.ln_tagorder_main), S2OActivity.class);
    }

    /** Opens the tables of store 101 (Lotus Coffee Ben Thanh, the first child store). */
    private ActivityController<S2OTableListActivity> tables(S2OActivity stores) {
        ExpandableListView list = stores.findViewById(R.id.xlv_store);
        return open(stores, list.getExpandableListAdapter().getChildView(0, 0, true, null, list), S2OTableListActivity.class);
    }

    private void write(S2OTableListActivity tables, int table) {
        GridView grid = tables.findViewById(R.id.gv_pos);
        grid.getAdapter().getView(table, null, grid).findViewById(R.id.cv_table).performClick();
        pickMenu(R.id.option_write);
    }

    @Test
    public void storesAreListedOpenedAndTagsRead() throws Exception {
        NfcAdapter adapter = nfc(true);
        ActivityController<S2OActivity> controller = stores();
        S2OActivity activity = controller.get();
        assertSame(activity, shadowOf(adapter).getEnabledActivity());
        ExpandableListView list = activity.findViewById(R.id.xlv_store);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals("Child stores", ((StoreExpand) groups.getGroup(0)).getHeader());
        assertEquals(3, groups.getChildrenCount(0));
        assertEquals("Parent stores", ((StoreExpand) groups.getGroup(1)).getHeader());
        StoreArea parent = (StoreArea) groups.getChild(1, 1);
        assertEquals("Hanok Kitchen", parent.getStore().getStore_name());
        assertEquals("3 Insadong-gil, Seoul", parent.getStore().getStore_addr());

        controller.newIntent(new TagDevice(id(1, 2, 3), appTag("S2O", "2", "101")).tap());
        assertEquals("Platform: SCAN TO ORDER\nStore: 101\nTable: 2", alert());

        groups.getChildView(0, 0, true, null, list).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(S2OTableListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("store_id"));
        assertEquals("VN", intent.getStringExtra("country_code"));
        assertEquals("Lotus Coffee Ben Thanh", intent.getStringExtra("store_name"));
        assertEquals("45 Phan Boi Chau, Ho Chi Minh City", intent.getStringExtra("store_address"));
    }

    @Test
    public void tableTagIsRegisteredAndWritten() throws Exception {
        nfc(true);
        ActivityController<S2OTableListActivity> controller = tables(stores().get());
        S2OTableListActivity tables = controller.get();
        GridView grid = tables.findViewById(R.id.gv_pos);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Table 2", text(grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_table_name)));

        write(tables, 1);
        TagDevice tag = new TagDevice(id(0x04, 0x10, 0x20, 0x30));
        controller.newIntent(tag.tap());
        NdefRecord[] records = tag.message().getRecords();
        assertEquals(2, records.length);
        assertEquals("application/com.brarodor.kopay.customer", new String(records[0].getType()));
        assertEquals("S2O@0@0000@KPA@0@00@101@2@00", payload(records[1]));
        assertEquals(tables.getString(R.string.txt_write_complete), writeStatus(tables));

        // Back in read mode, the tag is summed up.
        controller.newIntent(tag.tap());
        assertEquals("Platform: SCAN TO ORDER\nStoreId: 101\nTableId: 2", alert());

        // The write status outlives the screen being recreated.
        controller.recreate();
        assertEquals(tables.getString(R.string.txt_write_complete), writeStatus(controller.get()));
    }

    @Test
    public void refusalsIncorrectTagsAndNfcOff() throws Exception {
        NfcAdapter adapter = nfc(true);
        ActivityController<S2OActivity> storesController = stores();
        ActivityController<S2OTableListActivity> controller = tables(storesController.get());
        S2OTableListActivity tables = controller.get();

        // A tag registered to table 1 is refused for table 2 and keeps its content.
        TagDevice tag = new TagDevice(id(0x04, 0x77, 0x01), null);
        write(tables, 0);
        controller.newIntent(tag.tap());
        NdefMessage table1 = tag.message();
        write(tables, 1);
        controller.newIntent(tag.tap());
        assertTrue(alert(), alert().startsWith("Tag 047701 is already registered to store 101, table 1"));
        assertEquals("Write tag is fail", text(dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)));
        assertSame(table1, tag.message());

        // Closing the dialog without a tag returns to read mode.
        write(tables, 1);
        dialog().findViewById(R.id.btn_cancel).performClick();
        controller.newIntent(tag.tap());
        assertEquals("Platform: SCAN TO ORDER\nStoreId: 101\nTableId: 1", alert());

        // Another type shows its platform and tag id; a tag without the app's data is incorrect.
        storesController.newIntent(new TagDevice(id(0xAB, 0x01), appTag("S2GWN", "", "101")).tap());
        assertEquals("Platform: SCAN TO GET WAITING NUMBER\nTag ID: AB01", alert());
        NdefMessage text = new NFCManager(null).createTextMessage("hello");
        storesController.newIntent(new TagDevice(id(0xAB, 0x02), text).tap());
        assertEquals("Tag is incorrect!", alert());
        storesController.newIntent(new TagDevice(id(0xAB, 0x03)).tap());
        assertEquals("Platform: none\nTag ID: AB03", alert());

        // NFC off: the snackbar says so and no dispatch is enabled.
        shadowOf(adapter).setEnabled(false);
        ActivityController<S2OActivity> off = Robolectric.buildActivity(S2OActivity.class).setup();
        assertEquals("NFC not enabled", snackbar(off.get()));
        assertNotSame(off.get(), shadowOf(adapter).getEnabledActivity());
    }
}
