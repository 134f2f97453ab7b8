/*
 * Holds the fields of a point-of-sale tag and turns some of them into a three-record NdefMessage
 * for writing. create() reads only tagType, pos_id and country_code. The other fields are carried
 * through getters and setters. tagType must be set, through the four-argument constructor or
 * setTagType, before create() runs, or dereferencing it throws NullPointerException.
 */
package com.brarodor.kopay.tagswriter.NFC.TagData;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.brarodor.kopay.tagswriter.MyLog;
import com.brarodor.kopay.tagswriter.NFC.TagData.Platform.IType;

import java.nio.charset.Charset;

public class S2PayData implements IData {
    private String pos_id = "";
    private String country_code = "";
    private String tag_id = "";
    private String size = "";
    private String pos_name = "";
    private String insert_date = "";
    private String update_date = "";
    /**
     * Stays null after the no-argument and seven-argument constructors. Only the four-argument
     * constructor and setTagType assign it.
     */
    private IType tagType;
    private String store_id = "";

    public S2PayData() {
    }

    public S2PayData(String pos_id, IType tagType, String country_code, String tag_id) {
        this.pos_id = pos_id;
        this.tagType = tagType;
        this.country_code = country_code;
        this.tag_id = tag_id;
    }

    /**
     * This constructor leaves tagType null, so setTagType must be called before create().
     */
    public S2PayData(String pos_id, String country_code, String tag_id, String size, String pos_name, String insert_date, String update_date) {
        this.pos_id = pos_id;
        this.country_code = country_code;
        this.tag_id = tag_id;
        this.size = size;
        this.pos_name = pos_name;
        this.insert_date = insert_date;
        this.update_date = update_date;
    }

    @Override
    public NdefMessage create() {
        String URI_DATA = "com.brarodor.kopay.customer";
        String mimeType = "application/com.brarodor.kopay.customer";
        // First record: a MIME record typed with mimeType whose payload is the ASCII bytes of
        // BKSG. Android dispatches NDEF_DISCOVERED intents on the first record's type, so this
        // record must stay first.
        NdefRecord mimeRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
                mimeType.getBytes(),
                new byte[0], "BKSG".getBytes(Charset.forName("US-ASCII")));
        // The fields are joined with '@' and nothing is escaped. For example, ID "X", pos_id "P01"
        // and country "SG" give "X@P01@SG". Any '@' inside a field adds an extra separator.
        String DATA = this.tagType.tagTypeID()+"@"+this.pos_id+"@"+this.country_code;
        // Second record: a MIME record typed BKSG that carries DATA. Encoding as US-ASCII replaces
        // any non-ASCII character with '?'.
        NdefRecord textRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
                "BKSG".getBytes(),
                new byte[0],
                DATA.getBytes(Charset.forName("US-ASCII")));
        // Android Application Record naming the package, so Android opens or offers that app when
        // the tag is read.
        NdefRecord chPlayRecord = NdefRecord.createApplicationRecord(URI_DATA);
        // Logs only the sum of the payload sizes, which leaves out record headers. The next log
        // shows the full encoded size.
        MyLog.d("S2PayData.create().length (total record): " + (mimeRecord.getPayload().length +
                                                                textRecord.getPayload().length +
                                                                chPlayRecord.getPayload().length));

        // Record order is fixed: MIME record, data record, application record.
        NdefMessage ndefMessage = new NdefMessage(new NdefRecord[]{mimeRecord, textRecord, chPlayRecord});
        MyLog.d("S2PayData.ndefMessage.length: " + ndefMessage.getByteArrayLength());
        return ndefMessage;
    }

    public String getPos_id() {
        return pos_id;
    }

    public void setPos_id(String pos_id) {
        this.pos_id = pos_id;
    }

    public IType getTagType() {
        return tagType;
    }

    public void setTagType(IType tagType) {
        this.tagType = tagType;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPos_name() {
        return pos_name;
    }

    public void setPos_name(String pos_name) {
        this.pos_name = pos_name;
    }

    public String getInsert_date() {
        return insert_date;
    }

    public void setInsert_date(String insert_date) {
        this.insert_date = insert_date;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }
}
