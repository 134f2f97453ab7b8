/*
 * Start screen that fills the platform and area singletons on a background thread and opens one of
 * three tag feature screens when the user taps a tile. In onResume it checks that NFC is available
 * and on, then enables foreground dispatch so tag taps come to this activity. In onPause it turns
 * dispatch off again. If NFC is missing or off, a snackbar explains why, and in the off case it
 * offers a shortcut to the system NFC settings. Tags delivered to onNewIntent are only logged
 * here.
 */
package com.brarodor.kopay.tagswriter.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.LinearLayout;

import com.brarodor.kopay.tagswriter.Factory.AreaSingletone;
import com.brarodor.kopay.tagswriter.Factory.PlatformSingletone;
import com.brarodor.kopay.tagswriter.MyLog;
import com.brarodor.kopay.tagswriter.NFC.NFCManager;
import com.brarodor.kopay.tagswriter.R;

public class MainActivity extends BaseActivity implements View.OnClickListener{

    LinearLayout ln_s2orde;
    LinearLayout ln_s2pay, ln_s2wn;
    NFCManager nfcMger;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs off the main thread so the layout shows without waiting for the singletons to load;
        // nothing here waits for the thread to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //save all type, to access from anywhere
                PlatformSingletone.getInstance().savePlatform();
                AreaSingletone.getInstance().saveArea();
            }
        }).start();
    }

    @Override
    protected void init() {
        // onResume calls nfcMger without a null check, so it relies on init having set it first.
        nfcMger = new NFCManager(this);
        ln_s2orde = findViewById(R.id.ln_tagorder_main);
        ln_s2orde.setOnClickListener(this);
        ln_s2pay = findViewById(R.id.ln_scanpay_main);
        ln_s2pay.setOnClickListener(this);
        ln_s2wn  = findViewById(R.id.ln_waitingnumber_main);
        ln_s2wn.setOnClickListener(this);
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void getFromIntent(Intent intent) {

    }

    @Override
    public void onClick(View view) {
        // Each tile starts its own feature screen and leaves this one on the back stack; clicks on
        // any other view id fall through and do nothing.
        switch (view.getId()){
            case R.id.ln_tagorder_main:
                Intent intent__tagorder  =  new Intent(this, S2OActivity.class);
                startActivity(intent__tagorder);
                break;
            case R.id.ln_scanpay_main:
                Intent intent__tagpay  =  new Intent(this, S2PStorelistActivity.class);
                startActivity(intent__tagpay);
                break;
            case R.id.ln_waitingnumber_main:
                Intent intent__tagwn  =  new Intent(this, S2GetWNumberActivity.class);
                startActivity(intent__tagwn);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs, so a tag dispatched while this screen is in front is not read or written.
        MyLog.i("onNewIntent: onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // check if device support NFC
        try {
            // verifyNFC throws before enableDispatch runs, so dispatch is enabled only when NFC is
            // both present and switched on.
            nfcMger.verifyNFC();
            // enable Dispatch when activity run foreground
            nfcMger.enableDispatch();
        } catch (NFCManager.NFCNotSupported nfcNotSupported) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.ln_parent_main), R.string.nfc_not_support, Snackbar.LENGTH_LONG);
            snackbar.show();
        } catch (NFCManager.NFCNotEnabled nfcNotEnabled) {
            final Snackbar snackbar = Snackbar.make(findViewById(R.id.ln_parent_main), R.string.nfc_unenable, Snackbar.LENGTH_LONG);
            snackbar.setAction(getString(R.string.nfc_setting), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The snackbar is closed before the settings screen opens, so it is gone when
                    // the user comes back.
                    snackbar.dismiss();
                    Intent nfc_setting = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
                    MainActivity.this.startActivity(nfc_setting);
                }
            });
            snackbar.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check lets onPause run even if init never set the manager.
        if(nfcMger != null)
        nfcMger.disableDispatch();
    }
}
