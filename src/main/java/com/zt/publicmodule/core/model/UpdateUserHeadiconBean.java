package com.zt.publicmodule.core.model;

/**
 * Answer of the head icon upload, read by gson: data is the new head icon address.
 */
public class UpdateUserHeadiconBean {
    private String resultCode;
    private String data;

    public String getResultCode() {
        return resultCode;
    }

    public String getData() {
        return data;
    }
}
