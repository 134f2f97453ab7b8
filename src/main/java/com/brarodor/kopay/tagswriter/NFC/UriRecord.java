/*
 * Parses an NdefRecord into a Uri and rejects records that are not URIs. Well-known URI records
 * store a one-byte prefix code followed by the rest of the URI. Absolute-URI records store the
 * whole URI in the type field. parse throws IllegalArgumentException on any mismatch, and isUri
 * turns that into a boolean.
 */
package com.brarodor.kopay.tagswriter.NFC;

import android.net.Uri;
import android.nfc.NdefRecord;

import com.google.common.base.Preconditions;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.primitives.Bytes;

import java.nio.charset.Charset;
import java.util.Arrays;

public class UriRecord implements ParsedRecord {
    public static final String RECORD_TYPE = "UriRecord";
    private static final String TAG = RECORD_TYPE;
    /**
     * Prefix codes 0x00 to 0x23 from the NFC Forum URI record definition. Any first byte outside
     * this set is rejected in parseWellKnown.
     */
    private static final BiMap<Byte, String> URI_PREFIX_MAP = ImmutableBiMap.<Byte, String>builder().put((byte) 0x00, "").put((byte) 0x01, "http://www.").put((byte) 0x02, "https://www.").put((byte) 0x03, "http://").put((byte) 0x04, "https://").put((byte) 0x05, "tel:").put((byte) 0x06, "mailto:").put((byte) 0x07, "ftp://anonymous:anonymous@").put((byte) 0x08, "ftp://ftp.").put((byte) 0x09, "ftps://").put((byte) 0x0A, "sftp://").put((byte) 0x0B, "smb://").put((byte) 0x0C, "nfs://").put((byte) 0x0D, "ftp://").put((byte) 0x0E, "dav://").put((byte) 0x0F, "news:").put((byte) 0x10, "telnet://").put((byte) 0x11, "imap:").put((byte) 0x12, "rtsp://").put((byte) 0x13, "urn:").put((byte) 0x14, "pop:").put((byte) 0x15, "sip:").put((byte) 0x16, "sips:").put((byte) 0x17, "tftp:").put((byte) 0x18, "btspp://").put((byte) 0x19, "btl2cap://").put((byte) 0x1A, "btgoep://").put((byte) 0x1B, "tcpobex://").put((byte) 0x1C, "irdaobex://").put((byte) 0x1D, "file://").put((byte) 0x1E, "urn:epc:id:").put((byte) 0x1F, "urn:epc:tag:").put((byte) 0x20, "urn:epc:pat:").put((byte) 0x21, "urn:epc:raw:").put((byte) 0x22, "urn:epc:").put((byte) 0x23, "urn:nfc:").build();
    private static final byte[] EMPTY = new byte[0];
    private final Uri mUri;

    private UriRecord(Uri uri) {
        // A Uri is required, so a built instance never holds null.
        this.mUri = Preconditions.checkNotNull(uri);
    }

    public int getType() {
        return TYPE_URI;
    }

    public Uri getUri() {
        return this.mUri;
    }

    public static UriRecord parse(NdefRecord record) {
        short tnf = record.getTnf();
        // Only TNF_WELL_KNOWN and TNF_ABSOLUTE_URI are accepted. Any other TNF gives null, which
        // the check below turns into an exception.
        UriRecord uriRecord = tnf == NdefRecord.TNF_WELL_KNOWN ? parseWellKnown(record) : tnf == NdefRecord.TNF_ABSOLUTE_URI ? parseAbsolute(record) : null;
        if (uriRecord != null) {
            return uriRecord;
        }
        throw new IllegalArgumentException("Unknown TNF " + tnf);
    }

    private static UriRecord parseAbsolute(NdefRecord record) {
        // For absolute URIs the URI text lives in the record's type bytes, not its payload,
        // decoded as UTF-8.
        return new UriRecord(Uri.parse(new String(record.getType(), Charset.forName("UTF-8"))));
    }

    private static UriRecord parseWellKnown(NdefRecord record) {
        // The record type must equal RTD_URI. Otherwise checkArgument throws
        // IllegalArgumentException.
        Preconditions.checkArgument(Arrays.equals(record.getType(), NdefRecord.RTD_URI));
        byte[] payload = record.getPayload();
        // An empty payload, or a first byte that is not a known code, throws
        // IllegalArgumentException.
        Preconditions.checkArgument(payload.length > 0 && URI_PREFIX_MAP.containsKey(payload[0]));
        // Expands the prefix code and appends the remaining bytes as UTF-8. For example, payload
        // {0x05,'1','2','3'} becomes "tel:" plus "123", which is "tel:123".
        return new UriRecord(Uri.parse(new String(Bytes.concat(URI_PREFIX_MAP.get(payload[0]).getBytes(Charset.forName("UTF-8")), Arrays.copyOfRange(payload, 1, payload.length)), Charset.forName("UTF-8"))));
    }

    /**
     * isUri returns false only on IllegalArgumentException. Other exceptions propagate.
     */
    public static boolean isUri(NdefRecord record) {
        try {
            parse(record);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
