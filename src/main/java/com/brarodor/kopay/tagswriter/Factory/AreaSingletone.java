/*
 * Holds one shared list of Area objects filled by Rest.getAreas and looks entries up by country
 * code. Lookups see only what saveArea has stored so far; before that the list is empty.
 */
package com.brarodor.kopay.tagswriter.Factory;

import com.brarodor.kopay.tagswriter.Model.Area;
import com.brarodor.kopay.tagswriter.Service.Rest;

import java.util.ArrayList;
import java.util.ListIterator;

public class AreaSingletone {

    private static AreaSingletone instance = null;
    private ArrayList<Area> areas = new ArrayList<>();

    public static synchronized AreaSingletone getInstance() {
        if (instance == null) {
            instance = new AreaSingletone();

        }
        return instance;
    }

    public void saveArea() {
        Rest.getAreas(new Rest.Callback<ArrayList<Area>>() {
            @Override
            public void onResult(ArrayList<Area> result) {
                // Replaces the list wholesale; onFailure keeps the previous list.
                areas = result;
            }

            @Override
            public void onFailure(String mess) {
            }
        });
    }

    public ArrayList<Area> getAreas() {
        return areas;
    }

    /**
     * The first match wins. With no match the loop leaves the last element, so codes [US, FR]
     * queried with DE return FR, and an empty list returns a new Area.
     */
    public Area getArea(String country_code) {
        Area item = new Area();
        ListIterator<Area> iter = areas.listIterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item.getCountry_code().equals(country_code)) {
                break;
            }
        }
        return item;
    }

    public int getAreaID(String country_code) {
        Area item = new Area();
        ListIterator<Area> iter = areas.listIterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item.getCountry_code().equals(country_code)) {
                return item.getId();
            }
        }
        // Reached only without a match: the result is the last element's id, or a new Area's id
        // for an empty list.
        return item.getId();
    }

}
