/*
 * Plain data holder for one point-of-sale entry: a pos id, tag id, size, name, insert and update
 * dates and a store id, all kept as strings. Every field starts as an empty string, so an object
 * built with the no-argument constructor returns "" rather than null from its getters.
 */
package com.brarodor.kopay.tagswriter.Model;

public class Pos {
    private String pos_id = "";
    private String tag_id = "";
    private String size = "";
    private String pos_name = "";
    private String insert_date = "";
    private String update_date = "";
    private String store_id = "";

    public Pos() {
    }

    /**
     * Leaves size at its empty-string default; use the seven-argument constructor or setSize to
     * fill it.
     */
    public Pos(String pos_id, String tag_id, String pos_name, String insert_date, String update_date, String store_id) {
        this.pos_id = pos_id;
        this.tag_id = tag_id;
        this.pos_name = pos_name;
        this.insert_date = insert_date;
        this.update_date = update_date;
        this.store_id = store_id;
    }

    /**
     * Every parameter is a String, so swapped arguments still compile; size comes third, between
     * tag_id and pos_name.
     */
    public Pos(String pos_id, String tag_id, String size, String pos_name, String insert_date, String update_date, String store_id) {
        this.pos_id = pos_id;
        this.tag_id = tag_id;
        this.size = size;
        this.pos_name = pos_name;
        this.insert_date = insert_date;
        this.update_date = update_date;
        this.store_id = store_id;
    }

    public String getPos_id() {
        return pos_id;
    }

    public void setPos_id(String pos_id) {
        this.pos_id = pos_id;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPos_name() {
        return pos_name;
    }

    public void setPos_name(String pos_name) {
        this.pos_name = pos_name;
    }

    public String getInsert_date() {
        return insert_date;
    }

    public void setInsert_date(String insert_date) {
        this.insert_date = insert_date;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }
}
