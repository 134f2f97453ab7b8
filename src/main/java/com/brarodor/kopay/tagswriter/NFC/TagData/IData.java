/*
 * Contract for building the NdefMessage that gets written to a tag.
 */
package com.brarodor.kopay.tagswriter.NFC.TagData;

import android.nfc.NdefMessage;

public interface IData {
    public NdefMessage create();
}
