package com.brarodor.kopay.tagswriter.Model;

public class Response {
    private String resultCode;
    private String errorMsg;

    public String getResultCode() {
        return resultCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
