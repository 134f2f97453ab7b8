/*
 * Registers and writes NFC tags for a store chosen from a server-loaded list. The spinner decides
 * which store list displayListView fetches into storeList, which the TagAdapter shares; the write
 * button reads the selected store, optionally asks for a table and tag type in a dialog, then sets
 * lockTag and shows a waiting dialog. onResume enables foreground NFC dispatch for Ndef or
 * NdefFormatable tags. onNewIntent acts only while lockTag is set: it first posts the tag id,
 * store and table to the server and writes the tag through NFCManager only if the server answers
 * OK. The write button must therefore be pressed before the tag is tapped, and each arming covers
 * one tag.
 */
package com.brarodor.kopay.tagswriter.Activities;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarodor.kopay.tagswriter.CustomRadioText;
import com.brarodor.kopay.tagswriter.HttpAsyncTask;
import com.brarodor.kopay.tagswriter.Model.DefineTagType;
import com.brarodor.kopay.tagswriter.Model.Store;
import com.brarodor.kopay.tagswriter.NFC.NFCManager;
import com.brarodor.kopay.tagswriter.R;
import com.brarodor.kopay.tagswriter.TagAdapter;
import com.brarodor.kopay.tagswriter.TagModel;
import com.brarodor.kopay.tagswriter.TagType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**************************************Class purpose*****************************************/
/* Activity to write tag.
*
* ***************************************End**************************************************/

public class CoffeeTagActivity extends BaseActivity {

    /**
     * Root view used as the anchor for snackbars.
     */
    private View v_main;
    FloatingActionButton fab_write;
    private NFCManager nfcMger;
    private NdefMessage message = null;
    /**
     * Waiting dialog created by the write button and dismissed in onNewIntent; it exists there
     * because lockTag is only set right before it is created.
     */
    private ProgressDialog dialog;
    /**
     * Table id sent to the server and written to the tag; empty when no table was chosen or the
     * spinner is at position 1.
     */
    private String tableID_input;
    ListView lv;
    private TagAdapter adapter;
    /**
     * Store picked by the write button from the rows flagged as selected; displayListView resets
     * it to null whenever the list reloads.
     */
    Store storeSelected;
    /**
     * Armed by the write button and consumed by the first following onNewIntent; tags tapped while
     * it is false are ignored.
     */
    boolean lockTag = false;
    Spinner sp_type;
    /**
     * Spinner position: 0 loads child stores with their parent ids, any other value loads parent
     * stores, and 1 also skips the table dialog.
     */
    int typeSelect;
    ArrayList<Store> storeList = new ArrayList<Store>();
    /**
     * Filled by getTableByStoreId in the same order as the table names shown, so a spinner
     * position indexes straight into it.
     */
    List<TagModel> lst_Tag = new ArrayList<>();
    Tag currentTag;
    final Context context = this;
    String tableID = "";
    /**
     * A TagType key that onNewIntent uses as an index into DefineTagType.values(), so the TagType
     * constants must match DefineTagType ordinals.
     */
    int tagType = TagType.ORDER_TAG;

    /**
     * setContentView also runs init and setEvent through BaseActivity, before nfcMger is assigned
     * below; this works because the write button only uses nfcMger when clicked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_tag);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show menu icon
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        nfcMger = new NFCManager(this);
        v_main = findViewById(R.id.v_main);
        lv = findViewById(R.id.lv_stores);
        // tao doi tuong adapter
        adapter = new TagAdapter(storeList, this);
        // The adapter holds storeList itself, so displayListView refills that list in place and
        // notifies the adapter instead of replacing it.
        lv.setAdapter(adapter);

        // binding spinner
        sp_type = findViewById(R.id.spinner);
        // binding data of item for spinner
        ArrayAdapter<CharSequence> aa = ArrayAdapter.createFromResource(this, R.array.tagContentType, android.R.layout.simple_spinner_item);
        aa.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        sp_type.setAdapter(aa);
        // Starts in step with the displayListView(0) call at the end of onCreate.
        typeSelect = 0;
        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                typeSelect = position;
                displayListView(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // binding list view
        displayListView(0);
    }

    // Get list table store when tap tag to custom
    private List<String> getTableByStoreId(String store_id) {
        // Fetches the tables of one store, filling lst_Tag with TagModel rows and returning their
        // names in the same order.
        List<String> lst_result = new ArrayList<String>();
        // Cleared first so the indices of the returned names keep matching lst_Tag.
        lst_Tag.clear();
        try {
            HttpAsyncTask httpAsyncTask = new HttpAsyncTask(false);

            final String[] url = {"https://tags.example:7443/store/getStoreTableListWithStoreId"};
            final String[] key = {"store_id"};
            final String[] value = {store_id};
            // Three slots in the order URL, keys, values, the layout used for every HttpAsyncTask
            // call in this class.
            final String[][] params = {url, key, value};
            httpAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

            try {

                // get() waits for the request to finish, so both lists are complete when this
                // method returns.
                JSONObject result = (JSONObject) httpAsyncTask.get();
                JSONArray jarr = result.getJSONArray("tables");
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject obj = (JSONObject) jarr.get(i);
                    // The name is read in the constructor call before the row is added, so a
                    // failure stops before either list grows and the two lists stay the same
                    // length.
                    TagModel tmp = new TagModel(obj.getInt("id"), obj.getString("tableName"), obj.getString("storeId"));
                    lst_Tag.add(tmp);
                    lst_result.add(obj.getString("tableName"));
                }

            } catch (Exception e) {
                // Any request or parse failure is only logged; the caller gets the names gathered
                // so far, possibly none, which hides the table picker.
                Log.e("Loi me roi", e.getMessage(), e);
            }
        } catch (Exception e) {
            Log.e("Loi me roi", e.getMessage(), e);
        }
        return lst_result;
    }

    /**
     * Reloads storeList from the server for the given spinner position and clears storeSelected so
     * a store from the old list cannot be written.
     */
    private void displayListView(int position) {
        // them du lieu cho list view
        try {
            storeList.clear();
            storeSelected = null;
            HttpAsyncTask httpAsyncTask = new HttpAsyncTask(false);

            if (position == 0) {
                final String[] url = {"https://tags.example:7443/dashboard/store/getStoreChildAll"};
                // Null key and value slots: the request carries no parameters.
                final String[][] params = {url, null, null};
                httpAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                try {

                    JSONArray result = (JSONArray) httpAsyncTask.get();
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject obj = (JSONObject) result.get(i);
                        Store store = new Store(obj.getString("store_id"), obj.getString("store_name"), obj.getString("store_addr"), false, obj.getString("parent_store_id"));
                        storeList.add(store);
                    }
                } catch (Exception e) {

                    // A failed or unreadable response shows a non-cancelable dialog whose only
                    // button finishes the activity.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle(R.string.txt_warning);
                    alertDialogBuilder
                            .setMessage(R.string.error_noconnection)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.txt_dismiss), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            } else {
                storeList.clear();
                storeSelected = null;
                // load lai cac store cha
                final String[] url = {"https://tags.example:7443/store/getStoreParent"};
                final String[][] params = {url, null, null};
                httpAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

                try {

                    JSONObject parentStore = (JSONObject) httpAsyncTask.get();
                    JSONArray arrayStore = parentStore.getJSONArray("parentStore");
                    for (int i = 0; i < arrayStore.length(); i++) {
                        JSONObject obj = (JSONObject) arrayStore.get(i);
                        // Parent stores are built without a parent id.
                        Store store = new Store(obj.getString("store_id"), obj.getString("store_name"), obj.getString("store_addr"), false);
                        storeList.add(store);
                    }
                } catch (Exception e) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("Notice");

                    alertDialogBuilder
                            .setMessage("Not connection")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                    dialog.cancel();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                }
            }
        } catch (Exception e) {
            Log.e("ERROR_Writer", e.getMessage(), e);
        }
        // Runs after success and after failure, so an empty or partly filled list is still
        // redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-checks NFC on every resume; dispatch is enabled only when verifyNFC throws neither
     * exception.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            nfcMger.verifyNFC();
            Intent nfcIntent = new Intent(this, getClass());
            // SINGLE_TOP delivers tag intents to onNewIntent of this running instance instead of
            // starting a new one.
            nfcIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, nfcIntent, 0);
            IntentFilter[] intentFiltersArray = new IntentFilter[]{};
            // A tag must have every technology in one inner array, and any single inner array is
            // enough, so tags exposing either Ndef or NdefFormatable are dispatched.
            String[][] techList = new String[][]{
                    new String[]{Ndef.class.getName()},
                    new String[]{NdefFormatable.class.getName()}
            };
            NfcAdapter nfcAdpt = NfcAdapter.getDefaultAdapter(this);
            nfcAdpt.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techList);
        } catch (NFCManager.NFCNotSupported nfcnsEx) {
            Snackbar.make(findViewById(R.id.v_main), R.string.nfc_not_support, Snackbar.LENGTH_LONG).show();
        } catch (NFCManager.NFCNotEnabled nfcnsEx) {
            // NFC is present but off: the snackbar action opens the system NFC settings screen.
            final Snackbar snackbar = Snackbar.make(findViewById(R.id.v_main), R.string.nfc_unenable, Snackbar.LENGTH_LONG);
            snackbar.setAction(getString(R.string.nfc_setting), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                    Intent nfc_setting = new Intent(Settings.ACTION_NFC_SETTINGS);
                    startActivity(nfc_setting);
                }
            });
            snackbar.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        nfcMger.disableDispatch();
    }

    @Override
    public void onNewIntent(Intent intent) {

        // Only a tag tapped after the write button is registered and written, once.
        if (!lockTag)
            return;
        // Disarmed before any work, so each press of the write button covers one tag even when
        // registration or writing fails.
        lockTag = false;
        Log.d("Nfc", "New intent");
        currentTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // Hex form of the tag's id bytes, sent as tagMasterId and written to the tag.
        String tag_ID = ByteArrayToHexString(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID));
        Boolean check = true;
        String error_message = "";
        try {
            JSONObject tmp = new JSONObject();
            tmp.accumulate("tagMasterId", tag_ID);
            // storeSelected is non-null here because lockTag is only set in branches that checked
            // it.
            tmp.accumulate("store_id", storeSelected.getStore_id());
            tmp.accumulate("memberStore", null);
            tmp.accumulate("storeTable", tableID_input);
            HttpAsyncTask httpAsyncTask = new HttpAsyncTask(true);

            final String[] url = {"https://tags.example:7443/dashboard/tag/add"};
            // The key slot carries the JSON body and the value slot is null.
            final String[] key = {tmp.toString()};
            final String[][] params = {url, key, null};
            httpAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

            // Any exception, including a missing or wrongly typed response, ends in check = false
            // with the no-connection message.
            JSONObject resultCheck = (JSONObject) httpAsyncTask.get();

            Log.e("result_Writer: ", tmp.toString());
            // Only a resultCode of exactly OK counts as accepted; otherwise the server's errorMsg
            // is shown in a snackbar.
            if (resultCheck.getString("resultCode").equals("OK")) {
                check = true;
            } else {
                check = false;
                error_message = resultCheck.getString("errorMsg");
            }
        } catch (Exception e) {
            check = false;
            error_message = getString(R.string.error_noconnection);
            Log.e("ERROR_Writer", e.getMessage(), e);
        }

        try {
            if (check) {
                // The tag is written only after the server accepted it, with tagType indexing
                // DefineTagType; the callback's success flag picks the complete or fail dialog,
                // and a missing flag also counts as failure.
                nfcMger.writeTag(currentTag, tag_ID, tableID_input, storeSelected.getStore_id(), DefineTagType.values()[tagType].name(), new NFCManager.Callback<JSONObject>() {
                    @Override
                    public void json(JSONObject object) {
                        try {
                            if (object.getBoolean("success")) {
                                showWriteStatusDialog(CoffeeTagActivity.this, getString(R.string.txt_write_complete), true);

                            } else {
                                showWriteStatusDialog(CoffeeTagActivity.this, getString(R.string.txt_write_fail), false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showWriteStatusDialog(CoffeeTagActivity.this, getString(R.string.txt_write_fail), false);
                        }
                    }
                });
                dialog.dismiss();

                // Set data default for adapter
                for (int i = 0; i < storeList.size(); i++) {
                    // Unchecks every row and rebuilds the adapter for the next write;
                    // storeSelected itself is not cleared, so it keeps the last store until the
                    // list reloads or another row is found selected.
                    storeList.get(i).setSelected(false);
                }
                lv = findViewById(R.id.lv_stores);
                adapter = new TagAdapter(storeList, this);
                lv.setAdapter(adapter);
            } else {
                Snackbar.make(v_main, error_message, Snackbar.LENGTH_LONG).show();
                dialog.dismiss();
            }
        } catch (Exception e) {
            Snackbar.make(v_main, "Write tag error. Try aggain!", Snackbar.LENGTH_LONG).show();
            Log.e("CoffeeTagActivity", "onNewIntent: error drive tag", e);
        }
    }

    // thiet lap ham chuyen ve chuoi
    private String ByteArrayToHexString(byte[] inarray) {
        // Turns each byte into two uppercase hex digits, high nibble first, with & 0xff removing
        // sign extension. Example: 0x4A gives in = 74, 74 >> 4 = 4 and 74 & 0x0f = 10, so "4A";
        // byte -1 gives 255 and "FF"; an empty array gives an empty string.
        int i, j, in;
        String[] hex = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        String out = "";

        for (j = 0; j < inarray.length; ++j) {
            in = inarray[j] & 0xff;
            i = (in >> 4) & 0x0f;
            out += hex[i];
            i = in & 0x0f;
            out += hex[i];
        }
        return out;
    }

    /**
     * Called by BaseActivity.setContentView before setEvent, so the button exists when its
     * listener is attached.
     */
    @Override
    protected void init() {
        fab_write = findViewById(R.id.fab_write);
    }

    @Override
    protected void setEvent() {
        // The write button arms a tag write: it checks NFC, picks the store, and either opens the
        // table and type dialog or arms at once.
        fab_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On any NFC problem the handler returns before arming, so no tag is accepted
                // until NFC works.
                try {
                    //Verify again event new card
                    nfcMger.verifyNFC();
                } catch (NFCManager.NFCNotSupported nfcnsEx) {
                    Snackbar.make(findViewById(R.id.v_main), R.string.nfc_not_support, Snackbar.LENGTH_LONG).show();
                    return;
                } catch (NFCManager.NFCNotEnabled nfcnsEx) {
                    // tao hanh dong cho snackbar
                    final Snackbar snackbar = Snackbar.make(findViewById(R.id.v_main), R.string.nfc_unenable, Snackbar.LENGTH_LONG);
                    // event cho snackbar
                    snackbar.setAction(getString(R.string.nfc_setting), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();
                            Intent nfc_setting = new Intent(Settings.ACTION_NFC_SETTINGS);
                            startActivity(nfc_setting);
                        }
                    });
                    snackbar.show();

                    return;
                }
                // The radio group starts at Order (0), the first DefineTagType, for each new tag.
                tagType = TagType.ORDER_TAG;
                // Scans all rows; if several are flagged the last one wins, and when none is
                // flagged storeSelected keeps its earlier value. Indices line up because the
                // adapter was built from storeList.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i) != null) {
                        if (storeList.get(i).isSelected()) {
                            storeSelected = storeList.get(i);
                        }
                    }
                }


                // Any position other than 1 asks for a table and tag type; position 1 arms at once
                // with no table and the order type set above.
                if (typeSelect != 1) {
                    if (storeSelected != null) {
                        final Dialog cusDialog = new Dialog(context, R.style.Theme_AppCompat_Light_Dialog);

                        cusDialog.setContentView(R.layout.dialog_tableid);
                        TextView tv_tableid = cusDialog.findViewById(R.id.tv_title);
                        tv_tableid.setText(R.string.choose_table);
                        final Spinner spn = cusDialog.findViewById(R.id.spinner_tbid);

                        // Loads tables synchronously; an empty result hides the picker, leaving
                        // the spinner with no selection.
                        List<String> lst = getTableByStoreId(storeSelected.getStore_id());
                        if (lst.size() == 0) {
                            TextView titleTableStore = cusDialog.findViewById(R.id.titleTableStore);
                            titleTableStore.setVisibility(View.GONE);
                            spn.setVisibility(View.GONE);
                        } else {
                            TextView titleTableStore = cusDialog.findViewById(R.id.titleTableStore);
                            titleTableStore.setVisibility(View.VISIBLE);
                            spn.setVisibility(View.VISIBLE);
                        }

                        ArrayAdapter<String> aa = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, lst);
                        aa.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                        spn.setAdapter(aa);

                        Button cusDialogBtn = cusDialog.findViewById(R.id.buttonDialogOK);

                        cusDialogBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty spinner reports -1 (AdapterView.INVALID_POSITION),
                                // giving an empty table id; otherwise the position indexes
                                // lst_Tag, so position 2 sends lst_Tag.get(2).getId().
                                int selectView = spn.getSelectedItemPosition();
                                if (selectView < 0) {
                                    tableID = "";
                                } else {
                                    tableID = String.valueOf(lst_Tag.get(spn.getSelectedItemPosition()).getId());
                                }
                                cusDialog.dismiss();
                                // Arming happens only here, so closing the dialog any other way
                                // leaves lockTag false and no tag is written.
                                tableID_input = tableID;
                                // lovk tag khi ket qua tu server tra ve
                                lockTag = true;
                                dialog = new ProgressDialog(CoffeeTagActivity.this);
                                dialog.setMessage("Tag NFC Tag please");
                                dialog.show();
                            }
                        });
                        cusDialog.show();

                        CustomRadioText customRadioText = cusDialog.findViewById(R.id.typeTag);
                        HashMap<Integer, String> lists = new HashMap<Integer, String>();
                        lists.put(TagType.ORDER_TAG, "Order");
                        lists.put(TagType.PAYMENT_TAG, "Payment");
                        lists.put(TagType.BOTH, "Both");
                        customRadioText.setListItems(lists);
                        // Starts checked on ORDER_TAG, matching the reset of tagType at the start
                        // of this click.
                        customRadioText.updateRefreshUI(TagType.ORDER_TAG);

                        customRadioText.setOnClickItem(new CustomRadioText.OnItemCheckedListener() {
                            @Override
                            public void onCheckedItem(Integer key, String value) {
                                // The checked key becomes tagType, later used as the DefineTagType
                                // index.
                                tagType = key;
                            }
                        });

                        // getWindow can return null, so the width from the dimension resource is
                        // applied only when a window exists.
                        Window window = cusDialog.getWindow();
                        if (window != null) {
                            WindowManager.LayoutParams params = window.getAttributes();
                            params.width = (int) (getResources().getDimension(R.dimen.width_dialog_permit_300));
                            window.setAttributes(params);
                        }
                    } else {
                        Snackbar.make(findViewById(R.id.v_main), R.string.no_choose_store, Snackbar.LENGTH_LONG).show();
                    }
                } else if (storeSelected != null) {
                    // No table on this path; the tag is registered and written with an empty table
                    // id.
                    tableID_input = "";
                    lockTag = true;
                    dialog = new ProgressDialog(CoffeeTagActivity.this);
                    dialog.setMessage(getResources().getString(R.string.txt_approach_tag));
                    dialog.show();
                } else {
                    Snackbar.make(findViewById(R.id.v_main), R.string.no_choose_store, Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Required by BaseActivity, which calls it before init; this screen reads nothing from its
     * Intent.
     */
    @Override
    protected void getFromIntent(Intent mIntent) {

    }
}
