package com.zt.publicmodule.core.model;

import java.util.List;

/**
 * An ad place on a screen, code "stop", "line" or "travel"; its ads carry only their ids.
 */
public class AdNormal {
    private String cid;
    private String code;
    private List<Ad> ads;

    public String getCid() {
        return cid;
    }

    public String getCode() {
        return code;
    }

    public List<Ad> getAd() {
        return ads;
    }
}
