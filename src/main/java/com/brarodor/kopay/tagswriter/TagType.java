/*
 * Integer codes for tag kinds: order 0, payment 1, both 2.
 */
package com.brarodor.kopay.tagswriter;

public interface TagType {
    public static final int ORDER_TAG = 0;
    public static final int PAYMENT_TAG = 1;
    public static final int BOTH = 2;
}
