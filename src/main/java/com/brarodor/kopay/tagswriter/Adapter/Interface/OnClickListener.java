/*
 * Passes the clicked StoreArea to a registered click handler.
 */
package com.brarodor.kopay.tagswriter.Adapter.Interface;

import com.brarodor.kopay.tagswriter.Model.StoreArea;

public interface OnClickListener {

    void onClick(StoreArea storeArea);
}
