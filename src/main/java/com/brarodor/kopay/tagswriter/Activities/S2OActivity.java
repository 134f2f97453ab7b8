/*
 * Lists child and parent stores in a two-group expandable list and, while this screen is in front,
 * reads scanned NFC tags and shows what they contain. init builds the list and asks Rest for each
 * group's stores. Tapping a store opens S2OTableListActivity, passing that store's id, country
 * code, name and address as extras. onResume turns on NFC dispatch when the NFC check passes, and
 * each tag that then arrives through onNewIntent is parsed by NFCManager and summarized in an
 * alert.
 */
package com.brarodor.kopay.tagswriter.Activities;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.brarodor.kopay.tagswriter.Adapter.Interface.OnClickListener;
import com.brarodor.kopay.tagswriter.Adapter.Model.StoreExpand;
import com.brarodor.kopay.tagswriter.Adapter.StoresExpandAdapter;
import com.brarodor.kopay.tagswriter.CustomizeUI.Dialog.CustomeDialogWNo;
import com.brarodor.kopay.tagswriter.Factory.PlatformSingletone;
import com.brarodor.kopay.tagswriter.Model.DefineTagType;
import com.brarodor.kopay.tagswriter.Model.StoreArea;
import com.brarodor.kopay.tagswriter.NFC.NFCManager;
import com.brarodor.kopay.tagswriter.NFC.TagData.Platform.IType;
import com.brarodor.kopay.tagswriter.R;
import com.brarodor.kopay.tagswriter.Service.Rest;
import com.brarodor.kopay.tagswriter.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class S2OActivity extends BaseActivity {
    /**
     * Starts as READ and no code in this class reassigns it, so onNewIntent always takes its READ
     * branch.
     */
    S2PWrtieTagActivity.InnerAction innerAction = S2PWrtieTagActivity.InnerAction.READ;
    private NfcAdapter mNfcAdapter;
    private NFCManager nfcMger;
    Toolbar toolbar;
    ExpandableListView xlv_store;
    ArrayList<StoreExpand> headers;
    StoresExpandAdapter expandAdapter;
    private CustomeDialogWNo mCustomDialogClass;
    StoreArea  selectedStore;
    private Tag mTag;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s2o);
        mContext= this;
        // Created in onCreate so that onResume, which runs afterwards, can use it to check NFC and
        // enable dispatch.
        nfcMger = new NFCManager(mNfcAdapter, this);
        showReadGuide();
    }

    @Override
    protected void init() {
         xlv_store = findViewById(R.id.xlv_store);
        headers = new ArrayList<>();
        // The click callback receives the chosen StoreArea, whose store and area supply the
        // extras. They use the same keys S2OActivity's counterpart reads back in getFromIntent.
        expandAdapter = new StoresExpandAdapter(headers, this, new OnClickListener() {
            @Override
            public void onClick(StoreArea storeArea) {
                Intent intent = new Intent(mContext, S2OTableListActivity.class);
                intent.putExtra(IntentKey.STORE_ID,storeArea.getStore().getStore_id());
                intent.putExtra(IntentKey.COUNTRY_CODE,storeArea.getArea().getCountry_code());
                intent.putExtra(IntentKey.STORE_NAME,storeArea.getStore().getStore_name());
                intent.putExtra(IntentKey.STORE_ADDRESS,storeArea.getStore().getStore_addr());
                startActivity(intent);
            }
        });
        xlv_store.setAdapter(expandAdapter);
        // Called after the adapter is attached, so the groups it adds to headers are shown through
        // expandAdapter.
        prepareData(this, headers, expandAdapter);
        toolbar = findViewById(R.id.toolbar_s2pay);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_white_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /** Adds the child and parent store groups to headers; S2PStorelistActivity lists its stores the same way. */
    static void prepareData(final BaseActivity activity, ArrayList<StoreExpand> headers, StoresExpandAdapter expandAdapter) {

        final  StoreExpand child_store = new StoreExpand();
        child_store.setHeader(activity.getString(R.string.txt_childstore));

        // onResult replaces this group's stores with the fetched list. onFailure shows the error and
        // leaves the group as created, with only its header set.
        Rest.getChildStore(activity, new Rest.Callback<ArrayList<StoreArea>>() {
            @Override
            public void onResult(ArrayList<StoreArea> result) {
                child_store.setStores(result);
            }

            @Override
            public void onFailure(String mess) {
                activity.showToast(mess);
            }
        });

        final StoreExpand parent_store = new StoreExpand();
        parent_store.setHeader(activity.getString(R.string.txt_parentstore));
        Rest.getParentStore(activity, new Rest.Callback<ArrayList<StoreArea>>() {
            @Override
            public void onResult(ArrayList<StoreArea> result) {
                parent_store.setStores(result);
            }

            @Override
            public void onFailure(String mess) {
                activity.showToast(mess);
            }
        });

        // Both groups are added and the adapter notified right after the requests are issued,
        // child stores first and parent stores second. The callbacks later update these same
        // StoreExpand objects in place.
        headers.add(child_store);
        headers.add(parent_store);
        expandAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void getFromIntent(Intent intent) {

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's back arrow arrives as android.R.id.home and is handled like the system
            // back button.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("tag","onNewIntent");
        // Both values come from the dispatch intent's NFC extras; tag_ID is the tag's identifier
        // converted to a hex string.
        mTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        String tag_ID = Utils.ByteArrayToHexString(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID));
        switch (innerAction) {
            case READ:
                nfcMger.readTagData(intent, new NFCManager.Callback<JSONObject>() {
                    @Override
                    public void json(JSONObject jsonObject) {
                        Log.e("read tag",jsonObject+" ");
                        try {
                            // getIType maps the raw tag_type to a platform object whose
                            // tagTypeNAME gives a display name. When it returns null, the raw
                            // tag_type string is shown instead.
                            IType type = PlatformSingletone.getInstance().getIType(jsonObject.getString("tag_type"));
                            String stringType = jsonObject.getString("tag_type");
                            if(type!=null){
                                stringType = type.tagTypeNAME();
                            }
                            // Tags whose tag_type equals the S2O enum name carry store_id and
                            // table_id, and any other type is shown with its tag_id. A missing key
                            // throws JSONException, which shows the "Tag is incorrect!" message.
                            if (jsonObject.getString("tag_type").equals(DefineTagType.S2O.name())) {
                                showAlertDialog(getString(R.string.tag_info_msg), "Platform: "+stringType+"\nStore: " + jsonObject.getString("store_id") + "\nTable: " + jsonObject.getString("table_id"));
                            } else {
                                showAlertDialog(getString(R.string.tag_info_msg), "Platform: "+stringType+ "\nTag ID: " + jsonObject.getString("tag_id"));
                            }
                        } catch (JSONException e) {
                            showAlertDialog(getString(R.string.tag_info_msg), "Tag is incorrect!");
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String resultCheckNFC[] = nfcMger.checkNFC();
        // checkNFC returns an array whose element 0 is "1" when NFC can be used; otherwise element
        // 1 holds the message to show. Dispatch is only enabled in the "1" case.
        if (!resultCheckNFC[0].equals("1")) {
            showLongSnackbar(findViewById(R.id.ln_s2o), resultCheckNFC[1]);
        } else {
            nfcMger.enableDispatch();
        }
    }
    private void showReadGuide() {
        // The hint stays for 5000 milliseconds unless the user taps the dismiss action first.
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.ln_s2o), getText(R.string.txt_tag_to_read),
                5000);
        snackbar.setAction(getString(R.string.txt_dismiss), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();

    }

}
