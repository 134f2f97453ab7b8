/*
 * Lists stores fetched by PresenterWNoImpl and lets the user write a waiting-number tag for a
 * chosen store, or tap any tag to see what it holds. The presenter reports back through
 * showLoading, hideLoading, showResponse and showError. A popup on a store card picks either a
 * plain write or a web-link write and opens a dialog. The innerAction field is the shared mode: it
 * starts as READ, becomes WRITE only when the popup's NFC check passes, and returns to READ when
 * the dialog is dismissed or a write is attempted. onNewIntent gets tags through the foreground
 * dispatch that onResume enables, and routes each tag by that mode. A connectivity receiver is
 * registered in onResume and unregistered in onStop.
 */
package com.brarodor.kopay.tagswriter.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarodor.kopay.tagswriter.Activities.Interfaces.IViewWNo;
import com.brarodor.kopay.tagswriter.Adapter.Interface.Callback;
import com.brarodor.kopay.tagswriter.Adapter.StoreWNAdpater;
import com.brarodor.kopay.tagswriter.CustomizeUI.Dialog.CustomeDialogWNo;
import com.brarodor.kopay.tagswriter.Factory.PlatformSingletone;
import com.brarodor.kopay.tagswriter.Model.DefineTagType;
import com.brarodor.kopay.tagswriter.Model.StoreWNoModel;
import com.brarodor.kopay.tagswriter.NFC.NFCManager;
import com.brarodor.kopay.tagswriter.NFC.TagData.Platform.IType;
import com.brarodor.kopay.tagswriter.R;
import com.brarodor.kopay.tagswriter.Service.presenter.PresenterWNoImpl;
import com.brarodor.kopay.tagswriter.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class S2GetWNumberActivity extends BaseActivity implements IViewWNo {

    private View mView;
    /**
     * Decides what onNewIntent does with the next tag: READ describes it, WRITE writes the
     * selected store into it.
     */
    S2PWrtieTagActivity.InnerAction innerAction = S2PWrtieTagActivity.InnerAction.READ;
    private Toolbar mToolbar;

    private ListView mListView;
    private List<StoreWNoModel.LstStore> mStores;
    private StoreWNAdpater myAdapter;
    /**
     * The store chosen in the popup; a WRITE in onNewIntent uses its store id, so it must be set
     * before innerAction becomes WRITE.
     */
    private StoreWNoModel.LstStore mStore;

    GridView gv_pos;

    //NFC manager
    private NFCManager mNFCManager;

    //Dialog Write tag
    private CustomeDialogWNo mCustomDialogClass;



    //Nfc adapter to get device default nfc reader
    private NfcAdapter mNfcAdapter;

    //Tag parsed from intent
    private Tag mTag;

    private PresenterWNoImpl mPresenter;

    private BroadcastReceiver mReceiverConnChange; // listen to internet connection broadcasting

    //for web auth
    private boolean forWeb = false;

    private String[] resultCheckNFC;

    private TextView tvReload;
    /**
     * Only warns when the connection is lost; it does not reload the store list when the
     * connection returns.
     */
    class NetworkStateReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("app", "Network connectivity change");
            if(!Utils.isInternetAvailable())
                showLongSnackbar(mView, "Lost connect");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s2_get_wnumber);
        // Anchors the snackbar on mView, so it relies on init having set mView before this call.
        showReadGuide();
        // After the guide, so that an offline warning replaces it rather than the other way round.
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void init() {
        mNFCManager = new NFCManager(mNfcAdapter, this);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_white_24dp);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mView = findViewById(R.id.ln_content);
        tvReload = findViewById(R.id.tv_reload);

        gv_pos = findViewById(R.id.gv_pos);
        mStores = new ArrayList<StoreWNoModel.LstStore>();
        // Tap and long press both open the same options popup for the store.
        myAdapter = new StoreWNAdpater(this, new StoreWNAdpater.OnClickListener() {
            @Override
            public void onLongClick(View view, StoreWNoModel.LstStore store) {
                showCardOptions(view, store);
            }

            @Override
            public void onClick(View view, StoreWNoModel.LstStore store) {
                showCardOptions(view, store);
            }
        });

        gv_pos.setAdapter(myAdapter);

        mPresenter = new PresenterWNoImpl(this);
        resultCheckNFC = new String[2];
        mReceiverConnChange = new NetworkStateReceiver();
        Log.e("o", "onCreate");

        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reload link works only while no stores are loaded. It calls the presenter
                // directly, skipping the internet check that loadData makes.
                if(mStores.size() == 0)
                    mPresenter.loadData();
            }
        });
    }

    /**
     * Both menu options record the store, check NFC and show the write dialog. They differ only in
     * whether forWeb is set or cleared.
     */
    void showCardOptions(View view, final StoreWNoModel.LstStore store) {
        PopupMenu popupMenu = new PopupMenu(this, view, Gravity.CENTER);
        popupMenu.inflate(R.menu.menu_s2o_store_list);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.option_write: {
                        mStore = store;
                        // checkNFC returns a status in slot 0, where "1" means ready, and a
                        // message in slot 1. If the status is not "1", the dialog still opens but
                        // innerAction stays READ, so a tag tapped while it is open is read rather
                        // than written.
                        String[] resultCheckNFC = mNFCManager.checkNFC();
                        if (!resultCheckNFC[0].equals("1")) {
                            showLongSnackbar(findViewById(R.id.ln_content), resultCheckNFC[1]);
                        } else {
                            innerAction = S2PWrtieTagActivity.InnerAction.WRITE;
                            forWeb = false;
                        }
                        // Dismissing the dialog resets the mode to READ, so closing it without
                        // tapping a tag cancels the pending write.
                        mCustomDialogClass = new CustomeDialogWNo(S2GetWNumberActivity.this, mStore, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                innerAction = S2PWrtieTagActivity.InnerAction.READ;
                            }
                        });
                        mCustomDialogClass.show();

                        break;
                    }
                    case R.id.option_write_web: {
                        mStore = store;
                        String[] resultCheckNFC = mNFCManager.checkNFC();
                        if (!resultCheckNFC[0].equals("1")) {
                            showLongSnackbar(findViewById(R.id.ln_content), resultCheckNFC[1]);
                        } else {
                            innerAction = S2PWrtieTagActivity.InnerAction.WRITE;
                            // forWeb is cleared in onNewIntent after the web write is attempted.
                            forWeb = true;
                        }
                        mCustomDialogClass = new CustomeDialogWNo(S2GetWNumberActivity.this, mStore, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                innerAction = S2PWrtieTagActivity.InnerAction.READ;
                            }
                        });
                        mCustomDialogClass.show();

                        break;
                    }
                }
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void getFromIntent(Intent intent) {

    }

    // add dispatch to tag read
    @Override
    protected void onResume() {
        super.onResume();
        // Dispatch is enabled only when the check passes; otherwise tags are not routed to
        // onNewIntent while this screen is shown.
        String[] resultCheckNFC = mNFCManager.checkNFC();
        if (!resultCheckNFC[0].equals("1")) {
            showLongSnackbar(findViewById(R.id.ln_content), resultCheckNFC[1]);
        } else {
            mNFCManager.enableDispatch();
        }
        if (mReceiverConnChange != null) // register or setup broadcast when internet connection change
            registerReceiver(mReceiverConnChange, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNFCManager != null)
            mNFCManager.disableDispatch();

    }

    @Override
    protected void onStop() {
        if (mReceiverConnChange != null)
            unregisterReceiver(mReceiverConnChange);
        super.onStop();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Log.e("tag", "onNewIntent");
        // The tag object and its id are taken before branching, because both branches can use
        // them.
        mTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // This value is passed to writeTag as the tag id in both write paths.
        String tag_ID = Utils.ByteArrayToHexString(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID));

        switch (innerAction) {
            case WRITE:
                // NFC is checked again because it may have been switched off since the popup. On
                // failure the code breaks before dismissing the dialog, so the mode stays WRITE
                // and the next tap tries again.
                String[] resultCheckNFC = mNFCManager.checkNFC();
                if (!resultCheckNFC[0].equals("1")) {
                    showLongSnackbar(findViewById(R.id.coord_s2o_table_list), resultCheckNFC[1]);
                    break;
                }
                else {
                    Log.e("write tag", "onNewIntent");

                    //write to web app
                    if (forWeb) {
                        try {
                            // The web path passes the link, tag id and store id. The plain path
                            // below passes the tag id, an empty string, the store id and the S2GWN
                            // type name. Both read a boolean "success" from the callback result,
                            // and a missing key is reported as a failed write.
                            mNFCManager.writeTag(mTag, "http://booking.example:8080/wno/#/wno/wno-booking/", tag_ID, mStore.getStoreId(), new NFCManager.Callback<JSONObject>() {
                                @Override
                                public void json(JSONObject object) {
                                    try {
                                        if (object.getBoolean("success"))
                                            showWriteStatusDialog(S2GetWNumberActivity.this, getString(R.string.txt_write_complete), true);
                                       else
                                            showWriteStatusDialog(S2GetWNumberActivity.this, getString(R.string.txt_write_fail), false);

                                    }catch (JSONException e ){
                                        e.printStackTrace();
                                        showWriteStatusDialog(S2GetWNumberActivity.this, getString(R.string.txt_write_fail), false);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            // Handles a JSONException thrown by writeTag itself, as opposed to one
                            // thrown while reading the callback's result.
                            showWriteStatusDialog(this, getString(R.string.txt_write_fail), false);
                            e.printStackTrace();
                        }
                        // Reached after either outcome of the web write unless some other
                        // exception escapes, so the next write is plain by default.
                        forWeb= false;
                    }
                    else
                    try {
                        mNFCManager.writeTag(mTag, tag_ID, "", mStore.getStoreId(), DefineTagType.S2GWN.name(), new NFCManager.Callback<JSONObject>() {
                            @Override
                            public void json(JSONObject object) {
                                try {
                                    if (object.getBoolean("success"))
                                        showWriteStatusDialog(S2GetWNumberActivity.this, getString(R.string.txt_write_complete), true);
                                    else
                                        showWriteStatusDialog(S2GetWNumberActivity.this, getString(R.string.txt_write_fail), false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showWriteStatusDialog(S2GetWNumberActivity.this, getString(R.string.txt_write_fail), false);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        showWriteStatusDialog(this, getString(R.string.txt_write_fail), false);
                        e.printStackTrace();
                    }
                }
                // Closes the dialog as soon as writeTag returns, without waiting for its callback.
                // Dismissing also fires the listener that sets READ, and the next line sets READ
                // explicitly as well.
                mCustomDialogClass.dismiss();
                innerAction = S2PWrtieTagActivity.InnerAction.READ;
                break;
            case READ:
                // Shows a platform name: the IType's name if PlatformSingletone knows the
                // tag_type, otherwise the raw tag_type. For example, tag_type "S2GWN" triggers a
                // store lookup by store_id and shows the platform, store name and address, while
                // any other type shows the platform and tag_id. A missing key lands in the catch
                // and shows "Tag is incorrect!".
                mNFCManager.readTagData(intent, new NFCManager.Callback<JSONObject>() {
                    @Override
                    public void json(JSONObject object) {
                        Log.e("read tag", object + " ");
                        try {
                            IType type =PlatformSingletone.getInstance().getIType(object.getString("tag_type"));

                            String plf  = object.getString("tag_type");
                            if(type != null){
                                plf = type.tagTypeNAME();
                            }
                            if( object.getString("tag_type").equals(DefineTagType.S2GWN.name()) ){
                                // A final copy is needed because plf is reassigned and the
                                // anonymous callback can only capture an effectively final local.
                                final String finalPlf = plf;
                                mPresenter.loadStoreById(object.getString("store_id"), new Callback() {
                                    @Override
                                    public void onError(String msg) {
                                        showAlertDialog(getString(R.string.tag_info_msg), "An error has been occurred during read tag!");
                                    }

                                    @Override
                                    public void onResponse(StoreWNoModel.LstStore storeModel) {
                                        showAlertDialog(getString(R.string.tag_info_msg), "Platform: " + finalPlf + "\nStore: " + storeModel.getStoreName() + "\nAddress: " + storeModel.getAddress());
                                    }
                                });
                            }else
                                showAlertDialog(getString(R.string.tag_info_msg), "Platform: " + plf + "\nTag ID: " + object.getString("tag_id"));

                        } catch (JSONException e) {
                            showAlertDialog(getString(R.string.tag_info_msg), "Tag is incorrect!");

                            e.printStackTrace();
                        }
                    }
                });
                break;
        }

    }
    /**
     * Warns instead of calling the presenter when the device is offline, so no loading dialog
     * opens.
     */
    private void loadData(){
        if(!Utils.isInternetAvailable())
            showLongSnackbar(mView, "Internet not available!");
        else
            mPresenter.loadData();
    }

    @Override
    public void hideLoading() {
        closeProgressDialog();
    }

    @Override
    public void showLoading() {
        // The empty dismiss listener means dismissing the progress dialog does not cancel the
        // presenter's request.
        showprogressDialog("", getString(R.string.loading), false, true, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        }, R.style.ApproachTagDialogTheme);
    }

    @Override
    public void showResponse(StoreWNoModel model) {
        // Replaces mStores with the new list so the reload link's size check sees the latest
        // result. An empty list keeps the link with the text "No stores", so tapping it asks
        // again.
        mStores = model.getLstStore();
        if(mStores.size() > 0)
            tvReload.setVisibility(View.GONE);
        else
            tvReload.setText("No stores");
        myAdapter.setListStore(model.getLstStore());
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
        // Shows the reload link so the user can retry; it only triggers a reload while mStores is
        // empty.
        tvReload.setVisibility(View.VISIBLE);
    }

    private void showReadGuide(){
        // A fixed 5000 ms duration instead of a Snackbar length constant; the action button lets
        // the user close it sooner.
        final Snackbar snackbar = Snackbar.make(mView, getText(R.string.txt_tag_to_read), 5000);
        snackbar.setAction(getString(R.string.txt_dismiss), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();

    }
}
