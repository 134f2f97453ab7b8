/*
 * Drives one screen that either shows what an NFC tag or a POS record holds, or registers a new
 * POS and writes its data to a tag. getFromIntent picks the mode from the ACTION_KEY extra and
 * fills the working strings, init and ModeSetting lay out the screen for that mode, and
 * onNewIntent handles each tag tap according to innerAction. In write mode the user picks a
 * platform, which generates a POS id, types a POS name, confirms in a dialog, then taps a tag: the
 * POS is inserted through Rest first and only an OK result leads to the tag write. The working
 * strings and tag_data are shared by every callback and are read again by updateReadUI and
 * updateWriteUI.
 */
package com.brarodor.kopay.tagswriter.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarodor.kopay.tagswriter.CustomizeUI.Dialog.CustomeDialogWNo;
import com.brarodor.kopay.tagswriter.CustomizeUI.Dialog.WriteStatusDialog;
import com.brarodor.kopay.tagswriter.Factory.AreaSingletone;
import com.brarodor.kopay.tagswriter.Factory.PlatformSingletone;
import com.brarodor.kopay.tagswriter.Model.DefineTagType;
import com.brarodor.kopay.tagswriter.Model.Platform;
import com.brarodor.kopay.tagswriter.Model.Pos;
import com.brarodor.kopay.tagswriter.Model.Response;
import com.brarodor.kopay.tagswriter.MyLog;
import com.brarodor.kopay.tagswriter.NFC.NFCManager;
import com.brarodor.kopay.tagswriter.NFC.TagData.Platform.IType;
import com.brarodor.kopay.tagswriter.NFC.TagData.Platform.S2OrderPlayform;
import com.brarodor.kopay.tagswriter.NFC.TagData.Platform.S2PayPlatform;
import com.brarodor.kopay.tagswriter.NFC.TagData.S2PayData;
import com.brarodor.kopay.tagswriter.R;
import com.brarodor.kopay.tagswriter.Service.Rest;
import com.brarodor.kopay.tagswriter.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose NFC handling and view state are driven by two switches: the ActivityAction
 * received at start and the InnerAction that changes as the user moves through a write.
 */
public class S2PWrtieTagActivity extends BaseActivity implements View.OnClickListener {

    /**
     * What the next tag tap does in onNewIntent: NOTHING ignores it, READ parses the tag and shows
     * it, WRITE inserts the POS and writes tag_data to the tag.
     */
    public enum InnerAction {
        NOTHING, READ, WRITE,
    }

    /**
     * Created in onCreate and used for reading, writing, dispatch control and POS id generation,
     * so every later lifecycle method relies on it being non-null.
     */
    NFCManager nfcMger;
    ActivityAction activityAction;

    //View view
    FloatingActionButton fab_write;
    Toolbar toolbar;
    TextView tv_tagid, tv_posID, tv_posname, tv_write_posID, tv_service, tv_write_service, tv_country, tv_write_country;
    LinearLayout ln_newdata, ln_detail;
    CardView cv_country, cv_service, cv_posid, cv_posname;
    EditText edt_posname;

    //Working variable
    String pos_id = "", country_code = "", tag_id = "", platform_id = "", store_id = "";
    private String pos_name = "", service_name = "", country_name = "";
    /**
     * Data that will be written to the tag; it is filled piece by piece from the intent, the
     * platform menu and the name field, and is replaced whenever the confirm dialog closes by a
     * fresh S2PayData that keeps only store, country and name.
     */
    S2PayData tag_data = new S2PayData();
    /**
     * Starts as READ, so in write mode a tag tapped before the write button is pressed is only
     * read; getFromIntent switches both read modes to NOTHING.
     */
    InnerAction innerAction = InnerAction.READ;
    /**
     * Captured from each incoming intent before the mode switch, so the WRITE branch can hand this
     * exact tag to writeTag once the server answers.
     */
    Tag currentTag;
    IType tagType;
    /**
     * Kept as a field so the write callback can dismiss the confirmation dialog once the tag write
     * reports back.
     */
    CustomeDialogWNo mCustomDialogClass;

    /**
     * The NFC manager is built before the layout is set, so it already exists by the time the init
     * and intent handling steps run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nfcMger = new NFCManager(this);
        setContentView(R.layout.activity_s2pay_tag);
    }

    @Override
    protected void init() {
        toolbar = findViewById(R.id.toolbar_s2pay);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_white_24dp);
        toolbar.setNavigationOnClickListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        edt_posname = findViewById(R.id.edt_newposName_s2pay);
        // Mirrors every keystroke into tag_data, so the name checked by the write button and
        // written to the tag is always the field's current text.
        edt_posname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tag_data.setPos_name(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_tagid = findViewById(R.id.tv_serial_s2pay);
        tv_posID = findViewById(R.id.tv_posID_s2pay);
        tv_posname = findViewById(R.id.tv_posname_s2pay);

        tv_write_posID = findViewById(R.id.tv_newposID_s2pay);
        tv_service = findViewById(R.id.tv_service_s2pay);
        tv_write_service = findViewById(R.id.tv_newservice_s2pay);
        tv_write_service.setOnClickListener(this);

        tv_country = findViewById(R.id.tv_countrycode_s2pay);
        tv_write_country = findViewById(R.id.tv_newcntrycode_s2pay);
        tv_write_country.setOnClickListener(this);

        fab_write = findViewById(R.id.fab_write_s2pay);
        fab_write.setOnClickListener(this);

        cv_posname = findViewById(R.id.cv_posname);
        cv_service = findViewById(R.id.cv_service);
        cv_posid = findViewById(R.id.cv_posid);
        cv_country = findViewById(R.id.cv_country);

        ln_newdata = findViewById(R.id.ln_newdata);
        ln_detail = findViewById(R.id.ln_detail);
        // ModeSetting switches on activityAction, so getFromIntent must already have set it; a
        // null enum in that switch throws NullPointerException.
        ModeSetting();
    }

    @Override
    protected void setEvent() {

    }

    /**
     * Reads the launch extras, then prepares data per mode: READ_TAG parses the tag in the
     * launching intent, READ_POS derives the platform from the POS id, WRITE_NEW seeds tag_data.
     */
    @Override
    protected void getFromIntent(Intent intent) {
        activityAction = (ActivityAction) intent.getSerializableExtra(ActivityAction.ACTION_KEY);
        store_id = intent.getStringExtra(IntentKey.STORE_ID);
        country_code = intent.getStringExtra(IntentKey.COUNTRY_CODE);
        pos_name = intent.getStringExtra(IntentKey.POS_NAME);
        pos_id = intent.getStringExtra(IntentKey.POS_ID);
        tag_id = intent.getStringExtra(IntentKey.TAG_ID);
        switch (activityAction) {
            case READ_TAG:
                innerAction = InnerAction.NOTHING;
                // Reads from getIntent(), the intent that started the activity, not the argument
                // passed in.
                nfcMger.readTagData(getIntent(), new NFCManager.Callback<JSONObject>() {
                    @Override
                    public void json(JSONObject object) throws JSONException {

                        tag_id = object.getString("tag_id");
                        Log.e("posname", "" + object.getString("tag_type").equals(DefineTagType.S2P.name()));
                        // Only tags whose tag_type equals the S2P name trigger a server lookup of
                        // the POS name; any other type is shown right away with no POS details.
                        if (object.getString("tag_type").equals(DefineTagType.S2P.name())) {
                            try {
                                if (!object.isNull("pos_id")) {
                                    pos_id = object.getString("pos_id");
                                }
                                // Posting to the main looper puts the Rest call, and the UI update
                                // in its callback, on the UI thread whatever thread the tag
                                // callback ran on.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Rest.getPosDetail(pos_id, new Rest.Callback<Pos>() {
                                            @Override
                                            public void onResult(Pos result) {
                                                pos_name = result.getPos_name();
                                                Log.e("posname", "" + pos_name);
                                                Log.e(getClass().getName(), object.toString());
                                                try {
                                                    tag_id = object.getString("tag_id");
                                                    if (!object.isNull("tag_type")) {
                                                        String data = object.getString("tag_type");

                                                        // Here platform_id keeps the raw tag_type string,
                                                        // whereas the READ branch of onNewIntent maps
                                                        // tag_type to a platform id through the platform
                                                        // classes.
                                                        platform_id = data;

                                                        MyLog.d("platform_id: " + platform_id);
                                                    }
                                                    if (!object.isNull("country_code")) {
                                                        country_code = object.getString("country_code");
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                updateReadUI();
                                            }

                                            @Override
                                            public void onFailure(String mess) {
                                                showToast(mess);
                                                updateReadUI();
                                            }
                                        });
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (NullPointerException mess) {
                                mess.printStackTrace();
                            }


                        } else {
                            // The non-S2P path also stores the raw tag_type as platform_id before
                            // refreshing the screen.
                            platform_id = object.getString("tag_type");

                            tag_id = object.getString("tag_id");
                            updateReadUI();
                        }
                    }
                });
                break;
            case READ_POS:
                innerAction = InnerAction.NOTHING;

                // The platform id is taken to be the first three characters of the POS id, e.g.
                // "ABC123" gives "ABC"; a non-empty id shorter than three characters makes charAt
                // throw StringIndexOutOfBoundsException.
                if (pos_id != null && pos_id.length() > 0)
                    platform_id = Character.toString(pos_id.charAt(0)) + Character.toString(pos_id.charAt(1)) + Character.toString(pos_id.charAt(2));

                break;
            case WRITE_NEW:
                /**
                 *  Insert data to tag_data class
                 */
                tag_data.setCountry_code(country_code);
                // Country and store come from the caller and stay in tag_data for both the
                // insertPos request and the tag write; POS id, name and tag type are added later
                // by the user.
                tag_data.setStore_id(store_id);
                break;
            default:
                break;
        }
    }

    /**
     * Turns the stored ids into display names through the platform and area singletons, skipping
     * each lookup while its id is still empty, so the names keep their last values until an id is
     * set.
     */
    private void handlingData() {
        if (platform_id.length() > 0)
            service_name = PlatformSingletone.getInstance().getPlatform(platform_id).getService_name();
        if (country_code.length() > 0)
            country_name = AreaSingletone.getInstance().getArea(country_code).getArea_name();
    }

    /**
     * Read modes hide the write button and the new-data panel; write mode shows the button and
     * hides the detail panel.
     */
    private void ModeSetting() {
        switch (activityAction) {
            case READ_TAG:
                getSupportActionBar().setTitle(R.string.pos_detail);
                fab_write.setVisibility(View.GONE);
                ln_newdata.setVisibility(View.GONE);
                updateReadUI();
                break;


            case READ_POS:
                getSupportActionBar().setTitle(R.string.pos_detail);
                fab_write.setVisibility(View.GONE);
                ln_newdata.setVisibility(View.GONE);
                updateReadUI();

                break;

            case WRITE_NEW:
                fab_write.setVisibility(View.VISIBLE);
                ln_detail.setVisibility(View.GONE);
                updateWriteUI();
                break;
            default:
                break;
        }
    }

    /**
     * Handles each tag tap, which reaches the activity through the dispatch enabled in onResume.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        currentTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        MyLog.i("onNewIntent: onNewIntent");
        switch (innerAction) {
            case READ:
                nfcMger.readTagData(intent, new NFCManager.Callback<JSONObject>() {
                    @Override
                    public void json(JSONObject object) {
                        try {
                            if (!object.isNull("pos_id")) {
                                pos_id = object.getString("pos_id");
                            }
                            tag_id = object.getString("tag_id");
                            if (!object.isNull("tag_type")) {
                                String data = object.getString("tag_type");
                                // The tag's type string is compared with each platform's
                                // tagTypeDATA and replaced by the matching tagTypeID; an unknown
                                // type leaves platform_id empty, so no service name is looked up
                                // or shown.
                                if (data.equals(new S2PayPlatform().tagTypeDATA())) {
                                    platform_id = new S2PayPlatform().tagTypeID();
                                } else if (data.equals(new S2OrderPlayform().tagTypeDATA())) {
                                    platform_id = new S2OrderPlayform().tagTypeID();
                                } else platform_id = "";

                                MyLog.d("platform_id: " + platform_id);
                            }
                            if (!object.isNull("country_code")) {
                                country_code = object.getString("country_code");
                            }
                            updateReadUI();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException mess) {
                            mess.printStackTrace();
                        }

                    }
                });

                break;
            case WRITE:
                // The tag's serial comes from the raw id bytes in the intent, turned into hex, and
                // is stored in tag_data so the server record and the tag carry the same serial.
                tag_id = Utils.ByteArrayToHexString(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID));
                tag_data.setTag_id(tag_id);
                MyLog.d(this.getClass().getSimpleName() + " tag_id: " + tag_id);
                // The POS record is sent to the server before anything touches the tag, so a
                // failed request leaves the tag unwritten.
                Rest.insertPos(new Pos(tag_data.getPos_id(), tag_data.getTag_id(), tag_data.getPos_name(), "", "", tag_data.getStore_id()), S2PWrtieTagActivity.this, new Rest.Callback<Response>() {
                    @Override
                    public void onResult(Response result) {
                        try {
                            // Only a result code of exactly "OK" starts the tag write; writeTag
                            // reports through a JSON object with a "success" flag.
                            if (result.getResultCode().equals("OK")) {
                                //Rest request success
                                //Write Tag
                                nfcMger.writeTag(currentTag, tag_data, new NFCManager.Callback<JSONObject>() {
                                    @Override
                                    public void json(JSONObject object) {
                                        // Dismissing the confirm dialog also runs its dismiss
                                        // listener, which sets innerAction back to READ and
                                        // replaces tag_data, so later taps are only read.
                                        if (mCustomDialogClass != null)
                                            mCustomDialogClass.dismiss();
                                        try {
                                            // The status dialog receives the same success flag,
                                            // and that flag later decides the activity result.
                                            if (object.getBoolean("success")) {
                                                //Write successful
                                                showWriteStatusDialog(getString(R.string.txt_write_complete), object.getBoolean("success"));
                                            } else
                                                //write tag fail
                                                showWriteStatusDialog(getString(R.string.txt_write_fail), object.getBoolean("success"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            //write tag  fail
                                            showWriteStatusDialog(getString(R.string.txt_write_fail), false);
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            //Rest request fail
                            closeProgressDialog();
                            // Reached when checking the result throws, for example on a null
                            // result code; the same failure dialog is shown as for a failed
                            // request.
                            showWriteStatusDialog(getString(R.string.txt_write_fail), false);
                        }
                    }

                    @Override
                    public void onFailure(String mess) {
                        //Rest request fail
                        closeProgressDialog();
                        // A failed insert never reaches the tag write, so the tag keeps its old
                        // content.
                        showWriteStatusDialog(getString(R.string.txt_write_fail), false);
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Shows the outcome; when the user closes it, a success sets RESULT_OK and anything else
     * RESULT_CANCELED, then onBackPressed leaves the screen so the caller receives that result.
     */
    private void showWriteStatusDialog(String mess, Boolean status) {
        WriteStatusDialog.getInstance(this).setMessage(mess).setStatus(status).setDismissListener(new WriteStatusDialog.DismissListener() {
            @Override
            public void onDismiss(boolean status) {
                if (status)
                    setResult(RESULT_OK);
                else setResult(RESULT_CANCELED);
                onBackPressed();
            }
        }).show(getSupportFragmentManager(), "complete_dialog");
    }

    /**
     * Clears the write form and working ids back to their hints and starts a new S2PayData, so the
     * next write begins with no platform, POS id or name.
     */
    private void resetWriteUI() {
        tag_data = new S2PayData();
        edt_posname.setText("");
        tv_write_service.setText(getString(R.string.hint_choose_platform));
        tv_write_posID.setText(getString(R.string.hint_posid_auto_generate));
        pos_id = "";
        service_name = "";
    }

    /**
     * Looks the views up again instead of relying on the fields set in init, so it does not depend
     * on init having run first.
     */
    private void updateReadUI() {
        handlingData();
        tv_tagid = findViewById(R.id.tv_serial_s2pay);
        tv_service = findViewById(R.id.tv_service_s2pay);
        tv_posID = findViewById(R.id.tv_posID_s2pay);
        tv_posname = findViewById(R.id.tv_posname_s2pay);
        tv_country = findViewById(R.id.tv_countrycode_s2pay);
        tv_tagid.setText("" + tag_id);
        // The service text comes from the platform's IType name, not from service_name; with no
        // IType for platform_id the previous text stays.
        IType type = PlatformSingletone.getInstance().getIType(platform_id);
        if (type != null) tv_service.setText(type.tagTypeNAME());
        Log.e("posname 2", "" + pos_name);
        tv_posname.setText(pos_name == null ? "" : pos_name);
        tv_country.setText(country_name == null ? "" : country_name);
        tv_posID.setText(pos_id == null ? "" : pos_id);
    }

    /**
     * Service and POS id are shown only once a platform is chosen, since the POS id is generated
     * from it; the country name is always shown.
     */
    private void updateWriteUI() {
        handlingData();
        if (!platform_id.equals("")) {
            tv_write_service.setText(service_name);
            tv_write_posID.setText(pos_id);
        }
        tv_write_country.setText(country_name);
    }

    /**
     * Handles back navigation, the write button and the service chooser.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_s2pay:
                onBackPressed();
                break;
            case R.id.fab_write_s2pay:
                try {
                    // NFC is checked before any data check, so an unsupported or disabled adapter
                    // stops the write with a snackbar, the latter offering a jump to system NFC
                    // settings.
                    nfcMger.verifyNFC();
                } catch (NFCManager.NFCNotSupported supported) {
                    Snackbar.make(findViewById(R.id.cord_main_s2pay), R.string.nfc_not_support, Snackbar.LENGTH_LONG).show();
                    break;
                } catch (NFCManager.NFCNotEnabled enabled) {
                    final Snackbar snackbar = Snackbar.make(findViewById(R.id.cord_main_s2pay), R.string.nfc_unenable, Snackbar.LENGTH_LONG);
                    snackbar.setAction(getString(R.string.nfc_setting), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();
                            Intent nfc_setting = new Intent(Settings.ACTION_NFC_SETTINGS);
                            startActivity(nfc_setting);
                        }
                    });
                    snackbar.show();
                    break;
                }
                //Check data
                if (tag_data.getPos_id() != null && !tag_data.getPos_id().equals("")) {
                    //Pos name must be filled in before writing
                    if (tag_data.getPos_name().equals("")) {
                        showAlertDialog("", getString(R.string.please_insert_posname), true, true, "", null, getString(R.string.txt_dismiss), null, null);
                        break;
                    }
                    // From here the next tag tap inserts and writes instead of reading; the guard
                    // above needs a POS id, which exists only after a platform was picked, and a
                    // non-empty name.
                    innerAction = InnerAction.WRITE;
                    // This Pos only feeds the confirm dialog; the record actually inserted is
                    // built from tag_data in onNewIntent.
                    Pos pos = new Pos();
                    pos.setPos_id(pos_id);
                    pos.setPos_name("" + edt_posname.getText());
                    pos.setTag_id(tag_id);
                    pos.setStore_id(store_id);
                    // The tag has to be tapped while this dialog is open, because closing it
                    // switches back to READ and drops the chosen platform and POS id from tag_data;
                    // store, country and name stay.
                    mCustomDialogClass = new CustomeDialogWNo(S2PWrtieTagActivity.this, pos, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            innerAction = InnerAction.READ;
                            tag_data = new S2PayData();
                            tag_data.setStore_id(store_id);
                            tag_data.setCountry_code(country_code);
                            tag_data.setPos_name("" + edt_posname.getText());
                        }
                    });
                    mCustomDialogClass.show();

                } else
                    //No platform chosen yet
                    showAlertDialog("", getString(R.string.txt_choosePlatform), true, true, "", null, getString(R.string.txt_dismiss), null, null);
                break;
            case R.id.tv_newservice_s2pay:
                showServicePopupMenu();
                break;
            default:
                break;
        }
    }

    //event onclick menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home also goes back; the call then falls through to the superclass as well.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Dispatch is turned off while paused and on again in onResume, so tags reach onNewIntent
        // only while the screen is in front.
        super.onPause();
        nfcMger.disableDispatch();
    }

    @Override
    protected void onResume() {
        // If verification throws, dispatch stays disabled; only write mode tells the user why,
        // while read modes show nothing.
        super.onResume();
        try {
            nfcMger.verifyNFC();
            nfcMger.enableDispatch();
        } catch (NFCManager.NFCNotSupported supported) {
            if (activityAction.equals(ActivityAction.WRITE_NEW)) {
                Snackbar.make(findViewById(R.id.cord_main_s2pay), R.string.nfc_not_support, Snackbar.LENGTH_LONG).show();
            }
        } catch (NFCManager.NFCNotEnabled enabled) {
            if (activityAction.equals(ActivityAction.WRITE_NEW)) {
                final Snackbar snackbar = Snackbar.make(findViewById(R.id.cord_main_s2pay), R.string.nfc_unenable, Snackbar.LENGTH_LONG);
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
    }

    /**
     * Lists every platform from the singleton and uses its list position as both the menu item id
     * and its sort order, e.g. the third platform gets id 2.
     */
    private void showServicePopupMenu() {
        PopupMenu popupMenu = new PopupMenu(this, findViewById(R.id.tv_newservice_s2pay), Gravity.TOP | Gravity.START);
        final ArrayList<Platform> platforms = PlatformSingletone.getInstance().getPlatforms();
        for (Platform item : platforms) {
            // indexOf finds the first equal element, so two platforms that compare equal would
            // share one id.
            popupMenu.getMenu().add(Menu.NONE, platforms.indexOf(item), platforms.indexOf(item), item.getService_name());
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The item id maps back to its list position to recover the chosen platform's
                // service id.
                platform_id = platforms.get(item.getItemId()).getService_id();
                // A new POS id is generated for the chosen platform and stored in both the field
                // and tag_data, since the write button checks tag_data's id and the dialog reads
                // the field.
                pos_id = nfcMger.generatePOSID(platform_id);
                updateWriteUI();
                tag_data.setPos_id(pos_id);
                // The tag type is set only when the platform has an IType; otherwise tag_data
                // keeps its previous type.
                if (PlatformSingletone.getInstance().getIType(platform_id) != null)
                    tag_data.setTagType(PlatformSingletone.getInstance().getIType(platform_id));
                return true;
            }
        });
        popupMenu.show();
    }
}
