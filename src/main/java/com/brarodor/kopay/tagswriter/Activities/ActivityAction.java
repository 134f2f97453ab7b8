/*
 * Names four activity actions and holds ACTION_KEY, a constant string key that goes with them.
 */
package com.brarodor.kopay.tagswriter.Activities;

public enum ActivityAction {
    WRITE_NEW,
    RE_WRITE,
    READ_TAG,
    READ_POS,
    ;

    public static final String ACTION_KEY = "ACTION_KEY";
}
