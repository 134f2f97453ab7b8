package com.brarodor.kopay.tagswriter;

import static com.brarodor.kopay.tagswriter.TestSupport.nfc;
import static com.brarodor.kopay.tagswriter.TestSupport.open;
import static com.brarodor.kopay.tagswriter.TestSupport.snackbar;
import static com.brarodor.kopay.tagswriter.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.NfcAdapter;
import android.provider.Settings;

import com.brarodor.kopay.tagswriter.Activities.MainActivity;
import com.brarodor.kopay.tagswriter.Activities.S2GetWNumberActivity;
import com.brarodor.kopay.tagswriter.Activities.S2OActivity;
import com.brarodor.kopay.tagswriter.Activities.S2PStorelistActivity;
import com.brarodor.kopay.tagswriter.Factory.AreaSingletone;
import com.brarodor.kopay.tagswriter.Factory.PlatformSingletone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        nfc(true);
        MainActivity main = startMain().get();
        open(main, main.findViewById(R.id.ln_tagorder_main), S2OActivity.class);
        open(main, main.findViewById(R.id.ln_scanpay_main), S2PStorelistActivity.class);
        open(main, main.findViewById(R.id.ln_waitingnumber_main), S2GetWNumberActivity.class);
    }

    @Test
    public void withoutNfcItSaysSo() throws Exception {
        MainActivity main = startMain().get();
        assertEquals(main.getString(R.string.nfc_not_support), snackbar(main));
    }

    @Test
    public void loadsPlatformsAndAreasAndFollowsNfcState() throws Exception {
        // NFC off: its snackbar, whose action opens the NFC settings.
        NfcAdapter adapter = nfc(false);
        ActivityController<MainActivity> off = startMain();
        assertEquals("S2P", PlatformSingletone.getInstance().getPlatform("S2P").getService_id());
        assertEquals("Korea", AreaSingletone.getInstance().getArea("KR").getArea_name());
        assertEquals(off.get().getString(R.string.nfc_unenable), snackbar(off.get()));
        off.get().getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(off.get()).getNextStartedActivity().getAction());
        assertNull(shadowOf(adapter).getEnabledActivity());

        // NFC on: tags are dispatched to the screen while it is in front.
        shadowOf(adapter).setEnabled(true);
        off.pause().resume();
        assertSame(off.get(), shadowOf(adapter).getEnabledActivity());
        off.pause();
        assertSame(off.get(), shadowOf(adapter).getDisabledActivity());
    }
}
