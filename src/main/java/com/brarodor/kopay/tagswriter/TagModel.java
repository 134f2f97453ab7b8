package com.brarodor.kopay.tagswriter;

/**
 * A store's table, as the table list gives it.
 */
public class TagModel {
    private int id;
    private String tableName;
    private String storeId;

    public TagModel(int id, String tableName, String storeId) {
        this.id = id;
        this.tableName = tableName;
        this.storeId = storeId;
    }

    public int getId() {
        return id;
    }

    public String getTableName() {
        return tableName;
    }
}
