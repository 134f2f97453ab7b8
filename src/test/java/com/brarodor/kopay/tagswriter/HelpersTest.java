package com.brarodor.kopay.tagswriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.nfc.NdefRecord;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.brarodor.kopay.tagswriter.Model.StoreWNoModel;
import com.brarodor.kopay.tagswriter.NFC.TagData.Platform.S2GetWNumberPlatform;
import com.brarodor.kopay.tagswriter.NFC.TagData.Platform.S2OrderPlayform;
import com.brarodor.kopay.tagswriter.NFC.TagData.Platform.S2PayPlatform;
import com.brarodor.kopay.tagswriter.NFC.TagData.Platform.ServiceTypeFactory;
import com.brarodor.kopay.tagswriter.NFC.UriRecord;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The helpers that callers use. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void tagDataHelpersWorkAsWritten() throws Exception {
        String payload = "S2O@1@0000@KPA@7@00@101@2@00@FF";
        JSONObject fields = DecryptData.decrypt(payload);
        assertEquals("S2O|1|KPA|7|00|101|2|00|FF", fields.getString("TRT") + "|" + fields.getString("TAGV") + "|"
                + fields.getString("TAGNT") + "|" + fields.getString("SIGN") + "|" + fields.getString("BONBU") + "|"
                + fields.getString("GISA") + "|" + fields.getString("MER") + "|" + fields.getString("TBL") + "|"
                + fields.getString("FILLER"));
        assertEquals("S2O", DecryptData.TagDecrypt(payload).getString("tag_id"));
        assertEquals("FF", DecryptData.TagDecrypt(payload).getString("FILLER"));
        assertEquals("V5R", DecryptData.caesarEncrypt("S2O"));
        assertEquals(payload, DecryptData.caesarDecrypt(DecryptData.caesarEncrypt(payload)));

        assertEquals("https://kopay.example/t/1", UriRecord.parse(NdefRecord.createUri("https://kopay.example/t/1")).getUri().toString());
        byte[] absolute = "urn:kopay:tag".getBytes(StandardCharsets.UTF_8);
        assertEquals("urn:kopay:tag", UriRecord.parse(new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI, absolute, new byte[0], absolute)).getUri().toString());
        assertTrue(UriRecord.isUri(NdefRecord.createUri("tel:123")));
        assertFalse(UriRecord.isUri(NdefRecord.createTextRecord("en", "hello")));
        assertFalse(UriRecord.isUri(NdefRecord.createMime("application/x", new byte[]{1})));

        assertTrue(ServiceTypeFactory.getServiceType("S2ORDER") instanceof S2OrderPlayform);
        assertTrue(ServiceTypeFactory.getServiceType("S2PAY") instanceof S2PayPlatform);
        assertTrue(ServiceTypeFactory.getServiceType("S2GETWNO") instanceof S2GetWNumberPlatform);
    }

    @Test
    public void wnoAdapterListsStoresAndReportsClicks() {
        StoreWNoModel model = new Gson().fromJson("{\"lstStore\":[{\"storeId\":\"1\",\"storeName\":\"A\",\"address\":\"Road 1\"},"
                + "{\"storeId\":\"2\",\"storeName\":\"B\",\"address\":\"Road 2\"}]}", StoreWNoModel.class);
        WNoAdapter adapter = new WNoAdapter(model.getLstStore(), RuntimeEnvironment.getApplication());
        final List<Integer> clicks = new ArrayList<>();
        adapter.setListener(new WNoAdapter.onAdapterClickListener() {
            @Override
            public void onClick(View view, int pos) {
                clicks.add(pos);
            }
        });
        adapter.setSelectPos(1);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        assertEquals("1. Store name: A", TestSupport.text(first.findViewById(R.id.tv_store_name)));
        assertEquals("Store address: Road 1", TestSupport.text(first.findViewById(R.id.tv_store_add)));
        assertFalse(((RadioButton) first.findViewById(R.id.ch_box)).isChecked());
        assertTrue(((RadioButton) second.findViewById(R.id.ch_box)).isChecked());
        first.performClick();
        second.findViewById(R.id.ch_box).performClick();
        assertEquals("[0, 1]", clicks.toString());
    }
}
