/*
 * Groups one header string with its list of StoreArea entries through plain getters and setters;
 * setStores keeps the given list reference rather than copying it.
 */
package com.brarodor.kopay.tagswriter.Adapter.Model;

import com.brarodor.kopay.tagswriter.Model.StoreArea;

import java.util.ArrayList;

public class StoreExpand {

    ArrayList<StoreArea> stores;
    String header;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public ArrayList<StoreArea> getStores() {
        return stores;
    }

    public void setStores(ArrayList<StoreArea> stores) {
        this.stores = stores;
    }
}
