/*
 * Shows one store's tables in a grid and lets the user either read any scanned NFC tag or register
 * and write a tag for a chosen table. getFromIntent builds the store from the extras sent by
 * S2OActivity, and init loads that store's tables from Rest into TableAdapter. Clicking a table
 * opens a menu whose write option remembers the table, switches innerAction to WRITE and shows a
 * dialog; dismissing the dialog puts the mode back to READ. onNewIntent then either summarizes the
 * tag or posts it to the server and, on an OK answer, writes store and table onto the tag.
 */
package com.brarodor.kopay.tagswriter.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.brarodor.kopay.tagswriter.Adapter.TableAdapter;
import com.brarodor.kopay.tagswriter.CustomizeUI.Dialog.CustomeDialogWNo;
import com.brarodor.kopay.tagswriter.Factory.PlatformSingletone;
import com.brarodor.kopay.tagswriter.HttpAsyncTask;
import com.brarodor.kopay.tagswriter.Model.DefineTagType;
import com.brarodor.kopay.tagswriter.Model.Store;
import com.brarodor.kopay.tagswriter.NFC.NFCManager;
import com.brarodor.kopay.tagswriter.NFC.TagData.Platform.IType;
import com.brarodor.kopay.tagswriter.R;
import com.brarodor.kopay.tagswriter.Service.Rest;
import com.brarodor.kopay.tagswriter.TagModel;
import com.brarodor.kopay.tagswriter.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class S2OTableListActivity extends BaseActivity {
    GridView gv_pos;
    TableAdapter tableAdapter;
    /**
     * Decides how onNewIntent handles the next tag. WRITE lasts from choosing the write option
     * until the dialog is dismissed or a write attempt finishes.
     */
    S2PWrtieTagActivity.InnerAction innerAction = S2PWrtieTagActivity.InnerAction.READ;
    private NfcAdapter mNfcAdapter;
    private NFCManager nfcMger;
    List<TagModel> lst_Tag = new ArrayList<>();
    FloatingActionButton fab_writenew;
    int tagType = 0;
    private Tag mTag;
    Toolbar toolbar;
    Context mContext;
    private CustomeDialogWNo mCustomDialogClass;

    /**
     * Holds only id, address and name, copied from the intent in getFromIntent. It must be set
     * before init, which reads its id.
     */
    private Store mStoreExtra;
    /**
     * Table picked from the popup menu. Its id becomes storeTable in the server request and is
     * also the table id written to the tag.
     */
    private TagModel selectedtag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s2_o_table_list);
        mContext = this;
        showReadGuide();
        nfcMger = new NFCManager(mNfcAdapter, this);
    }
    /**
     * Opened for both taps and long presses on a grid card.
     */
    private void onLongClickCard(View view, final TagModel tag) {
        PopupMenu popupMenu = new PopupMenu(mContext, view, Gravity.CENTER);
        popupMenu.inflate(R.menu.menu_s2o_store_list);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            /*
             * Click popup menu item
             */
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.option_write:
                        selectedtag = tag;
                        // When NFC is unavailable the mode stays READ and a snackbar explains why,
                        // yet the dialog below is still shown.
                        String resultCheckNFC[] = nfcMger.checkNFC();
                        if (!resultCheckNFC[0].equals("1")) {
                            showLongSnackbar(findViewById(R.id.coord_s2o_table_list), resultCheckNFC[1]);
                        } else {
                            innerAction = S2PWrtieTagActivity.InnerAction.WRITE;
                        }
                        // Whatever closes the dialog, including the dismiss in onNewIntent after a
                        // write, resets the mode to READ, so a later tag is read rather than
                        // written.
                        mCustomDialogClass = new CustomeDialogWNo(S2OTableListActivity.this, mStoreExtra, tag, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                innerAction = S2PWrtieTagActivity.InnerAction.READ;
                            }
                        });
                        mCustomDialogClass.show();
                        break;
                }
                // Returning true marks every menu click as handled, including items other than
                // option_write.
                return true;

            }
        });
        popupMenu.show();

    }
    @Override
    protected void init() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_white_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Needs mStoreExtra from getFromIntent; if the store were still null, getStore_id would
        // throw NullPointerException.
        lst_Tag = Rest.getTablesByStoreId(mStoreExtra.getStore_id());
        gv_pos = findViewById(R.id.gv_pos);
        tableAdapter = new TableAdapter(S2OTableListActivity.this, new TableAdapter.OnClickListener() {
            @Override
            public void onLongClick(View view, TagModel tag) {
                onLongClickCard(view,tag);
            }

            @Override
            public void onClick(View view,TagModel tag) {
                onLongClickCard(view,tag);
            }
        });

        gv_pos.setAdapter(tableAdapter);

        // This list, fetched for the same store id, is the one handed to the adapter for display.
        lst_Tag = Rest.getTablesByStoreId(mStoreExtra.getStore_id());
        tableAdapter.setTagList(lst_Tag);
    }

    @Override
    protected void setEvent() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turning dispatch off here pairs with enableDispatch in onResume, so tags reach this
        // screen only while it is in the foreground.
        if (nfcMger != null) {
            nfcMger.disableDispatch();
        }
    }

    @Override
    protected void getFromIntent(Intent intent) {
        mStoreExtra = new Store();
        // Only store_id, store_address and store_name are read; the keys match the extras
        // S2OActivity puts.
        mStoreExtra.setStore_id(getIntent().getStringExtra(IntentKey.STORE_ID));
        mStoreExtra.setStore_addr(getIntent().getStringExtra(IntentKey.STORE_ADDRESS));
        mStoreExtra.setStore_name(getIntent().getStringExtra(IntentKey.STORE_NAME));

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
    private void showReadGuide() {
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.coord_s2o_table_list), getText(R.string.txt_tag_to_read),
                5000);
        snackbar.setAction(getString(R.string.txt_dismiss), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("tag","onNewIntent");
        // The tag object is kept for writeTag. tag_ID, the hex form of the tag's identifier, is
        // what gets registered on the server and written onto the tag.
        mTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        String tag_ID = Utils.ByteArrayToHexString(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID));

        switch (innerAction) {
            case READ:
                nfcMger.readTagData(intent, new NFCManager.Callback<JSONObject>() {
                    @Override
                    public void json(JSONObject jsonObject) {
                        Log.e("read tag", jsonObject + " ");
                        try {
                            // Mirrors S2OActivity's read path: the platform name falls back to the
                            // raw tag_type, S2O tags show store and table ids, and others show
                            // their tag_id. A missing key yields the "Tag is incorrect!" alert.
                            IType type = PlatformSingletone.getInstance().getIType(jsonObject.getString("tag_type"));
                            String stringType = jsonObject.getString("tag_type");
                            if (type != null) {
                                stringType = type.tagTypeNAME();
                            }
                            if (jsonObject.getString("tag_type").equals(DefineTagType.S2O.name())) {
                                showAlertDialog(getString(R.string.tag_info_msg), "Platform: " + stringType + "\nStoreId: " + jsonObject.getString("store_id") + "\nTableId: " + jsonObject.getString("table_id"));
                            } else {
                                showAlertDialog(getString(R.string.tag_info_msg), "Platform: " + stringType + "\nTag ID: " + jsonObject.getString("tag_id"));
                            }
                        } catch (JSONException e) {
                            showAlertDialog(getString(R.string.tag_info_msg), "Tag is incorrect!");
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case WRITE:
                String resultCheckNFC[] = nfcMger.checkNFC();
                if (!resultCheckNFC[0].equals("1")) {
                    showLongSnackbar(findViewById(R.id.coord_s2o_table_list), resultCheckNFC[1]);
                    // NFC unavailable: keep the write dialog and mode as they are
                    break;
                } else {
                    Log.d("Nfc", "New intent");
                    Boolean check_post_tagid = true;
                    String error_message = "";
                    try {
                        // Request body for registering the tag: tagMasterId is the scanned tag's
                        // hex id, and store_id and storeTable say where it belongs. For example,
                        // table id 12 is sent as the string "12".
                        JSONObject jo = new JSONObject();
                        jo.accumulate("tagMasterId", tag_ID);
                        jo.accumulate("store_id", mStoreExtra.getStore_id());
                        jo.accumulate("memberStore", null);
                        jo.accumulate("storeTable", String.valueOf(selectedtag.getId()));

                        HttpAsyncTask http_add_Post_TagId = new HttpAsyncTask(true);
                        http_add_Post_TagId.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"https://tags.example:7443/dashboard/tag/add"}, new String[]{jo.toString()}, null);
                        // get() waits on the current thread until the task finishes, so the tag is
                        // only written after the server has answered.
                        JSONObject errorCheck_Post_tagId = (JSONObject) http_add_Post_TagId.get();
                        Log.e("result_Alex: ", jo.toString());
                        // Only a resultCode of "OK" lets the write go ahead; any other code keeps
                        // the server's errorMsg for the alert.
                        if (errorCheck_Post_tagId.getString("resultCode").equals("OK")) {
                            check_post_tagid = true;
                        } else {
                            check_post_tagid = false;
                            error_message = errorCheck_Post_tagId.getString("errorMsg");
                        }
                    } catch (Exception e) {
                        // Any failure in the block blocks the write and leaves error_message
                        // empty. This covers building the JSON, the request itself, or a response
                        // lacking resultCode.
                        check_post_tagid = false;
                        Log.e("ERROR_Alex", e.getMessage(), e);
                    }
                    if (check_post_tagid) {
                        try {
                            // Writes the tag id, table id, store id and the S2O type name. The
                            // result arrives as JSON whose boolean success decides which status
                            // dialog is shown.
                            nfcMger.writeTag(mTag, tag_ID, String.valueOf(selectedtag.getId()), mStoreExtra.getStore_id(),
                                    DefineTagType.S2O.name(),
                                    new NFCManager.Callback<JSONObject>() {
                                        @Override
                                        public void json(final JSONObject jsonObject) {
                                            Log.e("table writing tag", jsonObject.toString());
                                            Log.e("tableId", String.valueOf(selectedtag.getId()));
                                            boolean success = false;
                                            try {
                                                // A missing or non-boolean success value throws, so
                                                // the failure dialog becomes the outcome.
                                                if (jsonObject.getBoolean("success")) {
                                                    success = true;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            if (success) {
                                                showWriteStatusDialog(S2OTableListActivity.this, getString(R.string.txt_write_complete), true);
                                            } else {
                                                showWriteStatusDialog(S2OTableListActivity.this, getString(R.string.txt_write_fail), false);

                                            }

                                        }
                                    });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSONException thrown by writeTag itself is reported the same way
                            // as an unsuccessful write.
                            showWriteStatusDialog(this, getString(R.string.txt_write_fail), false);
                        }
                    } else {

                        // Reached when the server did not accept the tag. The alert shows its
                        // errorMsg, or an empty message after an exception.
                        showAlertDialog("Write tag is fail", error_message);

                    }

                }
                // Every path that got past the NFC check ends here: the dialog is closed and the
                // mode forced back to READ, so each write session handles one scanned tag.
                mCustomDialogClass.dismiss();
                innerAction = S2PWrtieTagActivity.InnerAction.READ;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same check as in S2OActivity: dispatch starts only when element 0 is "1"; otherwise
        // element 1 is shown in a snackbar.
        String resultCheckNFC[] = nfcMger.checkNFC();
        if (!resultCheckNFC[0].equals("1")) {
            showLongSnackbar(findViewById(R.id.coord_s2o_table_list), resultCheckNFC[1]);
        } else {
            nfcMger.enableDispatch();
        }
    }


}
