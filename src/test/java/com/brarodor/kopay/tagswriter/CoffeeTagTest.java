package com.brarodor.kopay.tagswriter;

import static com.brarodor.kopay.tagswriter.TestSupport.dialog;
import static com.brarodor.kopay.tagswriter.TestSupport.id;
import static com.brarodor.kopay.tagswriter.TestSupport.idle;
import static com.brarodor.kopay.tagswriter.TestSupport.nfc;
import static com.brarodor.kopay.tagswriter.TestSupport.payload;
import static com.brarodor.kopay.tagswriter.TestSupport.snackbar;
import static com.brarodor.kopay.tagswriter.TestSupport.text;
import static com.brarodor.kopay.tagswriter.TestSupport.writeStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.nfc.NdefMessage;
import android.support.v7.app.ActionBar;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarodor.kopay.tagswriter.Activities.CoffeeTagActivity;
import com.brarodor.kopay.tagswriter.Model.Store;

import nfc.TagDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The legacy tag screen. */
@RunWith(RobolectricTestRunner.class)
public class CoffeeTagTest {

    /** Picks the store at the position, opens the table dialog and confirms the table and tag type at those positions. */
    private static Dialog chooseTable(CoffeeTagActivity activity, int store, int table, int type) {
        idle();
        ListView stores = activity.findViewById(R.id.lv_stores);
        stores.getAdapter().getView(store, null, stores).performClick();
        activity.findViewById(R.id.fab_write).performClick();
        Dialog tableDialog = dialog();
        ((Spinner) tableDialog.findViewById(R.id.spinner_tbid)).setSelection(table);
        ((CustomRadioText) tableDialog.findViewById(R.id.typeTag)).getChildAt(type).performClick();
        tableDialog.findViewById(R.id.buttonDialogOK).performClick();
        return tableDialog;
    }

    @Test
    public void storeTableAndTypeLeadToATagWrite() throws Exception {
        nfc(true);
        ActivityController<CoffeeTagActivity> controller = Robolectric.buildActivity(CoffeeTagActivity.class).setup();
        CoffeeTagActivity activity = controller.get();
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        ListView stores = activity.findViewById(R.id.lv_stores);
        assertEquals(3, stores.getAdapter().getCount());
        Spinner type = activity.findViewById(R.id.spinner);
        type.setSelection(1);
        idle();
        assertEquals("Lotus Coffee;Hanok Kitchen", ((Store) stores.getAdapter().getItem(0)).getStore_name() + ";"
                + ((Store) stores.getAdapter().getItem(1)).getStore_name());
        type.setSelection(0);
        idle();
        assertEquals("Lotus Coffee Ben Thanh", text(stores.getAdapter().getView(0, null, stores).findViewById(R.id.tv_store_name)));

        stores.getAdapter().getView(1, null, stores).performClick();
        assertTrue(((RadioButton) stores.getAdapter().getView(1, null, stores).findViewById(R.id.ch_box)).isChecked());
        Dialog tableDialog = chooseTable(activity, 0, 1, 0);
        assertTrue(((Store) stores.getAdapter().getItem(0)).isSelected());
        assertEquals(2, ((Spinner) tableDialog.findViewById(R.id.spinner_tbid)).getCount());
        CustomRadioText typeTag = tableDialog.findViewById(R.id.typeTag);
        assertEquals("Order", text(typeTag.getChildAt(0)));
        assertEquals("Both", text(typeTag.getChildAt(2)));
        assertEquals(Color.parseColor("#1565C0"), ((TextView) typeTag.getChildAt(0)).getCurrentTextColor());
        assertNotEquals(Color.parseColor("#1565C0"), ((TextView) typeTag.getChildAt(1)).getCurrentTextColor());
        typeTag.updateRefreshUI(0);
        assertEquals(3, typeTag.getChildCount());
        assertTrue(dialog() instanceof ProgressDialog);

        TagDevice tag = new TagDevice(id(0x08, 0x01));
        controller.newIntent(tag.tap());
        NdefMessage written = tag.message();
        assertEquals("S2O@0@0000@KPA@0@00@101@2@00", payload(written.getRecords()[1]));
        assertEquals(activity.getString(R.string.txt_write_complete), writeStatus(activity));
        // One write per press of the button; the next press can pick another type.
        controller.newIntent(tag.tap());
        assertSame(written, tag.message());
        chooseTable(activity, 0, 0, 1);
        TagDevice payTag = new TagDevice(id(0x08, 0x03));
        controller.newIntent(payTag.tap());
        assertEquals("S2P@0@0000@KPA@0@00@101@1@00", payload(payTag.message().getRecords()[1]));
    }

    @Test
    public void noStoreAndRefusal() throws Exception {
        nfc(true);
        ActivityController<CoffeeTagActivity> controller = Robolectric.buildActivity(CoffeeTagActivity.class).setup();
        CoffeeTagActivity activity = controller.get();
        activity.findViewById(R.id.fab_write).performClick();
        assertEquals(activity.getString(R.string.no_choose_store), snackbar(activity));

        TagDevice tag = new TagDevice(id(0x08, 0x02));
        chooseTable(activity, 0, 0, 0);
        controller.newIntent(tag.tap());
        NdefMessage table1 = tag.message();
        chooseTable(activity, 0, 1, 0);
        controller.newIntent(tag.tap());
        assertEquals("Tag 0802 is already registered to store 101, table 1", snackbar(activity));
        assertSame(table1, tag.message());
    }
}
