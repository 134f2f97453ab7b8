/*
 * Receives a loaded store through onResponse or an error string through onError.
 */
package com.brarodor.kopay.tagswriter.Adapter.Interface;

import com.brarodor.kopay.tagswriter.Model.StoreWNoModel;

public interface Callback {
    void onResponse(StoreWNoModel.LstStore lstStore);
    void onError(String s);
}
