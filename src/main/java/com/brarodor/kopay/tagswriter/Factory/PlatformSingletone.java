/*
 * Keeps one shared list of Platform objects filled by Rest.getPlatforms, finds entries by service
 * id, and maps a tag type name to the IType implementation that builds its tag data. The list is
 * empty until the savePlatform callback delivers a result.
 */
package com.brarodor.kopay.tagswriter.Factory;

import android.util.Log;

import com.brarodor.kopay.tagswriter.Model.DefineTagType;
import com.brarodor.kopay.tagswriter.Model.Platform;
import com.brarodor.kopay.tagswriter.NFC.TagData.Platform.IType;
import com.brarodor.kopay.tagswriter.NFC.TagData.Platform.S2GetWNumberPlatform;
import com.brarodor.kopay.tagswriter.NFC.TagData.Platform.S2OrderPlayform;
import com.brarodor.kopay.tagswriter.NFC.TagData.Platform.S2PayPlatform;
import com.brarodor.kopay.tagswriter.Service.Rest;

import java.util.ArrayList;
import java.util.ListIterator;

public class PlatformSingletone {

    private static PlatformSingletone instance = null;
    private ArrayList<Platform> platforms = new ArrayList<>();

    /**
     * Lazy creation under the class lock gives every caller the same instance, even when several
     * threads make the first call at once.
     */
    public static synchronized PlatformSingletone getInstance() {
        if (instance == null) {
            instance = new PlatformSingletone();

        }
        return instance;
    }

    public void savePlatform() {
        Rest.getPlatforms(new Rest.Callback<ArrayList<Platform>>() {
            @Override
            public void onResult(ArrayList<Platform> result) {
                platforms = result;
            }

            @Override
            public void onFailure(String mess) {
            }
        });
    }

    public ArrayList<Platform> getPlatforms() {
        return platforms;
    }

    /**
     * Compares getService_id with platform_id. With no match the last element is returned, or a
     * new Platform when the list is empty.
     */
    public Platform getPlatform(String platform_id) {
        Platform item = new Platform();
        ListIterator<Platform> iter = platforms.listIterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item.getService_id().equals(platform_id)) {
                break;
            }
        }
        return item;
    }

    public IType getIType(String platform_id) {
        IType type = null;
        Log.e("getIType", "" + platform_id);
        try {
            // valueOf throws for a null or unknown name, and the catch below turns that into a
            // null result.
            DefineTagType defineTagType = DefineTagType.valueOf(platform_id);
            switch (defineTagType) {
			case S2P:
			    type = new S2PayPlatform();
                break;
			case S2GWN:
			    type = new S2GetWNumberPlatform();
                break;
			case S2O:
                type = new S2OrderPlayform();
                break;
			// S2D has no case, so it also yields null.
			default:
                break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return type;
    }
}
