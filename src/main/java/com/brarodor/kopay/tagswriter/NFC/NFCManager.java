/*
 * Wraps the NFC adapter for one Activity: it checks that NFC exists and is on, routes discovered
 * tags to that Activity, writes NDEF messages, makes tags read-only, and reads a tag's id and
 * payload into JSON. verifyNFC or the two-argument constructor must supply the adapter before
 * enableDispatch runs. Results go to a Callback, not return values. createExternalMessage and
 * readTagData share one '@'-separated payload layout, so a change to either must be matched in the
 * other.
 */
package com.brarodor.kopay.tagswriter.NFC;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.util.Log;

import com.brarodor.kopay.tagswriter.DecryptData;
import com.brarodor.kopay.tagswriter.Model.DefineTagType;
import com.brarodor.kopay.tagswriter.MyLog;
import com.brarodor.kopay.tagswriter.NFC.TagData.IData;
import com.brarodor.kopay.tagswriter.NFC.TagData.Platform.S2PayPlatform;
import com.brarodor.kopay.tagswriter.UIConstant;
import com.brarodor.kopay.tagswriter.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A utility class the encapsulates some of the more common NFC operations and
 * verifications.
 */
public class NFCManager {
    private static final String TAG = NFCManager.class.getSimpleName();

    private Activity activity;
    /**
     * Null until verifyNFC or the two-argument constructor sets it. disableDispatch checks for
     * null; enableDispatch does not.
     */
    private NfcAdapter nfcAdpt;


    public NFCManager(Activity activity) {
        this.activity = activity;
    }

    public NFCManager(NfcAdapter nfcAdpt, Activity activity) {
        this.activity = activity;
        this.nfcAdpt = nfcAdpt;
    }

    /**
     * Exception indicating that NFC is not supported
     */
    public static class NFCNotSupported extends Exception {
    }

    /**
     * Exception indicating that NFC is not enable
     */
    public static class NFCNotEnabled extends Exception {
    }

    /**
     * Verify that NFC is available and enabled on this device
     *
     * @throws NFCNotEnabled
     * @throws NFCNotSupported
     */
    public void verifyNFC() throws NFCNotSupported, NFCNotEnabled {
        // Stores the adapter in the field as a side effect, and enableDispatch depends on this.
        nfcAdpt = NfcAdapter.getDefaultAdapter(activity);

        if (nfcAdpt == null)
            throw new NFCNotSupported();
        // An adapter can exist while NFC is switched off, and this case is reported apart from
        // missing hardware.
        if (!nfcAdpt.isEnabled())
            throw new NFCNotEnabled();
    }

    /**
     * Enables NFC to the current Activity. We need to advise the Android NFC
     * manager that there is an Activity prepared to process the NFC Tags.
     */
    public void enableDispatch() {
        // Targets the same Activity class. SINGLE_TOP makes Android deliver the tag intent to the
        // running instance through onNewIntent instead of starting a new one.
        Intent nfcIntent = new Intent(activity, activity.getClass());
        nfcIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0,
                nfcIntent, 0);

        IntentFilter[] intentFiltersArray = new IntentFilter[0];

        // Each inner array is one required set of technologies and the outer array ORs them, so
        // tags that offer either Ndef or NdefFormatable are dispatched here.
        String[][] techList = new String[][]{new String[]{
                Ndef.class.getName()},
                new String[]{NdefFormatable.class.getName()}};

        // Must be called while the Activity is in the foreground, typically from onResume, and
        // paired with disableDispatch before it pauses.
        nfcAdpt.enableForegroundDispatch(activity, pendingIntent,
                intentFiltersArray, techList);
    }

    /**
     * Disables dispatch.
     */
    public void disableDispatch() {
        // A null adapter is skipped, so this may run even when verifyNFC never succeeded.
        if (nfcAdpt != null)
            nfcAdpt.disableForegroundDispatch(activity);
    }

    /**
     * Writes one URI record built by plain concatenation: base_url "B", storeID "7" and tag_ID
     * "A1" give "B7/A1". base_url must therefore already end with whatever separator comes before
     * the store id.
     */
    public void writeTag(Tag tag, String base_url, String tag_ID, String storeID, Callback<JSONObject> listener) throws JSONException {
        boolean written = false;
        Log.e("write tag: url", base_url + storeID + "/" + tag_ID);
        if (tag != null) {
            try {
                NdefMessage message = createUriMessage(base_url + storeID + "/" + tag_ID, "");
                Ndef ndefTag = Ndef.get(tag);
                // A tag with no NDEF data yet is formatted with the message in one step. A tag
                // that is neither NDEF nor formattable leaves written false.
                if (ndefTag == null) {
                    NdefFormatable nForm = NdefFormatable.get(tag);
                    if (nForm != null) {
                        nForm.connect();
                        try {
                            nForm.format(message);
                        } finally {
                            // close runs in finally, so the connection is released even when
                            // format throws.
                            nForm.close();
                        }
                        written = true;
                    }
                } else {
                    ndefTag.connect();
                    try {
                        ndefTag.writeNdefMessage(message);
                    } finally {
                        ndefTag.close();
                    }
                    written = true;
                }
            } catch (Exception e) {
                // Any failure, such as an IOException or FormatException from the tag, is logged
                // and ends as success false. The exception field stays empty in both outcomes.
                Log.e("ERROR_Dana", e.getMessage(), e);
            }
        }
        // The listener is called exactly once per call, after any connection is closed. A
        // JSONException it throws propagates to the caller.
        if (written)
            listener.json(new JSONObject("{\"success\": true,\"exception\":\"\"}"));
        else
            listener.json(new JSONObject("{\"success\": false,\"exception\":\"\"}"));
    }

    /**
     * Same connect, write or format, and close sequence as the URI overload, but the message comes
     * from createExternalMessage.
     */
    public void writeTag(Tag tag, String tag_ID, String tableID, String storeID, String tagType, Callback<JSONObject> listener) throws JSONException {
        boolean written = false;
        Log.e("write tag: taleId", tableID);
        if (tag != null) {
            try {
                NdefMessage message = createExternalMessage(tagType, tableID, storeID);
                Ndef ndefTag = Ndef.get(tag);
                if (ndefTag == null) {
                    NdefFormatable nForm = NdefFormatable.get(tag);
                    if (nForm != null) {
                        nForm.connect();
                        try {
                            nForm.format(message);
                        } finally {
                            nForm.close();
                        }
                        written = true;
                    }
                } else {
                    ndefTag.connect();
                    try {
                        ndefTag.writeNdefMessage(message);
                    } finally {
                        ndefTag.close();
                    }
                    written = true;
                }
            } catch (Exception e) {
                Log.e("ERROR_Dana", e.getMessage(), e);
            }
        }
        if (written)
            listener.json(new JSONObject("{\"success\": true,\"exception\":\"\"}"));
        else
            listener.json(new JSONObject("{\"success\": false,\"exception\":\"\"}"));
    }

    /**
     * Makes a tag read only. Note that this is a permanent action and the tag
     * cannot be made writable again.
     */
    public void lockTag(Tag tag) {
        // A tag without NDEF support is left untouched, the caller gets no signal, and an
        // IOException is only printed.
        if (tag != null) {
            Ndef ndefTag = Ndef.get(tag);
            if (ndefTag != null) {
                try {
                    ndefTag.connect();
                    try {
                        // Some tag types cannot be locked; for those the method returns without
                        // changing the tag.
                        if (ndefTag.canMakeReadOnly())
                            ndefTag.makeReadOnly();
                    } finally {
                        ndefTag.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Interface for listening for the completion of 'write' operations. The
     * 'complete' message will be true if the operations succeeded and false
     * otherwise.
     */
    public interface onWriteListener {
        public void onComplete(boolean complete);
    }

    /**
     * Creates a new uri message
     *
     * @return the created message
     */
    public NdefMessage createUriMessage(String content, String type) {
        NdefRecord record = NdefRecord.createUri(content);
        NdefMessage msg = new NdefMessage(new NdefRecord[]{record});
        return msg;
    }

    /**
     * Creates a new text message
     *
     * @return the created message
     */
    public NdefMessage createTextMessage(String content) {
        try {
            byte[] lang = Locale.getDefault().getLanguage().getBytes("UTF-8");
            byte[] text = content.getBytes("UTF-8");
            int langSize = lang.length;
            int textLength = text.length;
            ByteArrayOutputStream payload = new ByteArrayOutputStream(1 + langSize + textLength);
            // Status byte: the low five bits hold the language code length, and bit 7 is zero,
            // which marks UTF-8 text. For "en" the payload starts 0x02, 'e', 'n', followed by the
            // text bytes.
            payload.write((byte) (langSize & 0x1F));
            payload.write(lang, 0, langSize);
            payload.write(text, 0, textLength);
            NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
                    NdefRecord.RTD_TEXT, new byte[0], payload.toByteArray());
            NdefMessage msg = new NdefMessage(new NdefRecord[]{record});
            return msg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned only when encoding throws, so callers must handle null.
        return null;
    }

    /**
     * Builds a two-record message. The first is a MIME record whose type depends on tagType and
     * whose payload is a fixed ASCII marker. The second carries the '@'-separated data that
     * readTagData parses from records[1].
     */
    public NdefMessage createExternalMessage(String tagType, String tableID, String storeID) {
        String part = "com.brarodor.kopay.customer";
        // Only S2GWN switches to the second MIME type string; every other tag type uses the
        // default.
        if (tagType.equals(DefineTagType.S2GWN.name())) {
            part = "com.brarodor.kopay.wno.customer";
        }
        NdefRecord mimeRecord = new NdefRecord(
                NdefRecord.TNF_MIME_MEDIA,
                ("application/" + part).getBytes(), new byte[0],
                "BKSG".getBytes(Charset.forName("US-ASCII")));
        // After split("@"), field 0 is tagType, field 6 is storeID, field 7 is tableID, and the
        // rest are fixed. For example, S2O with store 12 and table 5 gives
        // S2O@0@0000@KPA@0@00@12@5@00, which reads back as store_id 12 and table_id 5.
        String data = tagType + "@0@0000" + "@" + "KPA" + "@0@00@" + storeID + "@" + tableID + "@00";
        Log.e("write tag", data);
        // US-ASCII keeps one byte per character, which matches the US-ASCII decode in readTagData.
        NdefRecord textRecord = new NdefRecord(
                NdefRecord.TNF_MIME_MEDIA,
                "BKSG".getBytes(), new byte[0],
                data.getBytes(Charset.forName("US-ASCII")));

        String cipher = DecryptData.caesarEncrypt(data);
        DecryptData.caesarDecrypt(cipher);

        // Record order matters, because readTagData reads the data from the second record.
        NdefMessage ndefMessage = new NdefMessage(new NdefRecord[]{
                mimeRecord, textRecord
        });
        return ndefMessage;
    }

    /**
     * Interface that provides a common callback method for passing back json
     * responses.
     *
     * @param <O>
     */
    public interface Callback<O> {
        /**
         * May throw JSONException. The first two writeTag overloads propagate it, while the IData
         * overload catches it.
         */
        void json(O json) throws JSONException;
    }

    /**
     * Writes the message created by the given data to the tag and reports the
     * result to the listener.
     */
    public void writeTag(Tag tag, IData data, Callback<JSONObject> listener) {
        // Unlike the other overloads, this one puts the exception message in the failure result
        // and catches JSONException itself.
        if (tag != null) {
            try {
                // The message is built before any connection is opened, so a failure here never
                // touches the tag.
                NdefMessage message = data.create();
                Ndef ndefTag = Ndef.get(tag);
                if (ndefTag == null) {
                    NdefFormatable nForm = NdefFormatable.get(tag);
                    // A tag with neither technology becomes an IOException, so it follows the same
                    // failure path as write errors.
                    if (nForm != null) {
                        nForm.connect();
                        try {
                            nForm.format(message);
                        } finally {
                            nForm.close();
                        }
                        listener.json(new JSONObject("{\"success\": true,\"exception\":\"\"}"));
                    } else
                        throw new IOException("Tag is neither NDEF nor formattable");
                } else {
                    ndefTag.connect();
                    try {
                        ndefTag.writeNdefMessage(message);
                    } finally {
                        ndefTag.close();
                    }
                    listener.json(new JSONObject("{\"success\": true,\"exception\":\"\"}"));
                }
            } catch (Exception e) {
                Log.e("ERROR_Dana", e.getMessage(), e);
                try {
                    // JSONObject.quote escapes the message into a JSON string literal, so quotes
                    // or backslashes in it cannot break the parse.
                    listener.json(new JSONObject("{\"success\": false,\"exception\":" + JSONObject.quote(e.getMessage()) + "}"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } else try {
            listener.json(new JSONObject("{\"success\": false,\"exception\":\"\"}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends an encoding of the current time in the default zone to tagTypeID, so ids made within
     * the same second are identical.
     */
    public String generatePOSID(String tagTypeID) {
        Date currentDate = Calendar.getInstance(Locale.US).getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String datetime = sdf.format(currentDate);
        MyLog.d(getClass().getSimpleName() + " datetime: " + datetime);
        // The fourteen-digit yyyyMMddHHmmss value fits in a long, whose limit is nineteen digits,
        // before it is passed to Utils.convertToHex.
        String toHext = Utils.convertToHex(Long.valueOf(datetime));
        return tagTypeID + toHext;

    }

    /**
     * Reports tag_id, the tag's id bytes converted by Utils.ByteArrayToHexString, along with
     * fields parsed from the second record. Intents with actions other than the three NFC
     * discovery actions produce no callback.
     */
    public void readTagData(Intent passedIntent, Callback<JSONObject> callback) {
        MyLog.w("NFCTagUtil getStoreID passedIntent.getAction(): " + (passedIntent != null ? passedIntent.getAction() : null));
        MyLog.w("NFCTagUtil getStoreID passedIntent: " + passedIntent);
        String resTagId = "";
        // Defaults are put first, so every path that sends obj carries tag_id and tag_type even
        // when parsing fails.
        JSONObject obj = new JSONObject();
        try {
            obj.put("tag_id", resTagId);
            obj.put("tag_type", "none");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (passedIntent != null) {
            // Matching this action only adds a log line; nothing else depends on it.
            if (passedIntent.getAction() != null && passedIntent.getAction().equalsIgnoreCase(UIConstant.CATEGOTY_LAUNCHER)) {
                MyLog.w(Utils.class.getSimpleName() + " intent CATEGOTY_LAUNCHER   resTagId = \"\"");
            }
            if (passedIntent.getAction() != null
                    && (passedIntent.getAction().equals(NfcAdapter.ACTION_TAG_DISCOVERED)
                    || passedIntent.getAction().equals(NfcAdapter.ACTION_NDEF_DISCOVERED)
                    || passedIntent.getAction().equals(NfcAdapter.ACTION_TECH_DISCOVERED))) {
                Tag tag = passedIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                MyLog.d("NfcAdapter.EXTRA_TAG: " + tag);
                resTagId = Utils.ByteArrayToHexString(tag.getId());
                Ndef ndef = Ndef.get(tag);
                try {
                    obj.put("tag_id", resTagId);
                    // Without NDEF support, only tag_id and tag_type "none" are reported.
                    if (ndef == null) {
                        MyLog.w("NDEF is not supported by this Tag.");
                        if (callback != null)
                            callback.json(obj);
                    } else {
                        // Uses the message cached at discovery instead of reading the tag again.
                        // For a blank tag it is null, which leads to the NullPointerException
                        // handler.
                        NdefMessage ndefMessage = ndef.getCachedNdefMessage();

                        NdefRecord[] records = ndefMessage.getRecords();
                        // records[1] relies on the two-record layout from createExternalMessage; a
                        // tag with a single record throws ArrayIndexOutOfBoundsException.
                        String payloadString = new String(records[1].getPayload(), "US-ASCII");
                        MyLog.d(Utils.class.getSimpleName() + " payloadString: " + payloadString);
                        String[] plainText = payloadString.split("@");

                        for (int i = 0; i < plainText.length; i++) {
                            MyLog.i(Utils.class.getSimpleName() + " payloadString.split(): " + plainText[i]);
                        }
                        Log.e("read tag", payloadString);
                        obj.put("tag_type", plainText[0]);
                        obj.put("tag_id", resTagId);
                        // When field 0 equals S2PayPlatform's tagTypeID, fields 1 and 2 become
                        // pos_id and country_code, and the message length is added as size.
                        if (plainText[0].equals(new S2PayPlatform().tagTypeID())) {
                            obj.put("pos_id", plainText[1]);
                            obj.put("country_code", plainText[2]);
                            MyLog.d("ndefMessage.getByteArrayLength(): " + ndefMessage.getByteArrayLength());
                            obj.accumulate("size", ndefMessage.getByteArrayLength());
                        } else if (plainText[0].equals(DefineTagType.S2O.name()) && plainText[7] != null) {
                            obj.put("table_id", plainText[7]);
                            obj.put("store_id", plainText[6]);
                        }
                        if (plainText[0].equals(DefineTagType.S2GWN.name())) {
                            obj.put("store_id", plainText[6]);
                        }

                        if (callback != null)
                            callback.json(obj);
                    }
                } catch (ArrayIndexOutOfBoundsException mess) {
                    // Payloads too short for an indexed field end here. The callback gets a fresh
                    // object that holds only size, without tag_id or tag_type.
                    MyLog.e("NFCTagUtil getStoreID ArrayIndexOutOfBoundsException: " + mess.toString());
                    if (callback != null) {
                        try {
                            JSONObject obj1 = new JSONObject();
                            if (ndef != null)
                                obj1.put("size", ndef.getCachedNdefMessage().getByteArrayLength());
                            else
                                obj1.put("size", 0);
                            callback.json(obj1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    MyLog.e("NFCTagUtil getStoreID UnsupportedEncodingException: " + e.toString());
                    if (callback != null) {
                        try {
                            // Encoding and JSON failures report the partly filled obj with size
                            // added.
                            obj.put("size", ndef.getCachedNdefMessage().getByteArrayLength());
                            callback.json(obj);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    MyLog.e("NFCTagUtil getStoreID Json data NFC Tag error" + e.toString());
                    if (callback != null) {
                        try {
                            obj.put("size", ndef.getCachedNdefMessage().getByteArrayLength());
                            callback.json(obj);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (NullPointerException mess) {
                    // Reached, for example, when the cached message is null. tag_id is kept,
                    // tag_type is reset to none, and size is 0 when nothing is cached.
                    mess.printStackTrace();
                    if (callback != null) {
                        try {
                            obj.put("tag_id", resTagId);
                            obj.put("tag_type", "none");
                            if (ndef.getCachedNdefMessage() == null) {
                                obj.put("size", 0);
                            } else {
                                obj.put("size", ndef.getCachedNdefMessage().getByteArrayLength());
                            }
                            callback.json(obj);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns two slots: [0] is "1" and [1] is null when NFC is usable; otherwise [0] is "0" and
     * [1] holds a reason. Through verifyNFC, this also stores the adapter for the dispatch calls.
     */
    public String[] checkNFC() {
        String[] s = new String[2];
        s[0] = "1";
        try {
            verifyNFC();
        } catch (NFCManager.NFCNotSupported nfcNotSupported) {
            s[1] = "NFC not supported";
            s[0] = "0";
            nfcNotSupported.printStackTrace();
        } catch (NFCManager.NFCNotEnabled nfcNotEnabled) {
            s[1] = "NFC not enabled";
            s[0] = "0";
            nfcNotEnabled.printStackTrace();
        }
        return s;
    }
}
