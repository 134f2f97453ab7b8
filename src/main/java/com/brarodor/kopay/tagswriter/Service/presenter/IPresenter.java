/*
 * Contract for loading all stores, and one store by id through a callback.
 */
package com.brarodor.kopay.tagswriter.Service.presenter;

import com.brarodor.kopay.tagswriter.Adapter.Interface.Callback;

public interface IPresenter {
    public void loadData();
    public void loadStoreById(String id, Callback callback);
}
