/*
 * Adds callbacks for a store model result or an error message.
 */
package com.brarodor.kopay.tagswriter.Activities.Interfaces;

import com.brarodor.kopay.tagswriter.Model.StoreWNoModel;

public interface IViewWNo extends IBaseView {
    void showResponse(StoreWNoModel model);

    void showError(String msg);
}
