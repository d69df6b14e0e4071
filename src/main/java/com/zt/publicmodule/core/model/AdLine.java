package com.zt.publicmodule.core.model;

import java.util.List;

/**
 * An ad place on lines: no lists the line numbers, comma separated.
 */
public class AdLine {
    private String cid;
    private String no;
    private List<Ad> ads;

    public String getCid() {
        return cid;
    }

    public String getNo() {
        return no;
    }

    public List<Ad> getAd() {
        return ads;
    }
}
