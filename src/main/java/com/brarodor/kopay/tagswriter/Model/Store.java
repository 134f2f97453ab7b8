package com.brarodor.kopay.tagswriter.Model;

public class Store {
    private String store_id;
    private String store_name;
    private String store_addr;
    private String parent_store_id;
    private boolean selected;

    public Store() {
    }

    public Store(String store_id, String store_name, String store_addr, boolean selected) {
        this.store_id = store_id;
        this.store_name = store_name;
        this.store_addr = store_addr;
        this.selected = selected;
    }

    public Store(String store_id, String store_name, String store_addr, boolean selected, String parent_store_id) {
        this(store_id, store_name, store_addr, selected);
        this.parent_store_id = parent_store_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_addr() {
        return store_addr;
    }

    public void setStore_addr(String store_addr) {
        this.store_addr = store_addr;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
