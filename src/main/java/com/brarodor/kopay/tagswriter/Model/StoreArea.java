package com.brarodor.kopay.tagswriter.Model;

/**
 * A store with the area it lies in, as the store-area lists give them.
 */
public class StoreArea {
    private Store store;
    private Area area;

    public Store getStore() {
        return store;
    }

    public Area getArea() {
        return area;
    }
}
