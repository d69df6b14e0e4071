package com.zt.publicmodule.core.model;

import java.util.List;

/**
 * The stored ad answer, read by gson: the ads and the places they are shown in.
 */
public class AdResult {
    private List<Ad> ad;
    private List<AdNormal> normal;
    private List<AdLine> line;
    private List<AdStop> stop;

    public List<Ad> getAd() {
        return ad;
    }

    public List<AdNormal> getNormal() {
        return normal;
    }

    public List<AdLine> getLine() {
        return line;
    }

    public List<AdStop> getStop() {
        return stop;
    }
}
