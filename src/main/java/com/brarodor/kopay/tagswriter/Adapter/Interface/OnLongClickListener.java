/*
 * Passes the long-pressed view together with its StoreArea to a handler.
 */
package com.brarodor.kopay.tagswriter.Adapter.Interface;

import android.view.View;

import com.brarodor.kopay.tagswriter.Model.StoreArea;

public interface OnLongClickListener {

    void onLongClick(View view, StoreArea storeArea);
}
