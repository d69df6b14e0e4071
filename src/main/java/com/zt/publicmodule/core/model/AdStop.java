package com.zt.publicmodule.core.model;

import java.util.List;

/**
 * An ad place on stops: name lists the stop names, comma separated.
 */
public class AdStop {
    private String cid;
    private String name;
    private List<Ad> ads;

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public List<Ad> getAd() {
        return ads;
    }
}
