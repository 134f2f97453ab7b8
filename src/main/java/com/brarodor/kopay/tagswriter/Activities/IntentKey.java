/*
 * Holds the string keys under which intent extras are put and read; the class only names keys and
 * holds no state, so any key change must match every sender and reader.
 */
package com.brarodor.kopay.tagswriter.Activities;

public class IntentKey {

    public static final String SERVICE_ID = "platform_id";
    public static final String COUNTRY_CODE = "country_code";

    //for store
    public static final String AREA_ID = "area_id";
    public static final String STORE_ID = "store_id";
    public static final String STORE_NAME = "store_name";
    public static final String STORE_ADDRESS = "store_address";

    //for POS
    public static final String POS_ID = "pos_id";
    public static final String POS_NAME = "pos_name";

    public static final String TAG_SIZE = "tag_size";

    public static final String TAG_ID = "tag_id";
}
