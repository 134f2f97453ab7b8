/*
 * IType whose ID is the name() of DefineTagType.S2P and whose data marker and label are fixed
 * constants.
 */
package com.brarodor.kopay.tagswriter.NFC.TagData.Platform;

import com.brarodor.kopay.tagswriter.Model.DefineTagType;

public class S2PayPlatform implements IType {
    /**
     * This must stay distinct from the other platforms' data markers, because ServiceTypeFactory
     * returns the first match.
     */
    private static final String S2P_DATA = "S2PAY";
    private static final String S2P_NAME = "SCAN TO PAY";

    @Override
    public String tagTypeID() {
        return DefineTagType.S2P.name();
    }

    @Override
    public String tagTypeDATA() {
        return S2P_DATA;
    }

    @Override
    public String tagTypeNAME() {
        return S2P_NAME;
    }
}
