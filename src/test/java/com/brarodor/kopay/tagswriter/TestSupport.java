package com.brarodor.kopay.tagswriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarodor.kopay.tagswriter.Factory.AreaSingletone;
import com.brarodor.kopay.tagswriter.Factory.PlatformSingletone;
import com.brarodor.kopay.tagswriter.NFC.NFCManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** Drives the app as a user and a phone would: NFC state, screens, dialogs, popups, the main looper. */
final class TestSupport {
    private TestSupport() {
    }

    /** A phone with NFC, switched on or off. */
    static NfcAdapter nfc(boolean enabled) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        shadowOf(adapter).setEnabled(enabled);
        return adapter;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background requests answer meanwhile). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** MainActivity started, with the platforms and areas it loads in place. */
    static ActivityController<com.brarodor.kopay.tagswriter.Activities.MainActivity> startMain() throws Exception {
        ActivityController<com.brarodor.kopay.tagswriter.Activities.MainActivity> main =
                Robolectric.buildActivity(com.brarodor.kopay.tagswriter.Activities.MainActivity.class).setup();
        waitFor(() -> !PlatformSingletone.getInstance().getPlatforms().isEmpty()
                && !AreaSingletone.getInstance().getAreas().isEmpty());
        return main;
    }

    /** Taps the view and starts the screen it opens, which must be of the given class. */
    static <T extends Activity> ActivityController<T> open(Activity from, View tapped, Class<T> screen) {
        tapped.performClick();
        return start(from, screen);
    }

    /** Starts the screen that the activity asked for last. */
    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Picks the item with the given id in the popup menu shown last. */
    static void pickMenu(int itemId) {
        idle();
        ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((android.view.MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no menu item " + itemId);
    }

    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the alert shown last. */
    static String alert() {
        Dialog dialog = dialog();
        return dialog.isShowing() ? text(dialog.findViewById(android.R.id.message)) : null;
    }

    /** The snackbar on screen once the one it replaced has gone. */
    static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        return text(activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text));
    }

    /** The message of the write status dialog on screen, or null. */
    static String writeStatus(AppCompatActivity activity) {
        idle();
        DialogFragment status = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("complete_dialog");
        return status == null ? null : text(status.getView().findViewById(R.id.tv_message_writestatus));
    }

    static String text(View view) {
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** The '@' payload of an app tag, as NFCManager writes it. */
    static NdefMessage appTag(String type, String table, String store) {
        return new NFCManager(null).createExternalMessage(type, table, store);
    }

    static String payload(NdefRecord record) {
        return new String(record.getPayload(), StandardCharsets.US_ASCII);
    }

    static byte[] id(int... bytes) {
        byte[] id = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            id[i] = (byte) bytes[i];
        }
        return id;
    }
}
