/*
 * Maps a data-marker string back to a new instance of the matching IType platform.
 */
package com.brarodor.kopay.tagswriter.NFC.TagData.Platform;

public class ServiceTypeFactory {
    public static IType getServiceType(String type){
        // Checks run in order: order, then pay, then the S2GETWNO platform. No match returns null.
        // A null type throws NullPointerException, because equals is called on it.
        return (type.equals(new S2OrderPlayform().tagTypeDATA())) ? new S2OrderPlayform():
                (type.equals((new S2PayPlatform().tagTypeDATA()))) ? new S2PayPlatform():
                        (type.equals(new S2GetWNumberPlatform().tagTypeDATA())) ? new S2GetWNumberPlatform() :
                        null;
    }
}
