package com.brarodor.kopay.tagswriter.Model;

/**
 * Tag type codes written as the first '@' field of a tag payload; the constant names themselves
 * are compared against that field.
 */
public enum DefineTagType {
    S2O,    // order
    S2P,    // pay
    S2D,
    S2GWN;    // get W number
}
