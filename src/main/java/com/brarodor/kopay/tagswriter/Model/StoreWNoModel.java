package com.brarodor.kopay.tagswriter.Model;

import java.util.List;

/**
 * The store service's store list; LstStore is one store of it.
 */
public class StoreWNoModel {
    private List<LstStore> lstStore;

    public List<LstStore> getLstStore() {
        return lstStore;
    }

    public static class LstStore {
        private String storeId;
        private String storeName;
        private String address;

        public String getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getAddress() {
            return address;
        }
    }
}
