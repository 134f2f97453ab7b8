/*
 * IData implementation whose create() returns null instead of a message.
 */
package com.brarodor.kopay.tagswriter.NFC.TagData;

import android.nfc.NdefMessage;

public class S2OrderData implements IData {

    @Override
    public NdefMessage create() {
        return null;
    }
}
