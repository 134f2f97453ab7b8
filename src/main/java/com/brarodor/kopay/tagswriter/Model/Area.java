package com.brarodor.kopay.tagswriter.Model;

public class Area {
    private int id;
    private String country_code;
    private String area_name;

    public int getId() {
        return id;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getArea_name() {
        return area_name;
    }
}
