/*
 * IType whose ID is the name() of DefineTagType.S2O and whose data marker and label are fixed
 * constants.
 */
package com.brarodor.kopay.tagswriter.NFC.TagData.Platform;

import com.brarodor.kopay.tagswriter.Model.DefineTagType;

public class S2OrderPlayform implements IType {
    private static final String S2O_DATA = "S2ORDER";
    private static final String S2O_NAME = "SCAN TO ORDER";

    /**
     * No state is set here, so ServiceTypeFactory can create throwaway instances just to read the
     * data marker.
     */
    public S2OrderPlayform() {
    }

    @Override
    public String tagTypeID() {
        return DefineTagType.S2O.name();
    }

    @Override
    public String tagTypeDATA() {
        return S2O_DATA;
    }

    @Override
    public String tagTypeNAME() {
        return S2O_NAME;
    }
}
