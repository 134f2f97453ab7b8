/*
 * IType whose ID is the name() of DefineTagType.S2GWN and whose data marker and label are fixed
 * constants.
 */
package com.brarodor.kopay.tagswriter.NFC.TagData.Platform;

import com.brarodor.kopay.tagswriter.Model.DefineTagType;

public class S2GetWNumberPlatform implements IType {
    /**
     * ServiceTypeFactory compares input against this exact, case-sensitive string, so changing it
     * changes which input resolves to this class.
     */
    private static final String S2GWN_DATA = "S2GETWNO";
    private static final String S2GWN_NAME = "SCAN TO GET WAITING NUMBER";

    @Override
    public String tagTypeID() {
        return DefineTagType.S2GWN.name();
    }

    @Override
    public String tagTypeDATA() {
        return S2GWN_DATA;
    }

    @Override
    public String tagTypeNAME() {
        return S2GWN_NAME;
    }
}
