/*
 * Describes a tag platform by three strings: an ID, a data marker and a display label.
 */
package com.brarodor.kopay.tagswriter.NFC.TagData.Platform;

public interface IType {
    public String tagTypeID();

    public String tagTypeDATA();

    public String tagTypeNAME();
}
