package com.brarodor.kopay.tagswriter.Model;

public class Platform {
    private String service_id;
    private String service_name;

    public String getService_id() {
        return service_id;
    }

    public String getService_name() {
        return service_name;
    }
}
