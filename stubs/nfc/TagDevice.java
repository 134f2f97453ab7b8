/*
 * Stand-in NFC tag device (there is no tag reader here). It answers the framework's tag service
 * calls (android.nfc.INfcTag) for one tag and keeps what the app writes on it, and it builds the Tag
 * and the discovery intent that a phone hands the foreground activity when the tag is tapped, so
 * the framework's own Ndef and NdefFormatable read, write and format it. Uses hidden API: it
 * compiles against android-all only.
 */
package nfc;

import android.content.Intent;
import android.nfc.ErrorCodes;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

public class TagDevice extends INfcTag.Default {
    private final byte[] id;
    private boolean formatted;
    private NdefMessage message;

    /** A blank tag, not NDEF-formatted yet. */
    public TagDevice(byte[] id) {
        this.id = id;
    }

    /** An NDEF tag that holds message (null: formatted and empty). */
    public TagDevice(byte[] id, NdefMessage message) {
        this(id);
        this.formatted = true;
        this.message = message;
    }

    /** What the tag holds now. */
    public NdefMessage message() {
        return message;
    }

    /** The tag as a phone finds it now, its NDEF message cached as of this moment. */
    public Tag tag() {
        int tech = formatted ? TagTechnology.NDEF : TagTechnology.NDEF_FORMATABLE;
        Bundle extras = new Bundle();
        if (formatted) {
            extras.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
            extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 888);
            extras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
            extras.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        }
        Tag tag = new Tag(id, new int[]{tech}, new Bundle[]{extras}, 1, 1L, this);
        tag.setConnectedTechnology(tech);
        return tag;
    }

    /** A tap on the phone: the intent that foreground dispatch delivers. */
    public Intent tap() {
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag())
                .putExtra(NfcAdapter.EXTRA_ID, id);
    }

    @Override
    public boolean isTagUpToDate(long cookie) {
        return true;
    }

    @Override
    public boolean isPresent(int handle) {
        return true;
    }

    @Override
    public boolean isNdef(int handle) {
        return formatted;
    }

    @Override
    public boolean ndefIsWritable(int handle) {
        return formatted;
    }

    @Override
    public NdefMessage ndefRead(int handle) {
        return message;
    }

    @Override
    public int ndefWrite(int handle, NdefMessage msg) {
        if (!formatted) {
            return ErrorCodes.ERROR_IO;
        }
        message = msg;
        return ErrorCodes.SUCCESS;
    }

    @Override
    public int formatNdef(int handle, byte[] key) {
        formatted = true;
        message = null;
        return ErrorCodes.SUCCESS;
    }
}
