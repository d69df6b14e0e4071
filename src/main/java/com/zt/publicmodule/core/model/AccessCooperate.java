/*
 * Serializable holder for one life-service entry, filled through its setters;
 * SettingPreference.getLifeDataList hands out lists of these from ParseJSON.parse_access.
 */
package com.zt.publicmodule.core.model;

import java.io.Serializable;

/**
 * An entry opening a web page (MyLifeWebViewActivity, extra "access"): link with param added, name
 * as the title.
 */
public class AccessCooperate implements Serializable {
    /**
     * id and group have setters but no getters here; they still travel when the object is
     * serialized.
     */
    private int id;
    private String name;
    private String iconUrl;
    private String link;
    private String param;
    private String group;
    /**
     * Starts as "" and has no setter here, so getDisplayType gives "" rather than null while it is
     * unset.
     */
    private String displayType = "";

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getDisplayType() {
        return displayType;
    }
}
